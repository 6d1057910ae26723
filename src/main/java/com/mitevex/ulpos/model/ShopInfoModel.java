/*
 * Groups shop page content: two BranchStoreModel lists, a CouContentModel list, a
 * CommentsContentModel list and one ImpressionModel. The four lists start empty while impression
 * starts null, so only getImpression needs a null check unless a setter was given null.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

public class ShopInfoModel
{
	/**
	 * Has the same element type as branchstore, but the two lists are separate objects that are
	 * set and read independently.
	 */
	private ArrayList<BranchStoreModel> shop = new ArrayList<BranchStoreModel>();
	private ArrayList<CouContentModel> coupons = new ArrayList<CouContentModel>();
	private ArrayList<CommentsContentModel> comments = new ArrayList<CommentsContentModel>();
	private ArrayList<BranchStoreModel> branchstore = new ArrayList<BranchStoreModel>();
    private ImpressionModel  impression;
	public ArrayList<BranchStoreModel> getShop() 
	{
		return shop;
	}

	public void setShop(ArrayList<BranchStoreModel> shop) 
	{
		this.shop = shop;
	}

	public ArrayList<CouContentModel> getCoupons() 
	{
		return coupons;
	}

	public void setCoupons(ArrayList<CouContentModel> coupons) 
	{
		this.coupons = coupons;
	}

	public ArrayList<CommentsContentModel> getComments() 
	{
		return comments;
	}

	public void setComments(ArrayList<CommentsContentModel> comments) 
	{
		this.comments = comments;
	}

	public ArrayList<BranchStoreModel> getBranchstore() 
	{
		return branchstore;
	}

	public void setBranchstore(ArrayList<BranchStoreModel> branchstore) 
	{
		this.branchstore = branchstore;
	}
	
    public ImpressionModel getImpression() 
	{
		return impression;
	}

	public void setImpression(ImpressionModel impression) 
	{
		this.impression = impression;
	}

}
