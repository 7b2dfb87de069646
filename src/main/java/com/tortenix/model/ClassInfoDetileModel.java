/*
 * Serializable model of one course's details plus its video list. The course fields, teacher
 * entries and videos are inner classes, so each is tied to an enclosing object.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassInfoDetileModel implements Serializable{
    /**
     * Starts as a new instance, so data is non-null until something assigns it; video has no
     * initializer and starts null.
     */
    public ClassInfoDetile data = new ClassInfoDetile();
    public List<VideoModel> video;
    public class ClassInfoDetile implements Serializable{
        public String class_back ; //课程背景
        public String class_content ; //课程内容
        public String classid ; //课程id
        public String class_name ; //课程名称
        public String class_end ; //课程结束时间
        public String class_goodsid ;
        public String class_img ; //课程图片，PC课程详情的背景图
        public String class_qustart ; //提问开始时间
        public String class_start ; //课程开始时间
        public String class_summary; //课程简介
        public String class_teacher; //教师名称
        public String class_teacherid; //讲师id
        /**
         * The three display flags are ints, so a check reads isComment == 1 rather than comparing
         * text.
         */
        public int isComment; //是否显示课程回顾（1显示，0不显示）
        public int isCourseware; //是否显示课件（1显示，0不显示）
        public int isReference; //是否显示课程延伸提纲（1显示，0不显示）
        public String report ;  //报告excel地址
        /**
         * Starts as an empty ArrayList, so a loop over it runs zero times instead of throwing,
         * until the field is reassigned.
         */
        public List<TheacherInfo> theacher = new ArrayList<>(); //讲师信息
    }
    public class TheacherInfo implements Serializable{
        public String m_desc; //教师介绍
        public String m_name; //教师姓名
        public String m_pics; //教师头像
        public String m_position; //教师职位
    }
    public class VideoModel implements Serializable{
        public String prd_auther;
        public String attachid;
        public String prd_title;
        public String attach_pics;
        public String attach_path;
    }
}
