package com.mitevex.coupons.ui.bean;

/** The same bank activity as BankAct, under the name the shop detail uses. */
public class ShopBankActs extends BankAct {
}
