/*
 * Plain holder for 14 String fields, each with a direct getter and setter and all included in
 * toString. Nothing is parsed, trimmed or validated, so unset fields stay null and numeric-looking
 * ones such as discount and branch_num remain text.
 */
package com.mitevex.coupons.ui.bean;

public class Coupon {
		private String avg;
		/**
		 * branch_num and branchs are kept separately with no check that they agree, so a count of
		 * "3" can sit beside any branchs text.
		 */
		private String branch_num;
		private String branchs;
		private String couid;
		/**
		 * discount is text; if arithmetic is needed, parse it first, because "8" + 1 yields "81"
		 * in Java string concatenation.
		 */
		private String discount;
		/**
		 * effect and expired are unparsed text, and no order between them is enforced, so any pair
		 * of values is accepted.
		 */
		private String effect;
		private String expired;
		/**
		 * head_shopid and head_shopname are set independently; nothing keeps the name in step with
		 * the id.
		 */
		private String head_shopid;
		private String head_shopname;
		private String impression_point;
		private String logo;
		private String logo2;
		private String numrow;
		private String pic;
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
		public String getBranchs() {
			return branchs;
		}
		public void setBranchs(String branchs) {
			this.branchs = branchs;
		}
		public String getCouid() {
			return couid;
		}
		public void setCouid(String couid) {
			this.couid = couid;
		}
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		public String getEffect() {
			return effect;
		}
		public void setEffect(String effect) {
			this.effect = effect;
		}
		public String getExpired() {
			return expired;
		}
		public void setExpired(String expired) {
			this.expired = expired;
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
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		@Override
		public String toString() {
			// Fields print in declaration order, with nulls shown as null.
			return "Coupon [avg=" + avg + ", branch_num=" + branch_num
					+ ", branchs=" + branchs + ", couid=" + couid
					+ ", discount=" + discount + ", effect=" + effect
					+ ", expired=" + expired + ", head_shopid=" + head_shopid
					+ ", head_shopname=" + head_shopname
					+ ", impression_point=" + impression_point + ", logo="
					+ logo + ", logo2=" + logo2 + ", numrow=" + numrow
					+ ", pic=" + pic + "]";
		}
		
	}
