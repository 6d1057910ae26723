/*
 * Response wrapper extending Model; its data holds one page of point accounts and starts as an
 * empty page.
 */
package com.mitevex.coupons.ui.mine;

import com.mitevex.ulpos.model.Model;

/** 
 * @ClassName: MyIntegralModel 
 */
public class MyIntegralModel extends Model {

	private MyIntegralPageModel data = new MyIntegralPageModel();

	public MyIntegralPageModel getData() {
		return data;
	}

	public void setData(MyIntegralPageModel data) {
		this.data = data;
	}
}
