/*
 * Serializable list of image entries, each with a name, an image, a type, a type value, and start
 * and end times.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class Kanners implements Serializable{
    public List<KannerInfo> list;
    public class KannerInfo implements Serializable{
        public String pi_etime; //结束时间
        public String pi_img; //图片
        public int pi_type; // 1:内链 2:外链
        public String pi_val; //类型值
        public String pi_stime; //开始时间
        public String pi_name; //图片名称
    }
}
