/*
 * Carries the list that ApiService.getMyFriends and getMyGroup both return inside a BaseModel.
 * Because both calls share this one row type, a MaillInfo holds myfriend_ fields, user profile
 * fields and group fields side by side.
 */
package com.tortenix.model;

import java.util.List;

public class RSMaillInfo implements java.io.Serializable {
    public List<MaillInfo> list;

    /**
     * Returns a new, empty MaillInfo bound to this outer instance. The new object is not added to
     * list.
     */
    public MaillInfo getMaillInfo() {
        return new MaillInfo();
    }

    @Override
    public String toString() {
        return "RSMaillInfo[list=" + list + "]";
    }

    /**
     * Non-static inner class, so new MaillInfo() needs an enclosing RSMaillInfo, which
     * getMaillInfo supplies.
     */
    public class MaillInfo implements java.io.Serializable {
        public String myfriend_owner;
        public String myfriend_user;
        public String myfriend_type;


        public String user_phone;
        public String user_pics;
        public String user_name;
        public String user_firstabv;
        public String user_email;

        public String user_company;
        public String user_position;

        public String groupid;
        public String group_owner;
        public String group_name;
        public String group_imgurl;
        public String group_numbers;
        public String group_maxnums;
        public String group_type;
        public String group_desc;
        /**
         * group_istop and group_isdisturb are the only int fields here, so an unset value reads as
         * 0 rather than null.
         */
        public int group_istop;
        public int group_isdisturb;
        public String group_goodid;


        @Override
        public String toString() {
            // The text leaves out user_company and group_goodid, so those two must be read from
            // the fields directly.
            return "MaillInfo[myfriend_owner=" + myfriend_owner +
                    ",myfriend_user=" + myfriend_user +
                    ",myfriend_type=" + myfriend_type +
                    ",user_phone=" + user_phone +
                    ",user_pics=" + user_pics +
                    ",user_name=" + user_name +
                    ",user_firstabv=" + user_firstabv +
                    ",user_email=" + user_email +
                    ",user_position=" + user_position +
                    ",groupid=" + groupid +
                    ",group_owner=" + group_owner +
                    ",group_imgurl=" + group_imgurl +
                    ",group_name=" + group_name +
                    ",group_numbers=" + group_numbers +
                    ",group_maxnums=" + group_maxnums + ",group_type=" + group_type +
                    ",group_desc=" + group_desc +
                    ",group_istop=" + group_istop +
                    ",group_isdisturb=" + group_isdisturb +
                    "]";
        }
    }
}
