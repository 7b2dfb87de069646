/*
 * Serializable list of comments with a status code and a message. Each comment reuses
 * QuestionModel.MemberInfo for its member record.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable{

    public List<CommentInfo> list;
    public int code;
    public String message;

    public class CommentInfo implements Serializable{
        //主题
        public String value_content;
        //票数
        public String value_votes;
        //提问人
        public QuestionModel.MemberInfo Member;

        public String createdAt;
    }
}
