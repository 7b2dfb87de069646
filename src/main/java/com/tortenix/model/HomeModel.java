/*
 * Serializable model made of five lists: top places, recommended places, course items reused from
 * ProductModel, splendid videos and classback entries.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeModel implements Serializable{
    /**
     * Each list starts empty, so size checks and loops work before any data arrives; null appears
     * only if something assigns it.
     */
    public List<PlacesTop>  placesTop = new ArrayList<>();
    public List<PlacesRecommend> placesRecommend = new ArrayList<>();
    public List<ProductModel.ProductModelInfo> course = new ArrayList<>();
    public List<SplendVideo> splendid = new ArrayList<>();
    public List<ClassBack> classback = new ArrayList<>();
    public class PlacesTop implements Serializable{
        public int pi_type; //1:内链 2:外链 3:图片 4:直播列表
        public String pi_val;
        public String pi_img;
        public String p_id;
        public String pi_name;
    }
    /**
     * Same fields as PlacesTop but a separate type, so a value of one cannot be assigned to the
     * other.
     */
    public class PlacesRecommend implements Serializable{
        public int pi_type;
        public String pi_val;
        public String p_id;
        public String pi_name;
        public String pi_img;
    }
    public class SplendVideo implements Serializable{
        public String attach_path ;//视频地址
        public String prd_auther ;//作者
        public String attach_pics ;//视频图片
    }
    public class ClassBack implements Serializable{
        public String classid;
        public String class_img;
        public String class_name;
        public String class_back_pics;
        /**
         * Unlike the outer lists, teacher has no initializer and is null until assigned.
         */
        public List<TeacherInfo> teacher ;
    }

    public class TeacherInfo implements Serializable{
        public String m_desc;
        public String m_name;
    }
}
