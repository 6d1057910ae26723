package com.mitevex.coupons.ui.bean;

// One entry of BankBinDataMore.bankacts_shop; nothing reads its fields.
public class ActShops {
}
