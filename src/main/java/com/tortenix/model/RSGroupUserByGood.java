/*
 * Holds the member list that ApiService.groupUserByGood gets inside a BaseModel from
 * get-groupuserbygood, with every user and group field kept as a string. Each toString includes
 * the other, so printing the outer object prints every member.
 */
package com.tortenix.model;

import java.util.List;

public class RSGroupUserByGood implements java.io.Serializable {
    public List<GroupUserByGood> list;


    @Override
    public String toString() {
        return "RSGroupUserByGood[list=" + list + "]";
    }

    /**
     * Non-static inner class, so an instance made with new needs an enclosing RSGroupUserByGood.
     */
    public class GroupUserByGood implements java.io.Serializable {
        public String user_id;
        public String user_company;
        public String user_phone;
        public String user_name;
        public String user_pics;
        public String groupuser_group;
        public String user_position;
        public String user_firstabv;
        public String group_name;

        @Override
        public String toString() {
            return "GroupUserByGood[user_id=" + user_id +
                    ",user_company=" + user_company +
                    ",user_phone=" + user_phone +
                    ",user_name=" + user_name +
                    ",user_pics=" + user_pics +
                    ",groupuser_group=" + groupuser_group +
                    ",user_position=" + user_position +
                    ",user_firstabv=" + user_firstabv +
                    ",group_name=" + group_name +
                    "]";
        }
    }
}
