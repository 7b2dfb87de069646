/*
 * Serializable wrapper around one notice object that describes a class; its int type field says
 * whether the class has started.
 */
package com.tortenix.model;

import java.io.Serializable;

public class ClassNoticeModel implements Serializable{

    public ClassNoticeModelInfo data;

    public class ClassNoticeModelInfo implements Serializable{
        //课程id
        public String classid;
        //是否开课，1已开课，其他为未开课
        public int type;
        //商品id
        public String class_goodsid;
        //课程名
        public String class_name;
    }
}
