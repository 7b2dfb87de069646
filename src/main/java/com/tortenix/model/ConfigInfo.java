/*
 * Serializable wrapper whose data object holds configuration values as strings, except for the int
 * vote.
 */
package com.tortenix.model;

import java.io.Serializable;

public class ConfigInfo implements Serializable{

    public DataInfos data;

    public class DataInfos implements Serializable{
        public String about; //关于
        public String classinfo; //精彩视频
        public String classshare; //课堂分享
        public String classshareimg; //分享二维码
        public String download; //下载
        public String feedback; //反馈
        public String help; //帮助
        public String wechat; //直播课程求助微信号
        public String reward; //悬赏
        public String selectclass; //视频课选课
        public String subscription; //公众号
        public String sysdetail; //系统信息
        public String tips; //支付页面软件内提示
        /**
         * version and versionname are text; compare them numerically only after parsing, since
         * "10" sorts before "9" as a string.
         */
        public String version; //版本
        public String versionname; //版本号
        public String versionUpdate; //版本更新信息
        public String wechat_web; //直播助教专用微信号
        /**
         * vote is the only int field in DataInfos and defaults to 0 when no value is set.
         */
        public int vote;
        public String membershare;
        public String nationwideimg;
        public String nationwidename;
    }

}
