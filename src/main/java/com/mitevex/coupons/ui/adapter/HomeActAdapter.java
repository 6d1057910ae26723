/*
 * Builds the home screen's list of hot activities, one row per HotBean, reusing rows through a
 * ViewHolder stored in each view's tag. A row shows the activity picture or a placeholder, its
 * name, its HTML content flattened to plain text, and its start and end times joined by "至".
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.HotBean;

import java.util.List;

/**
 * @FileName: HomeActAdapter.java
 * @Package: com.mitevex.coupons.ui.adapter
 * @Description:首页的热点活动的适配器
 * 
 */
public class HomeActAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotBean> hotbeans;

	public HomeActAdapter(Context mContext, List<HotBean> hotbeans) {
		super();
		this.mContext = mContext;
		this.hotbeans = hotbeans;
	}

	@Override
	public int getCount() {
		// Reads the list size on each call, so the list passed in must stay non-null.
		return hotbeans.size();
	}

	@Override
	public Object getItem(int position) {
		return hotbeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows read them
		// back from the tag.
		if (convertView == null) {
			/** 获取自定义ListView适配器的输入视图  **/
			convertView = View.inflate(mContext, R.layout.home_act, null);
			holder = new ViewHolder();
			holder.act_icon = (ImageView) convertView
					.findViewById(R.id.act_icon);
			holder.hotname = (TextView) convertView
					.findViewById(R.id.hotname);
			holder.hotcontent = (TextView) convertView
					.findViewById(R.id.hotcontent);
			holder.hottime = (TextView) convertView
					.findViewById(R.id.hottime);
			holder.rl_home_act = (RelativeLayout) convertView.findViewById(R.id.rl_home_act);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is tagged with its row before loadImage receives the same position.
		holder.act_icon.setTag(position);
		Bitmap bmp = BaseApplication.imageLoader.loadImage(
				hotbeans.get(position).getPic(), holder.act_icon, position,
				true);
		if (bmp != null) {
			holder.act_icon.setImageBitmap(bmp);
		} else {
			holder.act_icon.setImageResource(R.drawable.defalt_image);
		}
		holder.hotname.setText(hotbeans.get(position).getEname());
		
		String html= hotbeans.get(position).getContent();
		// Html.fromHtml turns the markup into styled text and toString drops the styling; the
		// regex then strips every whitespace character, including spaces between words, so "<p>a
		// b</p>" becomes "ab".
		CharSequence trimmed = Html.fromHtml(html);
	    String str =  trimmed.toString().replaceAll("\\s*", "");
		holder.hotcontent.setText(str);
		// Start A and end B display as "A至B".
		holder.hottime.setText(hotbeans.get(position).getStime() + "至"
				+ hotbeans.get(position).getEtime());
		return convertView;
	}

	/**   视图持有者   **/
	class ViewHolder {

		ImageView act_icon;
		TextView hotname;
		TextView hotcontent;
		TextView hottime;
		RelativeLayout rl_home_act;
	}
}
