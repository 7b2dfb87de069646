/*
 * Serializable list of feedback entries, each with content, reply and status fields, an image list
 * and a member record.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class ProblemFeedBackMyModel implements Serializable{
    /**
     * data is a plain String here, while the other models shown here that have a data field hold
     * an object or a list.
     */
    public String data;
    public List<MyProblemFeed> list;

    public class MyProblemFeed implements Serializable{
        public String createdAt;
        public String feedback_fromuser;
        public String feedback_touser;
        public String feedback_content;
        public String replyAt;
        /**
         * img and Member are null until assigned.
         */
        public List<ImgModel> img;
        public String feedback_reply;
        public String feedback_replystatus;
        public String feedback_type;
        public String updatedAt;
        public String feedback_status;
        public String feedbackid;
        public MemberModel Member;
    }
    public class MemberModel implements Serializable{
        public String m_pics;
        public String m_position;
        public String m_name;
    }
    public class ImgModel implements Serializable{
        public String feedback_img;
    }
}
