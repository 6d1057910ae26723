package com.mitevex.coupons.ui.domain;

// One entry of TuanGoShop.shops; nothing reads its fields.
public class GoShop {
}
