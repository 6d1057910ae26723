/*
 * An empty list screen that adds nothing to ListActivity.
 */
package com.mitevex.coupons.ui;

import android.app.ListActivity;

public class CityListActivity extends ListActivity {
}
