/*
 * Serializable list of group records, with bracketed toString output for the list and for each
 * group.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class RSGetGroupById implements Serializable {
	public List<GetGroupById> list;

	/**
	 * List.toString calls each GetGroupById.toString, and a null list prints as
	 * RSGetGroupById[list=null].
	 */
	@Override
	public String toString() {
		return "RSGetGroupById[list=" + list + "]";
	}
	public class GetGroupById implements Serializable {
		public String groupid;
		public String group_owner;
		public String group_name;
		public String group_imgurl;
		public String group_numbers;
		public String group_maxnums;
		public String group_desc;
		public String group_type;
		/**
		 * Fields appear in declaration order; group_numbers and group_maxnums are text, so they
		 * print exactly as stored.
		 */
		@Override
		public String toString() {
			return "GetGroupById[groupid=" + groupid + "," +
					"group_owner=" + group_owner + "," +
					"group_name=" + group_name + "," +
					"group_imgurl=" + group_imgurl + "," +
					"group_numbers=" + group_numbers + "," +
					"group_maxnums=" + group_maxnums + "," +
					"group_desc=" + group_desc + "," +
					"group_type=" + group_type + "]";
		}

	}
}
