/*
 * Bean for one comment: the author's id and name, the text and the time, with the time kept as a
 * string in whatever form it arrives.
 */
package com.mitevex.ulpos.model;

//评论
public class CommentsContentModel {
	private long userid;
	private String username;
	private String comcontent;
	private String comtime;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getComcontent() {
		return comcontent;
	}

	public void setComcontent(String comcontent) {
		this.comcontent = comcontent;
	}

	public String getComtime() {
		return comtime;
	}

	public void setComtime(String comtime) {
		this.comtime = comtime;
	}
}
