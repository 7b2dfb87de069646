package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

/**
 * All, Unstart and End hold the same fields but are separate types, so a change to one must be
 * repeated in the other two.
 */
public class ClassListState implements Serializable{
    /**
     * These lists have no default and stay null until assigned. Check them before iterating.
     */
    public List<All> all;
    public List<Unstart> unstart;
    public List<End> end;

    /** The list that a class adapter's type reads: 0 all, 1 unstart, 2 end. */
    public List<?> list(int type) {
        return type == 0 ? all : type == 1 ? unstart : end;
    }
    /**
     * Non-static inner classes: each instance refers to its ClassListState, which Java
     * serialization writes along with it.
     */
    public class All implements Serializable{
        /**
         * classid : 课程id
         * class_img : 课程图片
         * class_goodsid : 训练营id
         * class_name : 课程名称
         * class_summary : 课程简介
         * class_start : 课程开始时间
         * class_end : 课程结束时间
         * isCourseware : 是否显示课件（1显示，0不显示）
         * isComment : 是否显示课程回顾（1显示，0不显示）
         * isReference : 是否显示课程延伸提纲（1显示，0不显示）
         */

        public String classid;
        public String class_teacherid;
        public String class_img;
        public String class_goodsid;
        public String class_name;
        public String class_summary;
        public String class_start;
        public String class_qustart;
        public String class_end;
        /**
         * Flags are Strings here ("1" show, "0" hide per the note above), unlike the int flags in
         * ClassInfoDetileModel. Compare them with equals().
         */
        public String isCourseware;
        public String isComment;
        public String isReference;
        public String report;
    }
    public class End implements Serializable{
        /**
         * classid : 课程id
         * class_img : 课程图片
         * class_goodsid : 训练营id
         * class_name : 课程名称
         * class_summary : 课程简介
         * class_start : 课程开始时间
         * class_end : 课程结束时间
         * isCourseware : 是否显示课件（1显示，0不显示）
         * isComment : 是否显示课程回顾（1显示，0不显示）
         * isReference : 是否显示课程延伸提纲（1显示，0不显示）
         */

        public String classid;
        public String class_teacherid;
        public String class_img;
        public String class_goodsid;
        public String class_name;
        public String class_summary;
        public String class_start;
        public String class_qustart;
        public String class_end;
        public String isCourseware;
        public String isComment;
        public String isReference;
        public String report;
    }
    public class Unstart implements Serializable{
        /**
         * classid : 课程id
         * class_img : 课程图片
         * class_goodsid : 训练营id
         * class_name : 课程名称
         * class_summary : 课程简介
         * class_start : 课程开始时间
         * class_end : 课程结束时间
         * isCourseware : 是否显示课件（1显示，0不显示）
         * isComment : 是否显示课程回顾（1显示，0不显示）
         * isReference : 是否显示课程延伸提纲（1显示，0不显示）
         */

        public String classid;
        public String class_teacherid;
        public String class_img;
        public String class_goodsid;
        public String class_name;
        public String class_summary;
        public String class_start;
        public String class_qustart;
        public String class_end;
        public String isCourseware;
        public String isComment;
        public String isReference;
        public String report;
    }
}
