/*
 * Holds the member profile that ApiService.getUserInfo and login return inside a BaseModel. data
 * starts as an empty UserInfo, so a new instance has a non-null data whose fields are all null.
 * UserInfo reaches a teacher's name, picture and phone through teuser.
 */
package com.tortenix.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable{
    public UserInfo data = new UserInfo();
    public class UserInfo implements Serializable{
        public String m_position;
        public String m_place;//地点
        public String m_phone;
        public String mid;
        public String m_name;
        public String m_sex;
        public String m_pics;//用户头像
        public String m_email;//邮箱
        public String m_company;//公司
        public String m_firstabv;//首字母
        public String m_ishidephone;//是否隐藏手机号
        public String m_desc;//个人简介
        public String m_url;
        public String m_background;//用户背景图
        public String m_type;//用户类型
        public String m_city;
        public String m_area;
        public String m_class;
        public String m_status;
        public String m_badge;
        public String createdAt;
        public String updatedAt;
        public String create;
        public String server;
        public String my_goods;
        public String member_goods;
        /**
         * teuser is not created here, so unlike data it starts as null.
         */
        public TeacherInfo teuser;
    }

    public class TeacherInfo implements Serializable{
        public String m_name;
        public String m_pics;
        public String m_phone;
    }
}
