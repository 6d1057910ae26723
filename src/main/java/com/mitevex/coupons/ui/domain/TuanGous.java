package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.ShopTuan;

/** The same deal as ShopTuan, under the name the v2 shop screens use. */
public class TuanGous extends ShopTuan {
}
