package com.mitevex.ulpos.model;

//搜索列表显示数据
public class SearchListModel {
	//标题
		private String listtitle;
		//图片地址
		private String imgurl;
		//标题ID
	    private int listid;

		  /** get title */
		 public String getlisttitle() {

		  // listtitle and imgurl start null, so callers must handle a missing title or image
		  // address.
		  return listtitle;
		 }

		  /** set title */
		 public void setlisttitle(String title) {
			 listtitle = title;
		 }
		 
		  /** get imgurl */
		 public String getimgurl() {

		  return imgurl;
		 }

		  /** set imgurl */
		 public void setimgurl(String url) {
			 imgurl = url;
		 }
		 
		 
		  /** get listid */
		 public int getlistid() {
		  // listid starts at 0 until set, so 0 also stands for unset here.
		  return listid;
		 }

		  /** set listid */
		 public void setlistid(int id) {
			 listid = id;
		 }
		
}
