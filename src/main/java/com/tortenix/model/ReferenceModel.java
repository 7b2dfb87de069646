/*
 * Holds the reference books that ApiService.getReference returns for a class. list starts as an
 * empty ArrayList, so it is not null on a new instance.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferenceModel implements Serializable{

    public List<ReferenceInfo> list = new ArrayList<>();
    public class ReferenceInfo implements Serializable{
        public String ref_author;
        public String ref_content;
        public String ref_pics;
        public String ref_title;
    }
}
