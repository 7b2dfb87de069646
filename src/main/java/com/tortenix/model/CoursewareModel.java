/*
 * Serializable pair of courseware lists, kejian and biji, built from the same Info entry type.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class CoursewareModel implements Serializable{

    /**
     * Both lists have no initializer and are null until assigned.
     */
    public List<Info> kejian;
    public List<Info> biji;

    public class Info implements Serializable{
        //课件类型
        public String cou_type;
        //课件地址
        public String cou_path;
        //课件标题
        public String cou_title;
        //讲稿内容
        public String cou_content;
        public String createdAt;
        //课件图片
        public String cou_pics;
        //课件尺寸
        public String cou_path_size;
    }
}
