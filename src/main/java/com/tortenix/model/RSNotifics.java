/*
 * Holds the notice list that ApiService.notifics gets inside a BaseModel from notifics-list, with
 * every field, timestamps included, kept as a string.
 */
package com.tortenix.model;

import java.util.List;

public class RSNotifics implements java.io.Serializable {
    public List<Notifics> list;


    @Override
    public String toString() {
        return "RSNotifics[list=" + list + "]";
    }

    /**
     * Has the same fields as RSNotificsDetail.NotificsDetail and
     * SysNotificDetailModel.NotificsDetail but is a separate type, so a change to one is not seen
     * by the others.
     */
    public class Notifics implements java.io.Serializable {
        public String notid;
        public String not_type;
        public String not_title;
        public String not_desc;
        public String not_content;
        public String not_pics;
        public String createdAt;
        public String updatedAt;
        @Override
        public String toString() {
            return "Notifics[notid=" + notid +
                    ",not_type=" + not_type +
                    ",not_title=" + not_title +
                    ",not_desc=" + not_desc +
                    ",not_content=" + not_content +
                    ",not_pics=" + not_pics +
                    ",createdAt=" + createdAt +
                    ",updatedAt=" + updatedAt +
                    "]";
        }
    }

}
