/*
 * Plain view holder caching a list row's layout and its title, content and distence text views.
 */
package com.mitevex.coupons.ui.content;

import android.widget.LinearLayout;
import android.widget.TextView;

public class MapShopListHolder {
       public LinearLayout linear;
       public TextView title;
       public TextView content;
       public TextView distence;
}
