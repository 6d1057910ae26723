package com.mitevex.ulpos.model;

//类别（province.db）
public class CouponsSortModel extends CouponsCountyModel {
}
