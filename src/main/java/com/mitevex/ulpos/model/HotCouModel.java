package com.mitevex.ulpos.model;

//热门有惠（旧版）
public class HotCouModel extends HotCouListModel {
}
