/*
 * Serializable list of friend records, with toString overrides that print the list and each
 * entry's fields in brackets.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class RSFriendInfo implements Serializable {
	public List<FriendInfo> list;

	/**
	 * Concatenating the list calls List.toString, which calls each FriendInfo.toString, so the
	 * output reads RSFriendInfo[list=[FriendInfo[...], ...]]; a null list prints as null.
	 */
	@Override
	public String toString() {
		return "RSFriendInfo[list=" + list + "]";
	}
	/**
	 * Non-static inner class, so each entry holds a reference to its enclosing RSFriendInfo.
	 */
	public class FriendInfo implements Serializable {
		public String m_firstabv;
		public String user_name;
		public String user_pics;
		public String user_position;
		public String user_email;
		public String user_phone;
		public String user_sex;
		public String user_url;
		public String user_place;
		public String user_background;
		public String user_company;
		public String company_desc;
		/**
		 * The flag fields are ints and default to 0 when no value is set.
		 */
		public int isover;
		public int myfriend_isdisturb;
		public int myfriend_istop;
		public int ismyfriend;
		public int m_ishidephone;
		public String myfriend_type;
		//最后一期训练营名称
		public String goods_name;
		//最近的上课教室
		public String uc_calssroomname;
		/**
		 * Builds one line in a fixed field order separated by commas; null strings print as null,
		 * for example user_name=null.
		 */
		@Override
		public String toString() {
			return "FriendInfo[m_firstabv=" + m_firstabv + "," +
					"user_name=" + user_name + "," +
					"user_pics=" + user_pics + "," +
					"user_position=" + user_position + "," +
					"user_phone=" + user_phone + "," +
					"user_url=" + user_url + "," +
					"user_place=" + user_place + "," +
					"user_company=" + user_company + "," +
					"company_desc=" + company_desc + "," +
					"user_email=" + user_email + "," +
					"goods_name=" + goods_name + "," +
					"uc_calssroomname=" + uc_calssroomname + "," +
					"user_sex=" + user_sex + "," +
					"user_background=" + user_background + "," +
					"isover=" + isover + "," +
					"ismyfriend=" + ismyfriend + "," +
					"m_ishidephone=" + m_ishidephone + "," +
					"myfriend_isdisturb=" + myfriend_isdisturb + "," +
					"myfriend_istop=" + myfriend_istop + "]";
		}

	}
}
