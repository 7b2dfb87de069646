package com.tortenix.model;

/**
 * Only the editable profile fields. Unlike UserInfoModel, it is not Serializable.
 */
public class UpLoadUserInfoModel {

    public String m_name;
    public String m_pics;//用户头像
    public String m_sex;//性别
    public String m_email;//邮箱
    public String m_company;//公司
    public String m_place;//地点
    public String m_position;//职务
    public String m_ishidephone;//是否隐藏手机号
    public String m_desc;//个人简介
    public String m_url;
    public String m_background;//用户背景图
}
