package com.mitevex.coupons.ui.bean;

// One entry of ShopMoreBean.coupons; nothing reads its fields.
public class CouponBean {
}
