/*
 * Serializable list of questions plus five int flags. Each question carries vote data and a
 * MemberInfo record that CommentModel also uses.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class QuestionModel implements Serializable{

    public List<QustionInfo> list;
    public int setvote; //是否投票
    public int question; //是否问题
    public int report; //是否报告
    public int havevote; //投票之后是否可以修改
    public int m_type; //是否试听

    public class QustionInfo implements Serializable{
        public String question_title; //主题
        public String question_content; //内容
        /**
         * Votes are an int here, so ordering by them is numeric; QuestionMyModel keeps the same
         * name as a String.
         */
        public int question_votes; //票数
        public String createdAt;
        public int isMyQ; //是否我的提问
        public int isvote; //是否是我投票的
        public String questionid;
        public MemberInfo Member;
    }

    public class MemberInfo implements Serializable{
        public String m_name;
        public String m_pics;
        public String m_position;
        public String m_company;
        public String mid;
    }
}
