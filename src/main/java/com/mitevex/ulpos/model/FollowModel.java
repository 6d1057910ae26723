/*
 * Carries a FlowListModel as data; the field starts as an empty page, not null.
 */
package com.mitevex.ulpos.model;

//关注
public class FollowModel extends Model
{
	private FlowListModel data = new FlowListModel();

	public FlowListModel getData() {
		return data;
	}

	public void setData(FlowListModel data) {
		this.data = data;
	}
	

}
