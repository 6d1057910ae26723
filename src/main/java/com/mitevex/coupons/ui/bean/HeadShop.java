/*
 * Plain holder for 20 String fields, held as the headshop part of BankBinData. Every field has a
 * direct getter and setter and is printed by toString, and none is parsed, defaulted or validated,
 * so unset fields read back as null. Counts such as branch_num, comment_num and coupon_num stay
 * text, so callers must parse them before comparing or adding.
 */
package com.mitevex.coupons.ui.bean;

public class HeadShop {
		private String avg;
		/**
		 * branch_num is a String; "10" compares below "9" with compareTo, so parse with
		 * Integer.parseInt before ordering by it.
		 */
		private String branch_num;
		private String clsid;
		private String clsname;
		/**
		 * comment_num, coupon_num, point_num, tuangou_num and vipcard_num are all text with no
		 * link to any list in this class, so nothing here keeps them equal to a real count.
		 */
		private String comment_num;
		private String coupon_num;
		private String fans;
		/**
		 * head_shopid is the same-named field found in Coupon and BinAct; any join across them is
		 * a String equals test, with case and leading zeros counted.
		 */
		private String head_shopid;
		private String head_shopname;
		private String impression_point;
		private String logo;
		private String logo2;
		private String numrow;
		private String point_num;
		private String recommend;
		/**
		 * score_option exists only on HeadShop among these beans and is held as unparsed text.
		 */
		private String score_option;
		private String tag_bank;
		private String tuangou_num;
		/**
		 * update_time is stored as given with no parsing, so sorting by it works only if every
		 * value uses one fixed-width format.
		 */
		private String update_time;
		private String vipcard_num;
		public String getAvg() {
			return avg;
		}
		public void setAvg(String avg) {
			this.avg = avg;
		}
		public String getBranch_num() {
			return branch_num;
		}
		public void setBranch_num(String branch_num) {
			this.branch_num = branch_num;
		}
		public String getClsid() {
			return clsid;
		}
		public void setClsid(String clsid) {
			this.clsid = clsid;
		}
		public String getClsname() {
			return clsname;
		}
		public void setClsname(String clsname) {
			this.clsname = clsname;
		}
		public String getComment_num() {
			return comment_num;
		}
		public void setComment_num(String comment_num) {
			this.comment_num = comment_num;
		}
		public String getCoupon_num() {
			return coupon_num;
		}
		public void setCoupon_num(String coupon_num) {
			this.coupon_num = coupon_num;
		}
		public String getFans() {
			return fans;
		}
		public void setFans(String fans) {
			this.fans = fans;
		}
		public String getHead_shopid() {
			return head_shopid;
		}
		public void setHead_shopid(String head_shopid) {
			this.head_shopid = head_shopid;
		}
		public String getHead_shopname() {
			return head_shopname;
		}
		public void setHead_shopname(String head_shopname) {
			this.head_shopname = head_shopname;
		}
		public String getImpression_point() {
			return impression_point;
		}
		public void setImpression_point(String impression_point) {
			this.impression_point = impression_point;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getLogo2() {
			return logo2;
		}
		public void setLogo2(String logo2) {
			this.logo2 = logo2;
		}
		public String getNumrow() {
			return numrow;
		}
		public void setNumrow(String numrow) {
			this.numrow = numrow;
		}
		public String getPoint_num() {
			return point_num;
		}
		public void setPoint_num(String point_num) {
			this.point_num = point_num;
		}
		public String getRecommend() {
			return recommend;
		}
		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}
		public String getScore_option() {
			return score_option;
		}
		public void setScore_option(String score_option) {
			this.score_option = score_option;
		}
		public String getTag_bank() {
			return tag_bank;
		}
		public void setTag_bank(String tag_bank) {
			this.tag_bank = tag_bank;
		}
		public String getTuangou_num() {
			return tuangou_num;
		}
		public void setTuangou_num(String tuangou_num) {
			this.tuangou_num = tuangou_num;
		}
		public String getUpdate_time() {
			return update_time;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
		public String getVipcard_num() {
			return vipcard_num;
		}
		public void setVipcard_num(String vipcard_num) {
			this.vipcard_num = vipcard_num;
		}
		@Override
		public String toString() {
			// Lists all 20 fields in declaration order; a null field prints as null, so an unset
			// value and the text "null" look the same.
			return "HeadShop [avg=" + avg + ", branch_num=" + branch_num
					+ ", clsid=" + clsid + ", clsname=" + clsname
					+ ", comment_num=" + comment_num + ", coupon_num="
					+ coupon_num + ", fans=" + fans + ", head_shopid="
					+ head_shopid + ", head_shopname=" + head_shopname
					+ ", impression_point=" + impression_point + ", logo="
					+ logo + ", logo2=" + logo2 + ", numrow=" + numrow
					+ ", point_num=" + point_num + ", recommend=" + recommend
					+ ", score_option=" + score_option + ", tag_bank="
					+ tag_bank + ", tuangou_num=" + tuangou_num
					+ ", update_time=" + update_time + ", vipcard_num="
					+ vipcard_num + "]";
		}
		
	}
