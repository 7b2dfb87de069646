/*
 * Serializable wrapper around one group record with int top and disturb flags and bracketed
 * toString output.
 */
package com.tortenix.model;

import java.io.Serializable;

public class RSGetGroupByUserId implements Serializable {
	public GetGroupByUserId data;

	/**
	 * A null data prints as RSGetGroupByUserId[data=null]; otherwise the nested toString supplies
	 * the text.
	 */
	@Override
	public String toString() {
		return "RSGetGroupByUserId[data=" + data + "]";
	}
	public class GetGroupByUserId implements Serializable {
		public String groupid;
		public String group_owner;
		public String group_name;
		public String group_imgurl;
		/**
		 * These two flags are ints here but Strings in RSGroup.Group.
		 */
		public int group_isdisturb;
		public int group_istop;
		public String group_maxnums;
		public String group_desc;

		@Override
		public String toString() {
			return "GetGroupByUserId[groupid=" + groupid + "," +
					"group_owner=" + group_owner + "," +
					"group_name=" + group_name + "," +
					"group_imgurl=" + group_imgurl + "," +
					"group_maxnums=" + group_maxnums + "," +
					"group_desc=" + group_desc + "," +
					"group_istop=" + group_istop + "," +
					"group_isdisturb=" + group_isdisturb + "]";
		}

	}
}
