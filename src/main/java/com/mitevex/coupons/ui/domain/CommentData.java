/*
 * Groups one page of store reviews: paging data in a PageBean, the store's score summary in a
 * CommentPoint, the Comment entries and the review pictures. Every getter returns the stored
 * reference unchanged, so a null means that part was never set.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class CommentData {
	private PageBean pages ;
	// 门店点评
	private CommentPoint point ;

	private List<Comment> list ;
	// 图片
	private List<CommentPic> pics ;
	public PageBean getPages() {
		return pages;
	}
	public void setPages(PageBean pages) {
		this.pages = pages;
	}
	public CommentPoint getPoint() {
		return point;
	}
	public void setPoint(CommentPoint point) {
		this.point = point;
	}
	public List<Comment> getList() {
		return list;
	}
	public void setList(List<Comment> list) {
		this.list = list;
	}
	public List<CommentPic> getPics() {
		return pics;
	}
	public void setPics(List<CommentPic> pics) {
		this.pics = pics;
	}
}
