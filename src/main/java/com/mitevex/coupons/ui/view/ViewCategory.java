/*
 * Builds a two-column category picker. The left ListView shows one row per entry in
 * Constants.MERCHANTCATEGORYS, and the right ListView shows the sub-categories of the selected
 * left row, taken from children. Only the ShopCategory constructor calls init, which inflates the
 * layout, builds groups and children, and wires both adapters. A left-row click refills the shared
 * childrenItem and childrenId lists behind the right adapter. A right-row click reports the chosen
 * name and id through OnSelectListener, and showString keeps the last text for getShowText.
 */
package com.mitevex.coupons.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.ExpandAdaper;
import com.mitevex.coupons.ui.bean.ShopCategory;
import com.mitevex.coupons.ui.bean.ShopCategotyList;
import com.mitevex.coupons.ui.bean.ShopChild;
import com.mitevex.coupons.ui.domain.CategoryData;
import com.mitevex.coupons.ui.domain.Group;
import com.mitevex.coupons.ui.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewCategory extends RelativeLayout implements ViewBaseAction { 
 
    private OnSelectListener mOnSelectListener; 
 
    private ListView regionListView, plateListView; 
 
    private ArrayList<Group> groups = new ArrayList<Group>(); 
    /**
     * The right adapter is built over this list and the handlers refill it in place; childrenId
     * stays index-aligned with it.
     */
    private LinkedList<String> childrenItem = new LinkedList<String>(); 
    private LinkedList<Integer> childrenId = new LinkedList<Integer>(); 
    /**
     * The left row at position p keeps its sub-categories under key p - 1, because row 0 has none.
     */
    private SparseArray<LinkedList<CategoryData>> children = new SparseArray<LinkedList<CategoryData>>(); 
 
    private ExpandAdaper earaListViewAdapter; 
    private TextAdapter plateListViewAdapter; 
 
    private int id;
    private CategoryData data; 
    
    /**
     * Selected left and right rows. The left one starts at 1, the first row that has children.
     */
    private int tEaraPosition = 1,tBlockPosition = 0;
    private String showString="不限";
    private List<ShopChild> shopList;

	/**
	 * Does not call init, so the list views and adapters are left unset.
	 */
	public ViewCategory(Context context) { 
        super(context); 
    } 
 
    public ViewCategory(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 
    public ViewCategory(Context context, ShopCategory shopCategory) {  
        super(context);  
        init(context , shopCategory);  
    } 
  
	/**
	 * Finds the left row whose name equals showArea and, when p is in 1..children.size(), reloads
	 * the child lists from key p - 1. It then selects the first child whose name, with 不限 removed,
	 * equals the trimmed showBlock, and scrolls both lists. A null argument returns at once; an
	 * unmatched name keeps the earlier positions.
	 */
	public void updateShowText(String showArea,String showBlock) {  
        if (showArea == null||showBlock == null) {  
            return;  
        }  
        for (int p = 0; p < groups.size(); p++) {  
            if (groups.get(p).getName().equals(showArea)) {  
                earaListViewAdapter.setSelectedPosition(p);  
                childrenItem.clear();  
                childrenId.clear();  
                // Row 0 has no children; for example p = 3 reads children key 2.
                if (p > 0 && p <= children.size()) {  
                    for (int j = 0; j < children.get(p - 1).size(); j++) {  
                        childrenItem.add(children.get(p - 1).get(j).getName());  
                        childrenId.add(children.get(p - 1).get(j).getId());  
                    }  
                }  
                tEaraPosition = p;  
                break;  
            }  
        }  
        for (int j = 0; j < childrenItem.size(); j++) {  
            if (childrenItem.get(j).replace("不限", "").equals(showBlock.trim())) {  
                plateListViewAdapter.setSelectedPosition(j);  
                tBlockPosition = j;  
                break;  
            }  
        }  
        setDefaultSelect(); 
    } 

    private void init(Context context,ShopCategory shopCategory) { 
    	LayoutInflater mInflater = (LayoutInflater) context 
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    mInflater.inflate(R.layout.view_region, this, true); 
	    regionListView = (ListView) findViewById(R.id.listView_left);
	    plateListView = (ListView) findViewById(R.id.listView2);
	    Group group = null;
	    LinkedList<CategoryData> tItem;
	    CategoryData data1,data0;
	    for(int i = 0;i<Constants.MERCHANTCATEGORYS.length;i++){
	    	group = new Group();  
	        group.setImage(Constants.MERCAHANTICONS[i]);
	        group.setName(Constants.MERCHANTCATEGORYS[i]);  
	        groups.add(group);  
	        // With null or empty data, children stays empty and only the left column gets rows.
	        if(shopCategory.getData() != null && shopCategory.getData().size() != 0){
	        	// Reads the first 18 data entries into keys 0 to 17. This runs again on every
	        	// outer pass, replacing the same keys with new lists.
	        	for(int j = 0;j<18;j++){
	        		ShopCategotyList shopChilds = shopCategory.getData().get(j);
	        		shopList = shopChilds.getChild();
	        		tItem = new LinkedList<CategoryData>();
	        		// Each child list starts with a 全部 entry whose id is Constants.IDS[j],
	        		// followed by the key/value pairs of that entry's children.
	        		data0 = new CategoryData();
	        		data0.setId(Constants.IDS[j]);
	        		data0.setName("全部");
	        		tItem.add(data0);
	        		for(int k = 0;k<shopList.size();k++){
	        			data1 = new CategoryData();  
	        			data1.setId(shopList.get(k).getKey());
	        			data1.setName(shopList.get(k).getValue());
		                tItem.add(data1);  
		            }
		            children.put(j, tItem);  
		        }
	        }
	    }
	    earaListViewAdapter = new ExpandAdaper(context, groups,  
	                R.drawable.choose_item_bg, R.drawable.choose_eara_item_selector);  
	    earaListViewAdapter.setTextSize(14);  
	    // Sets the highlight before the adapter is attached to the list view.
	    earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);  
	    regionListView.setAdapter(earaListViewAdapter);  
	    earaListViewAdapter.setOnItemClickListener(new ExpandAdaper.OnItemClickListener() { 
	         @Override  
	         public void onItemClick(View v, int position) { 
	         // Rows 1 to children.size() load key position - 1. Row 0 empties the right list and
	         // reports 全部分类 with id 0 at once.
	         if (position < children.size()&&position != 0) {  
                 childrenItem.clear();  
                 childrenId.clear();
                 for (int i = 0; i < children.get(position - 1).size(); i++) { 
                     childrenItem.add(children.get(position - 1).get(i).getName());  
                     childrenId.add(children.get(position - 1).get(i).getId());
                 }  
                 plateListViewAdapter.notifyDataSetChanged(); 
	         }else if(position == 0){
	        	 showString ="全部分类";
	        	 id = 0;
	        	 if(mOnSelectListener != null)  
	        		 mOnSelectListener.getValue(showString, id); 
	        	 childrenItem.clear();  
                 childrenId.clear();
                 plateListViewAdapter.notifyDataSetChanged(); 
	         }else if(position == children.size()){ 
                 childrenItem.clear();  
                 childrenId.clear();
                 for (int i = 0; i < children.get(position - 1).size(); i++) { 
                     childrenItem.add(children.get(position - 1).get(i).getName());  
                     childrenId.add(children.get(position - 1).get(i).getId());
                 }  
                 plateListViewAdapter.notifyDataSetChanged(); 
               
             } 
	         } 
	     }); 
	     // Pre-fills the right column for the starting left row (1 gives key 0) before its adapter
	     // is created.
	     if (tEaraPosition < children.size()) {  
	         for (int i = 0; i < children.get(tEaraPosition-1).size(); i++) {  
	             childrenItem.add(children.get(tEaraPosition-1).get(i).getName());  
	             childrenId.add(children.get(tEaraPosition-1).get(i).getId());
	         }  
	     }  
	     // The handlers change childrenItem in place and then call notifyDataSetChanged on this
	     // adapter.
	     plateListViewAdapter = new TextAdapter(context, childrenItem,  
	                R.drawable.choose_eara_item_press, R.drawable.choose_plate_item_selector);  
	     plateListViewAdapter.setTextSize(12);  
	     plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);  
	     plateListView.setAdapter(plateListViewAdapter);  
	     plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() { 
	  
			@Override  
	         public void onItemClick(View v, int position) { 
	        	 // position indexes both childrenItem and childrenId, which the same loops fill.
	        	 showString = childrenItem.get(position);
	        	 id = childrenId.get(position);
	            
	        	 if(mOnSelectListener != null)  
	                 mOnSelectListener.getValue(showString, id);  
	         } 
	     }); 	
	    // Seeds the reported text and id from the starting right row if it exists. Otherwise
	    // showString keeps 不限, which the next step strips to an empty string.
	    if (tBlockPosition < childrenItem.size()) {  
            showString = childrenItem.get(tBlockPosition);
            id = childrenId.get(tBlockPosition); 
        }  
	    if (showString.contains("不限")) {  
            showString = showString.replace("不限", "");  
        } 
	     setDefaultSelect();
    } 
   
   
    
    /**
     * Only scrolls each ListView to its stored row; the adapters' highlight is left as is.
     */
    public void setDefaultSelect() {  
        regionListView.setSelection(tEaraPosition);  
        plateListView.setSelection(tBlockPosition);  
    } 
    
    @Override  
    public void show() {  
        
    }  
  
    @Override  
    public void hide() {  
  
    }  
    
    /**
     * Set by init, by a right-row click or by a row-0 click, but not by updateShowText.
     */
    public String getShowText() { 
        return showString; 
    } 
 
    public void setOnSelectListener(OnSelectListener onSelectListener) { 
        mOnSelectListener = onSelectListener; 
    } 
 
    public interface OnSelectListener { 
        public void getValue( String showText,int id); 
    } 
 
}
