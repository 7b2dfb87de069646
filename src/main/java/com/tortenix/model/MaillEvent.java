/*
 * Plain record of string user and friend fields; unlike the other models, it does not implement
 * Serializable.
 */
package com.tortenix.model;

public class MaillEvent {
	public String user_phone;
	public String myfriend_user;
	public String user_name;
	public String user_pics;
	public String user_position;
	public String myfriend_owner;
	public String myfriend_type;
	public String user_firstabv;
	public String user_email;
}
