/*
 * Serializable response holder: a numeric code, a message, and a list of areas, each with its name
 * and its classrooms.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class AreaModel implements Serializable{
    public int code;
    public List<AreaInfo> list;
    public String message;
    /**
     * Non-static inner class, so each instance is created through an AreaModel, and serializing it
     * writes that outer object too.
     */
    public class AreaInfo implements Serializable{
        public List<ClassroomInfo> classroom;
        public String area_name;
    }
    public class ClassroomInfo implements Serializable{
        public String classroom; //教室id
        public String classroom_name; //教室名称
        public String classroom_head; //负责人
        public String area_name; //教室
        public String classroom_area_city; //地区
        public int classroom_areaid; //地区id
    }
}
