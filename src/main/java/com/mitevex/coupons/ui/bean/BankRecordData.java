/*
 * One page of records: PageBean paging details and the RecordList entries, with getters, setters
 * and a toString over both.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class BankRecordData {
	private PageBean pages;
	private List<RecordList> list;
	public PageBean getPages() {
		return pages;
	}
	public void setPages(PageBean pages) {
		this.pages = pages;
	}
	public List<RecordList> getList() {
		return list;
	}
	public void setList(List<RecordList> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "BankRecordData [pages=" + pages + ", list=" + list + "]";
	}
}
