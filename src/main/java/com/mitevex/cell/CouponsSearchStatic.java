/*
 * Holds fixed lookup tables for a coupon search screen: Chinese province names, bank names with
 * their icons and ids, distance choices, map or list view modes, merchant category names with ids
 * and icons, and a run of coupon icon resources. The arrays are read by position, so entries that
 * belong together share an index. For example, index 7 of bank is 招商银行 and index 7 of bankid is
 * 13. Index 10 of sort is 家居建材, which pairs with sortid 244 and sort_img select_18.
 */
package com.mitevex.cell;

import com.mitevex.coupons.ui.R;

/**
 * Has only static arrays and no methods. All of them are final except PROVINCE, which other code
 * can replace. In bankimg, index 0 holds 0 for 全部银行, so that entry has no icon resource. In
 * distanceContent, the labels map in order to distanceContentvalue, so "3公里" gives 3. The two sort
 * arrays and sort_img each hold 18 entries. The ids in sortid are not in the order of their index.
 * resImgId lists z_0 through z_50, which is 51 drawables.
 */
public class CouponsSearchStatic {
	/*
	 * 省份名称
	 */
	public static String[] PROVINCE = {"北京", "天津", "上海", "重庆", "广东", 
		"广西", "湖南", "湖北", "浙江", "福建", "江苏", "江西", "海南", "四川", 
		"安徽", "河北", "河南", "山东", "山西", "云南", "吉林", "陕西", "贵州", "甘肃", 
		"辽宁", "宁夏", "青海", "西藏", "新疆", "黑龙江", "内蒙古"};
	
	/*
	 * 银行名称
	 */
	public static final String bank[] = {"全部银行", "工商银行", "农业银行", 
			"中国银行", "建设银行", "交通银行", "邮政储蓄银行", "招商银行", 
		    "平安银行", "深圳发展银行", "深圳农村商业银行", "广发银行", "光大银行", 
		     "中信银行", "民生银行", "浦发银行", "兴业银行", "华夏银行", "北京银行", 
		     "上海银行", "广州银行", "华润银行", "浙商银行", "湛江市商业银行", "渤海银行", "宁波银行", 
		     "东莞银行", "恒丰银行", "渣打银行", "东亚银行", "其他银行"};
	
	/*
	 * 银行图标
	 */
	public static final int bankimg[] = {0, R.drawable.bank01, R.drawable.bank02, R.drawable.bank03, R.drawable.bank04, 
		R.drawable.bank05, R.drawable.bank06, R.drawable.bank07, R.drawable.bank08, R.drawable.bank09, 
		R.drawable.bank10, R.drawable.bank11, R.drawable.bank12, R.drawable.bank13, R.drawable.bank14, 
		R.drawable.bank15, R.drawable.bank16, R.drawable.bank17, R.drawable.bank18, R.drawable.bank19, 
		R.drawable.bank20, R.drawable.bank21, R.drawable.bank22, R.drawable.bank23, R.drawable.bank24, 
		R.drawable.bank25, R.drawable.bank26, R.drawable.bank27, R.drawable.bank28, R.drawable.bank29,
		R.drawable.bank30, 0};
	
	/*
	 * 银行ID
	 */
	public static final int[] bankid = {0, 1, 2, 3, 4, 5, 6, 13, 16, 12, 22, 11, 8, 
		7, 10, 15, 14, 9, 20, 21, 27, 30, 19, 29, 18, 28, 26, 17, 24, 23, 100};
	
	/*
	 * 活动距离
	 */
	public static final String[] distanceContent = new String[] {
			"1公里", "3公里", "5公里" };

	/*
	 * 活动距离code对应
	 */
	public static final int[] distanceContentvalue = new int[] { 1, 3, 5 };

	/*
	 * 搜索列表
	 */
	public static final String[] compositorContent = new String[] { "地图模式",
			"列表模式" };

	/*
	 * 分类名称
	 */
	public static final String[] sort = { "商户类别", "餐饮美食", "休闲娱乐", "购物逛街",
			"魅力丽人", "健身养生", "旅游出行", "酒店住宿", "教育培训", "医疗保健", "家居建材",
			"汽车服务",

			"金融证券", "生活便利", "买房租房", "老字号","数码快印",
			"其它" };

	/*
	 * 分类code
	 */
	public static final int[] sortid = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 244, 10 ,
			11, 12, 13, 14, 243, 15};

	/*
	 * 分类图标
	 */
	public static final int[] sort_img = { R.drawable.select_0,
			R.drawable.select_3, R.drawable.select_4, R.drawable.select_5,
			R.drawable.select_6, R.drawable.select_7, R.drawable.select_8,
			R.drawable.select_9, R.drawable.select_10, R.drawable.select_11,R.drawable.select_18,
			R.drawable.select_12, R.drawable.select_13, R.drawable.select_14,
			R.drawable.select_15, R.drawable.select_16,R.drawable.select_19,
			R.drawable.select_17 };
	
	/*
	 * 代金券图标
	 */
	public static final int[] resImgId = {
		R.drawable.z_0, R.drawable.z_1, R.drawable.z_2, R.drawable.z_3, R.drawable.z_4, 
		R.drawable.z_5, R.drawable.z_6, R.drawable.z_7, R.drawable.z_8, R.drawable.z_9,
		R.drawable.z_10, R.drawable.z_11, R.drawable.z_12, R.drawable.z_13, R.drawable.z_14, 
		R.drawable.z_15, R.drawable.z_16, R.drawable.z_17, R.drawable.z_18, R.drawable.z_19,
		R.drawable.z_20, R.drawable.z_21, R.drawable.z_22, R.drawable.z_23, R.drawable.z_24, 
		R.drawable.z_25, R.drawable.z_26, R.drawable.z_27, R.drawable.z_28, R.drawable.z_29,
		R.drawable.z_30, R.drawable.z_31, R.drawable.z_32, R.drawable.z_33, R.drawable.z_34, 
		R.drawable.z_35, R.drawable.z_36, R.drawable.z_37, R.drawable.z_38, R.drawable.z_39,
		R.drawable.z_40, R.drawable.z_41, R.drawable.z_42, R.drawable.z_43, R.drawable.z_44, 
		R.drawable.z_45, R.drawable.z_46, R.drawable.z_47, R.drawable.z_48, R.drawable.z_49,
		R.drawable.z_50
	};
	
}
