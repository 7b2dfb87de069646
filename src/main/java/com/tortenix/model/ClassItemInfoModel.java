/*
 * Serializable response for a single class session: a code, a message and one data object. Its
 * nested types hold courseware, a teacher, reference items, retrospect images and value entries.
 * Each nested type is a non-static inner class, so it keeps a reference to its enclosing
 * ClassItemInfoModel.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

//课堂信息
public class ClassItemInfoModel implements Serializable{

    /**
     * No initializer, so data is null until assigned; check it before reading its fields.
     */
    public ClassItemInfo data;
    public int code;
    public String message;

    public class ClassItemInfo implements Serializable{
        //课程id
        public String classid;
        //课前提纲开始时间
        public String class_asstart;
        //课前提纲结束时间
        public String class_asend;
        //讲师id
        public String class_teacherid;
        //讲师名
        public String class_teachername;
        //讲师座机
        public String class_teacherphone;
        //上课开始时间
        public String class_start;
        //上课结束时间
        public String class_end;
        //课程简介
        public String class_summary;
        //课
        public String class_content;
        public String class_img;
        //提问结束时间
        public String class_quend;
        //提问开始时间
        public String class_qustart;
        //训练营id
        public String class_goodsid;
        //课程名称
        public String class_name;
        //是否正式课程（1开课，0未开课）
        public String class_status;
        //课程是否显示（1显示，0未显示，2历史课程）
        public String class_order;
        //课件信息
        public Courseware courseware;

        public String createdAt;

        public String updatedAt;

        /**
         * A single teacher object here, whereas ClassInfoDetileModel keeps a list of teachers.
         */
        public TheacherInfo theacher;

        /**
         * reference, retrospect and value are uninitialized lists and stay null until assigned.
         */
        public List<ReferenceInfo> reference;

        public List<RetrospectInfo> retrospect;

        public List<ValueInfo> value;
    }

    public class Courseware implements Serializable{
        //课件文件类型
        public String cou_title;
        //课件带播放视频名称
        public String cou_content;
        //视频图片
        public String cou_pics;
        //课件视频
        public String cou_path;
    }

    /**
     * Shares its simple name with ClassInfoDetileModel.TheacherInfo but is a different type with
     * more fields, so the outer class must be named when both are used in one file.
     */
    public class TheacherInfo implements Serializable{
        public String m_company;
        public String m_desc;
        public String m_email;
        public String m_firstabv;
        public String mid;
        public String m_name;
        public String m_phone;
        public String m_pics;
        public String m_place;
        public String m_position;
        public String m_state;
        public String m_status;
        public String m_type;
        public String m_url;
        public String createdAt;
        public String updatedAt;
    }

    public class ReferenceInfo implements Serializable{
        public String ref_author;
        public String ref_content;
        public String ref_pics;
    }

    public class RetrospectInfo implements Serializable{
        public String ret_pics;
    }

    public class ValueInfo implements Serializable{
        public String value_content;
        /**
         * Votes are held as text, so sorting by this field as a string puts "10" before "9"; parse
         * it first for numeric order.
         */
        public String value_votes;
    }
}
