/*
 * Serializable wrapper around one goods record, with its timing, fee and status fields and the
 * classes it contains.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class GoodsInfoModel implements Serializable{

    public ClassInfoModelInfo data;

    public class ClassInfoModelInfo implements Serializable{
        public String createdAt;
        public String goods_end;
        public String goods_start;
        public String goods_img;
        public String goods_name;
        public String goods_summary;
        public String updatedAt;
        public String goods_fee;
        public int goods_ismore;
        public String goods_type;
        public String goods_apply;
        public String system_time;
        /**
         * goodsid is an int here but a String in MyClassModel.ClassesInfo, so matching the two
         * needs a conversion, for example 12 against "12".
         */
        public int goodsid;
        public String goods_status;
        public String goods_content;
        public String goods_create;

        public String class_start;
        public List<MyClassModel.ClassesInfo> Classes;
        public String lately; //最近一次上课时间
    }

}
