/*
 * Holds a single int count, which stays zero until setBdnum is called.
 */
package com.mitevex.ulpos.model;

public class BdCouponsNumModel {
	
	//卡包卡券数量
	private int bdnum;

	 public int getBdnum(){
	  return bdnum;
	 }

	 public void setBdnum(int bdnum){
	  this.bdnum = bdnum;
	 }
}
