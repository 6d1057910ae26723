/*
 * Shows five fixed category labels in one ListView and reports the code of a tapped row. Both
 * constructors run init, which inflates the layout, sets up the adapter and preselects the row
 * whose code in itemsVaule equals mDistance. A click passes itemsVaule[position] and the
 * selectedPositions list to OnSelectListener when one is set.
 */
package com.mitevex.coupons.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.ExpandTabTextAdapter;

import java.util.LinkedList;
import java.util.List;

public class ViewMultipleSpinner extends RelativeLayout {  
	private final String[] items = { "美食", "酒店", "娱乐", "KTV", "保洁" };  
	/**
	 * Parallel to items, so the label at index i has code itemsVaule[i].
	 */
	private final String[] itemsVaule = { "1", "2", "3", "4", "5" };  
	private String mDistance; 
	private OnSelectListener mOnSelectListener;  
	private ExpandTabTextAdapter adapter;  
	private ListView mListView;  
	/**
	 * Default label, replaced by the matching item when init finds a code match.
	 */
	private String showText="美食"; 
	private List<Integer> selectedPositions = new LinkedList<Integer>(); 
	
    public ViewMultipleSpinner(Context context) {  
        super(context);  
        init(context);  
    }  
    public ViewMultipleSpinner(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    private void init(Context context) {  
        LayoutInflater mInflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mInflater.inflate(R.layout.view_distance, this);  
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_right));  
        
        mListView = (ListView) findViewById(R.id.lv_category_merchant_item);  
        adapter = new ExpandTabTextAdapter(context, items, R.drawable.choose_item_right,  
                R.drawable.choose_eara_item_selector);  
        adapter.setTextSize(17);    
        
        // Stops at the first match, so selectedPositions holds at most one index after this loop.
        for (int i = 0; i < itemsVaule.length; i++) {  
			if (itemsVaule[i].equals(mDistance)) {  
				showText = items[i]; 
				selectedPositions.add(i);
				break;  
			}  
		} 
        // Highlight is set before the list view receives the adapter.
        adapter.setSelectedPositionNoNotify(selectedPositions);
        mListView.setAdapter(adapter);  
        
        adapter.setOnItemClickListener(new ExpandTabTextAdapter.OnItemClickListener() {  
  
            @Override  
            public void onItemClick(View v, int position) {  
            	// The tapped position is not added to selectedPositions here, so listeners get the
            	// list as init left it.
            	if (mOnSelectListener != null) {  
               	 mOnSelectListener.getValue(itemsVaule[position],selectedPositions);  
               }  
            }  
        });     
    } 
    
    public void setOnSelectListener(OnSelectListener onSelectListener) {  
        mOnSelectListener = onSelectListener;  
    }  
  
    /**
     * distance is the tapped row's code; for example tapping row 3, KTV, sends "4".
     */
    public interface OnSelectListener {  
        public void getValue(String distance,List<Integer> selectedPositions);  
    }  
}
