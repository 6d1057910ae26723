package com.mitevex.coupons.ui.help;

import com.mitevex.coupons.ui.R;

/**
 * Help page: how to use the app, opened from Main's menu.
 */
public class Help extends TextPage {
	public Help() {
		super(R.string.help, R.string.help_text);
	}
}
