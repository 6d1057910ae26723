/*
 * Holds a title string, a content string and a list of CouponsAttentionContentModel entries. The
 * strings start null while the list starts empty.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;
import java.util.List;

public class CouponsMyAttentionModel {
	//标题
	private String couponstitle;
	//内容
	private String couponscontent;
	
    /**
     * Declared as List but created as ArrayList, so setlist accepts any List implementation;
     * getList returns the stored reference itself, so changes made by callers show up here.
     */
    private List<CouponsAttentionContentModel> list = new ArrayList<CouponsAttentionContentModel>();
	 /** get title */
	 public String getcouponstitle() {

	  return couponstitle;
	 }

	  /** set title */
	 public void setcouponstitle(String title) {
	  couponstitle = title;
	 }
	 
	  /** get content */
	 public String getcouponscontent() {
	  
	  return couponscontent;
	 }

	  /** set content */
	 public void setcouponscontent(String content) {
	  couponscontent = content;
	 }
	 
	 
     public void setlist(List<CouponsAttentionContentModel> list) {
    	 this.list=list;
     }
     public List<CouponsAttentionContentModel> getList() {
    	
    	 return this.list;
     }
}
