package com.tortenix.model;

import java.util.List;

/**
 * Holds the matches that ApiService.memberList returns for a qcontent search on get-memberlist.
 * Like UserInfoModel.UserInfo, each SearchMember uses m_ prefixed fields, not the user_ prefix of
 * the group and friend models.
 */
public class RSSearchMember implements java.io.Serializable {
    public List<SearchMember> list;


    @Override
    public String toString() {
        return "RSSearchMember[list=" + list + "]";
    }

    /**
     * Non-static inner class; all eight fields are strings, the id mid included.
     */
    public class SearchMember implements java.io.Serializable {
        public String mid;
        public String m_name;
        public String m_pics;
        public String m_position;
        public String m_phone;
        public String m_company;
        public String m_type;
        public String m_firstabv;
        @Override
        public String toString() {
            return "SearchMember[mid=" + mid +
                    ",m_name=" + m_name +
                    ",m_pics=" + m_pics +
                    ",m_position=" + m_position +
                    ",m_phone=" + m_phone +
                    ",m_company=" + m_company +
                    ",m_type=" + m_type +
                    ",m_firstabv=" + m_firstabv +
                    "]";
        }
    }
}
