/*
 * A plain mutable holder for one video's id, title, duration, size and file path.
 */
package com.hyphenate.ease.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public int duration;
	public int size;
	public String filePath;
}
