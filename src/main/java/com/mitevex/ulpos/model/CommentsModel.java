/*
 * Carries a CommentsPageModel as data; unlike most sibling models, the field starts null.
 */
package com.mitevex.ulpos.model;

//评论
public class CommentsModel extends Model
{
	private CommentsPageModel data;

	public CommentsPageModel getData() {
		return data;
	}

	public void setData(CommentsPageModel data) {
		this.data = data;
	}

}
