package com.mitevex.ulpos.model;

import java.util.ArrayList;

//热门有惠：link 为 couponid=、shopid= 或 keyword=，list 不为空时打开子列表
public class HotCouModelNew {
	private String title;
	private String content;
	private String pic;
	private String link = "";
	private ArrayList<HotCouListModelNew> list = new ArrayList<HotCouListModelNew>();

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

	public ArrayList<HotCouListModelNew> getList() {
		return list;
	}

	public void setList(ArrayList<HotCouListModelNew> list) {
		this.list = list;
	}
}
