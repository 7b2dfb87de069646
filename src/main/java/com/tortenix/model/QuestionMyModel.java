/*
 * Serializable model of one question with two vote lists and an int report flag; Vote repeats the
 * question fields and adds member fields.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class QuestionMyModel implements Serializable{
    /**
     * question, vote and votes are null until assigned.
     */
    public Question question;
    public List<Vote> vote;
    public List<Votes> votes;
    public int report; //是否报告
    public class Question implements Serializable{
        public String question_title; //主题
        public String question_content;//内容
        public String question_votes;//票数
        /**
         * rank and question_votes are text, so "10" sorts before "2" unless they are parsed first.
         */
        public String rank ; //排名
        public String createdAt;
        public String questionid;
    }
    public class Vote implements Serializable{
        public String question_title; //主题
        public String question_content;//内容
        public String question_votes;//票数
        public String mid;
        public String createdAt;
        public String m_name; //提问人
        public String m_pics;
        public String m_position;
        public String m_company;
        public String questionid;
    }
    public class Votes implements Serializable{
        //讲师名字
        public String m_name;
        //讲师头像
        public String m_pics;
    }
}
