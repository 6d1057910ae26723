/*
 * Bundles one PageBean, one CardBinMore and a list of BinAct entries; the three parts are set
 * independently and none is required, so each may be null.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class BinBean {
private PageBean pages;
private CardBinMore more;
private List<BinAct> list;
public PageBean getPages() {
	return pages;
}

public void setPages(PageBean pages) {
	this.pages = pages;
}

public CardBinMore getMore() {
	return more;
}

public void setMore(CardBinMore more) {
	this.more = more;
}

public List<BinAct> getList() {
	return list;
}

public void setList(List<BinAct> list) {
	this.list = list;
}

@Override
public String toString() {
	return "BinBean [pages=" + pages + ", more=" + more + ", list=" + list
			+ "]";
}


}
