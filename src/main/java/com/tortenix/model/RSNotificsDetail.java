/*
 * Wraps the single notice that ApiService.notificsDetail gets from notifics-detail. Unlike
 * RSNotifics, data is one object, not a list.
 */
package com.tortenix.model;

public class RSNotificsDetail implements java.io.Serializable {
    public NotificsDetail data;


    @Override
    public String toString() {
        return "RSNotificsDetail[data=" + data + "]";
    }

    /**
     * Non-static inner class with the same fields as RSNotifics.Notifics. Values can only move
     * between the two types by copying field by field.
     */
    public class NotificsDetail implements java.io.Serializable {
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
            return "NotificsDetail[notid=" + notid +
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
