/*
 * Bean for one hot item: title, content, picture and link strings, each null until it is set.
 */
package com.mitevex.ulpos.model;

//热门有惠子列表
public class HotCouListModelNew {
	private String title;
	private String content;
	private String pic;
	/**
	 * HotCouModelNew starts this at an empty string instead of null.
	 */
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
