/*
 * Response wrapper extending Model; its data holds one page of points-detail entries and starts as
 * an empty page rather than null.
 */
package com.mitevex.coupons.ui.mine;

import com.mitevex.ulpos.model.Model;

/** 
 * @ClassName: MyIntegralDetailModel 
 */
public class MyIntegralDetailModel extends Model {

	private MyIntegralDetailPageModel data = new MyIntegralDetailPageModel();

	public MyIntegralDetailPageModel getData() {
		return data;
	}

	public void setData(MyIntegralDetailPageModel data) {
		this.data = data;
	}
}
