/*
 * Holds the video list from ApiService.getSplendVideo. attachid is the value setAttach_count
 * posts, and attach_count arrives as a string.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class SplendVideoModel implements Serializable{
    public List<SplendVideo> data;
    public class SplendVideo implements Serializable{
        public String attachid;
        public String attach_path;
        public String attach_pics;
        public String prd_auther;
        public String attach_count;
    }
}
