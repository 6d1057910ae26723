package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.CodeBean;

/** The {errcode, msg, data} answer of CodeBean. */
public class AddBankBean extends CodeBean {
}
