/*
 * Shows a two-row list for choosing a sex and returns the choice to the calling activity. onCreate
 * sets up the custom title bar and list view, then StartList fills the list through getBank and
 * wires the row click. Tapping a row sets a RESULT_OK result that carries the row position under
 * the SEX key, then closes the screen. The left title button closes it without setting a result.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.adapter.SearchListAdapter;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.SearchListModel;

import java.util.ArrayList;

public class ChangeSex extends Activity implements CouponsActivity {
	private SearchListAdapter listadapter;
	private ArrayList<SearchListModel> SearchList = new ArrayList<SearchListModel>();
	private ListView m_ListView;
	private LinearLayout search_linear;
	private TextView sorttext;
	/**
	 * Extra key for the chosen row in the result intent. The value is put as an int position, so a
	 * caller reads it back as an int.
	 */
	public static String SEX = "SEX";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.searchreal);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) this.findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangeSex.this.finish();
			}
		});
		Button title_right = (Button) this.findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		
		
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.setsex);
		
	
		m_ListView = (ListView) this.findViewById(R.id.search_listview);
		sorttext = (TextView) this.findViewById(R.id.sort_title);
		StartList();

	}
	private void StartList() {
		// Clearing first means the two rows cannot be added twice if StartList runs again.
		SearchList.clear();
		getBank();
		sorttext.setVisibility(View.GONE);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		m_ListView.setCacheColorHint(0);
		m_ListView.setAlwaysDrawnWithCacheEnabled(true);

		listadapter = new SearchListAdapter(this, SearchList, screenWidth);
		m_ListView.setAdapter(listadapter);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes SearchList, which has no header rows. So 0 is the man row
				// and 1 the women row, in the order getBank adds them.
				intent.putExtra(SEX, position);
				setResult(RESULT_OK, intent);
				finish();
		
			}

		});
	}
	/**
	 * Adds exactly two entries, man and then women, each with listid 0. Their order fixes which
	 * position the click handler returns.
	 */
	private void getBank() {
		// 绑定男
		SearchListModel manModel = new SearchListModel();
		manModel.setlisttitle(getResources().getString(R.string.man));
		manModel.setlistid(0);
		SearchList.add(manModel);
		//绑定女
		SearchListModel womenModel = new SearchListModel();
		womenModel.setlisttitle(getResources().getString(R.string.women));
		womenModel.setlistid(0);
		SearchList.add(womenModel);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("zzy", " onDestroy");
	}

	private void printmsg(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

	public void init() {

	}

	/**
	 * This screen sends no server tasks, so refresh reads the command and acts on nothing.
	 */
	public void refresh(Message msg) {
		int cmd = msg.what;
	}

	public void refreshobj(Object... args) {
		
	}

}
