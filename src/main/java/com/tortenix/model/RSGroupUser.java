/*
 * Serializable list of group member records, with bracketed toString output for the list and for
 * each member.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class RSGroupUser implements Serializable {

	public List<GroupUser> list;
	
	@Override
	public String toString() {
		return "RSGroupUser[list=" + list + "]";
	}
	
	/**
	 * Non-static inner class, so each member keeps a reference to its RSGroupUser and is
	 * serialized along with it.
	 */
	public class GroupUser implements Serializable {
		public String user_id;
		public String user_phone;
		public String user_pics;
		public String user_name;
		public String groupuser_group;
		public String user_firstabv;
		public String user_position;
		public String user_company;
	
		/**
		 * Prints all eight fields but places user_firstabv last rather than in declaration order.
		 */
		@Override
		public String toString() {
			return "GroupUser[user_id=" + user_id + "," +
					"user_phone=" + user_phone + "," +
					"user_pics=" + user_pics + "," +
					"user_name=" + user_name + "," +
					"groupuser_group=" + groupuser_group + "," +
					"user_position=" + user_position + "," +
					"user_company=" + user_company + "," +
					"user_firstabv=" + user_firstabv + "]";
		}
	}
}
