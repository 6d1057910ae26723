/*
 * Shows a bank picker built from the shared bank list in CouponsConstant and hands the chosen bank
 * on to AddCardContent. onCreate sets up the custom title bar, hides the right button and the sort
 * header, then calls StartList. StartList clears SearchList, refills it through getBank and binds
 * it to a SearchListAdapter sized to the screen width. Tapping a row maps it back to a bank entry,
 * starts AddCardContent with that bank's id as the "bankid" extra and finishes this screen, so
 * going back from the next screen skips the picker.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.adapter.SearchListAdapter;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.BankContentModel;
import com.mitevex.ulpos.model.SearchListModel;

import java.util.ArrayList;

public class AddCard extends Activity implements CouponsActivity {
	private ListView m_ListView;
	private TextView sorttext;
	private SearchListAdapter listadapter;
	/**
	 * Rows for the list, filled by getBank and handed to the adapter in StartList.
	 */
	private ArrayList<SearchListModel> SearchList = new ArrayList<SearchListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.searchreal);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.bankselect);
		m_ListView = (ListView) this.findViewById(R.id.search_listview);
		sorttext = (TextView) this.findViewById(R.id.sort_title);
		sorttext.setVisibility(View.GONE);
		StartList();
	}
	
	
	  private void StartList() {
			SearchList.clear();
			getBank();
			setTitle(R.string.bankselect);
			sorttext.setText(R.string.bankselect);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// A cache color hint of 0 is transparent, so the list keeps the window background
			// while it scrolls.
			m_ListView.setCacheColorHint(0);
			m_ListView.setAlwaysDrawnWithCacheEnabled(true);
			listadapter = new SearchListAdapter(AddCard.this, SearchList, width);
			m_ListView.setAdapter(listadapter);
			m_ListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent it = new Intent(AddCard.this, AddCardContent.class);
					// the list skips the first bank entry, so shift the position by one
					it.putExtra("bankid", CouponsConstant.Banklist.getData().get(position+1).getBankid());
					startActivity(it);
					finish();
				}
			});
		}

	  private void getBank(){
			// Starts at index 1, so entry 0 of the bank list never gets a row; with 4 entries the
			// list shows 3 rows and row 0 stands for entry 1, which is why the click handler adds
			// one.
			for (int i = 1; i < CouponsConstant.Banklist.getData().size(); i++) {
				SearchListModel sm = new SearchListModel();
				sm.setlisttitle(CouponsConstant.Banklist.getData().get(i).getBankname());
				// Every row carries id 0, so rows are told apart only by their position.
				sm.setlistid(0);
				SearchList.add(sm);
			}
	  }
	  @Override
	  protected void onDestroy(){
		  super.onDestroy();
		  Log.v("zzy", " onDestroy");
	  }
	  
	  private void printmsg(String msg) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	        
		}

		public void init() {
			
		}

		/**
		 * Every message falls to the empty default branch, so nothing here reacts to service
		 * results.
		 */
		public void refresh(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

		public void refreshobj(Object... args) {

		}
}
