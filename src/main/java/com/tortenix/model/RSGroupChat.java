/*
 * Serializable list of chat group entries with int top and disturb flags and bracketed toString
 * output.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class RSGroupChat implements Serializable {
	public List<GroupChat> list;

	@Override
	public String toString() {
		return "RSGroupChat[list=" + list + "]";
	}
	public class GroupChat implements Serializable {
		public String groupid;
		public String group_imgurl;
		public String group_name;
		public String group_numbers;
		public int group_istop;
		public int group_isdisturb;
		public String group_hxid;

		/**
		 * Int flags print as numbers, for example group_istop=0 when unset, while null strings
		 * print as null.
		 */
		@Override
		public String toString() {
			return "GroupChat[groupid=" + groupid + "," +
					"group_imgurl=" + group_imgurl + "," +
					"group_name=" + group_name + "," +
					"group_numbers=" + group_numbers + "," +
					"group_istop=" + group_istop + "," +
					"group_isdisturb=" + group_isdisturb + "," +
					"group_hxid=" + group_hxid + "]";
		}
	}
}
