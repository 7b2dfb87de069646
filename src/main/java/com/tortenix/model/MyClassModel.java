/*
 * Serializable list of goods, each holding its classes. TeacherInfo is reused by CoveredLiveModel,
 * and ClassesInfo is reused by GoodsInfoModel.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

//我的课堂
public class MyClassModel implements Serializable{

    /**
     * No initializer, so list is null until assigned.
     */
    public List<GoodInfo> list;

    public class GoodInfo implements Serializable{
        //商品id
        public int goodsid;
        //商品名
        public String goods_name;
        //商品开始时间
        public String goods_start;
        //商品信息
        public String goods_summary;
        //商品图片
        public String goods_img;
        //是否多个课程（01个）
        public int goods_ismore;
        /**
         * Classes is null until assigned; goods_ismore is an int here, while Product3Model.Goods
         * keeps the same name as a String.
         */
        public List<ClassesInfo> Classes;

    }

    public class ClassesInfo implements Serializable{
        /**
         * classid : 课程id
         * class_img : 课程图片
         * class_name : 课程名称
         * class_summary : 课程简介
         * class_start : 开课时间
         * late_time : 迟到时间（0表示无 开学通知推送 其中classes_info数据中不包含这个参数）
         * late_null : 迟到时间（0表示无 开学通知推送 其中classes_info数据中不包含这个参数）
         */
        public String classid;
        public String class_img;
        public String class_name;
        public String report;
        public String goods_name;
        public String class_summary;
        public String class_start;
        public String class_end;
        public String class_asstart;
        public String class_qustart;
        public String class_teacherid;
        public String m_name;
        public String m_pics;
        public String m_position;
        public String goods_summary;
        public String goods_img;
        public String goods_start;
        public String late_time;
        public String late_null;
        public String goods_time;
        /**
         * goodsid is a String here but an int in GoodInfo, so joining a class to its goods can
         * compare "12" with 12 only after a conversion.
         */
        public String goodsid;
    }

    public class TeacherInfo implements Serializable{
        public String m_name;
        public String m_pics;
    }

    public class ChatRoom implements Serializable{
        public String groupid;
    }
}
