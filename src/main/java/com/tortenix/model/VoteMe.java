/*
 * Holds the voters that ApiService.getVoteme returns for one question, each with a name, picture
 * and id.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class VoteMe implements Serializable {
    public List<VoteMeInfo> list;
    public class VoteMeInfo implements Serializable{
        public String m_name;
        public String m_pics;
        public String mid;
    }
}
