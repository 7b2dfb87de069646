/*
 * Serializable list of video attachment entries; Product3Model also uses the entry type for
 * videoatts.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductVideoModel implements Serializable{

    /**
     * Starts as an empty list, so it is non-null until reassigned.
     */
    public List<VideoInfo> data = new ArrayList<>();

    public class VideoInfo implements Serializable {
        public String attachid;
        public String attach_path;
        public String createdAt;
        public String attach_title;
        public String prd_auther;
        public String attach_count;
        public String related_imgurl;
    }
}
