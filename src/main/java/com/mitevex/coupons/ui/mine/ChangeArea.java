/*
 * Lets the user pick a province and a city from an expandable list and returns both positions to
 * the caller. The groups come from CouponsConstant.ChangeArealist, a shared list that getCity
 * fills once from CouponsSearchStatic.PROVINCE and the city rows in SearchDb, so later visits
 * reuse it. onCreate binds the adapter before getCity runs, and onResume then refreshes the
 * adapter so it shows what getCity added. A child click returns 1-based "province" and "city"
 * extras with RESULT_OK and finishes.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.adapter.ChangeAreaAdapter;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouponsAttentionContentModel;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.CouponsMyAttentionModel;

import java.util.ArrayList;
import java.util.List;

public class ChangeArea extends Activity implements CouponsActivity {
	public static String AREA = "AREA";
	private ChangeAreaAdapter adapater = null;
	private ListView pocketlistview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.changearea);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.setaddress);
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

		// The adapter is built over the shared list before getCity fills it, which is why onResume
		// notifies it.
		adapater = new ChangeAreaAdapter(this, CouponsConstant.ChangeArealist);

		expandableListView.setAdapter(adapater);
		expandableListView.setGroupIndicator(null);
		expandableListView.setCacheColorHint(0);

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition,
							long id) {
						Intent intent=new Intent();
						// Positions start at 0 and the extras start at 1: the third city of the
						// first province returns province 1, city 3.
						intent.putExtra("province",groupPosition+1);
						intent.putExtra("city", childPosition+1);
						setResult(RESULT_OK, intent);
						finish();
						return true;
					}
				});
		getCity();
	}

	public void getCity() {
		List<CouponsCountyModel> citylist = new ArrayList<CouponsCountyModel>();
		// The list is built only while it is empty, so the database is read on the first visit and
		// the shared list is reused after that.
		if (CouponsConstant.ChangeArealist.size() == 0) {
			for (int i = 0; i < CouponsSearchStatic.PROVINCE.length; i++) {
				// Province numbers sent to the database start at 1, matching the extras returned
				// on a click.
				new SearchDb(this).searchCity(i+1, citylist, 1);
				CouponsMyAttentionModel m = new CouponsMyAttentionModel();
				m.setcouponscontent(CouponsSearchStatic.PROVINCE[i]);
				// Copies each name now held in citylist into the current group as a child row.
				for(int j = 0;j < citylist.size() ;j++){  
					CouponsAttentionContentModel k = new CouponsAttentionContentModel();
					k.setcouponscontent(citylist.get(j).getName());
					m.getList().add(k);
				} 
				CouponsConstant.ChangeArealist.add(m);
			}
		}
	}

	/**
	 * Builds one group named g with one child for each string in c and appends it to the shared
	 * list.
	 */
	private void addInfo(String g, String[] c) {
		CouponsMyAttentionModel m = new CouponsMyAttentionModel();
		m.setcouponscontent(g);
		for (int i = 0; i < c.length; i++) {
			CouponsAttentionContentModel k = new CouponsAttentionContentModel();
			k.setcouponscontent(c[i]);
			m.getList().add(k);
		}
		CouponsConstant.ChangeArealist.add(m);
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

	}

	public void init() {

	}

	protected void onResume() {
		super.onResume();
		// Tells the adapter that the shared list may have grown since it was bound.
		adapater.notifyDataSetChanged();
	}

	public void refresh(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	public void refreshobj(Object... args) {

	}
}
