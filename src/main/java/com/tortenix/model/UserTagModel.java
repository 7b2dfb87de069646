/*
 * Pairs a response code and message with a list of tags, each tag tied to a user by an int id.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class UserTagModel implements Serializable {
    public int code;
    public String message;
    public List<UserTag> list;
public class UserTag implements Serializable{
    public int tagid;
    public String tag_content;
    public int tag_userid;
}
}
