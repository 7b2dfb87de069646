/*
 * Serializable list of full group records, including ids that link a group to goods, an area and a
 * classroom, with bracketed toString output.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class RSGroup implements Serializable {
	public List<Group> list;

	/**
	 * Printing the list calls Group.toString on each element, so one line shows every group; a
	 * null list prints as null.
	 */
	@Override
	public String toString() {
		return "RSGroup[list=" + list + "]";
	}
	
	public class Group implements Serializable {
		public String groupid;
		public String group_owner;
		public String group_name;
		public String group_imgurl;
		public String group_numbers;
		public String group_maxnums;
		public String group_desc;
		/**
		 * group_istop and group_isdisturb are Strings here, so a check compares text, for example
		 * "1".equals(group_istop), unlike the int fields in RSGroupChat.
		 */
		public String group_istop;
		public String group_isdisturb;
		public String group_goodid;
		public String group_areaid;
		public String group_classroomid;
		public String group_type;
		public String createdAt;
		public String updatedAt;

		/**
		 * Prints all fifteen fields in declaration order.
		 */
		@Override
		public String toString() {
			return "Group[groupid=" + groupid + "," +
					"group_owner=" + group_owner + "," +
					"group_name=" + group_name + "," +
					"group_imgurl=" + group_imgurl + "," +
					"group_numbers=" + group_numbers + "," +
					"group_maxnums=" + group_maxnums + "," +
					"group_desc=" + group_desc + "," +
					"group_istop=" + group_istop + "," +
					"group_isdisturb=" + group_isdisturb + "," +
					"group_goodid=" + group_goodid + "," +
					"group_areaid=" + group_areaid + "," +
					"group_classroomid=" + group_classroomid + "," +
					"group_type=" + group_type + "," +
					"createdAt=" + createdAt + "," +
					"updatedAt=" + updatedAt + "]";
		}
	}
}
