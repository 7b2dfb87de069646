/*
 * Constant string codes that name events; the class holds no instance state.
 */
package com.tortenix.model;

/**
 * 事件信息BUS
 */
public class EventMsgBodyModel {
	/**
	 * Codes are Strings, so match them with equals rather than ==; all ten values differ, and a
	 * new code must not repeat one.
	 */
	public static final String VOTE_TIMEOUT = "100"; //投票页面超时
	public static final String VOTE_ADDQUESTION = "101"; //投票页面开启弹幕
	public static final String VOTE_TOUPIAN = "102"; //投票页面跳转发起投票
	public static final String VIDEO_PLAY_END = "200"; //直播视频结束
	public static final String VIDEO_PLAY_START = "201"; //直播视频播放
	public static final String UPLOAD_SUCCESS = "upload_success"; //上传头像成功
	public static final String UMENG_TOCLASSINFO = "31"; //跳转课程表
	public static final String UMENG_TOVOTE = "32"; //跳转投票
	public static final String UMENG_TOBOOK = "33"; //跳转图书
	public static final String PROBLEMFEEDBACKDELETE = "300";//意见反馈个人中心删除反馈
}
