/*
 * Shows a two-level location picker: a left list of areas headed by an all-areas entry and a right
 * list of the blocks in the chosen area. The AreaBean constructor flattens its province, city and
 * area maps into area names plus one block list per area, so left position i matches block list
 * i-1. Left clicks swap the contents of childrenItem, the list the right adapter displays, and
 * right clicks report the pick through OnSelectListener. updateShowText restores a selection by
 * name and scrolls both lists to it.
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
import com.mitevex.coupons.ui.domain.AreaBean;
import com.mitevex.coupons.ui.domain.CityArea;
import com.mitevex.coupons.ui.domain.CityBean;
import com.mitevex.coupons.ui.domain.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 区域
 * 
 */
public class ViewArea extends RelativeLayout implements ViewBaseAction {

	private ListView listView2;
	private ListView listView_left;

	private OnSelectListener mOnSelectListener;
	private TextAdapter earaListViewAdapter, plateListViewAdapter;

	// 区域名称，第一项为全部区域
	private ArrayList<String> groups = new ArrayList<String>();
	// 当前区域下的商圈
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * Block lists keyed from 0, one per area, each without "null" entries; key j belongs to groups
	 * position j+1.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	private LinkedList<String> tItem;
	/**
	 * tEaraPosition starts at 1, the first real area, since position 0 is the all-areas entry.
	 */
	private int tEaraPosition = 1, tBlockPosition = 0;
	private String blockText;
	
	/**
	 * Does nothing on a null argument. An area not found leaves the area selection and right list
	 * as they were; a block not found leaves tBlockPosition as it was.
	 */
	public void updateShowText(String area, String block) {
		if (area == null || block == null)
			return;
		int i = 0;
		for (; i < groups.size(); i++) {
			if (groups.get(i).equals(area)) {
				earaListViewAdapter.setSelectedPosition(i);
				childrenItem.clear();
				// groups 比 children 多出首项“全部区域”
				if (i > 0 && i <= children.size()) {
					childrenItem.addAll(children.get(i - 1));
				}
				plateListViewAdapter.notifyDataSetChanged();
				tEaraPosition = i;
				break;
			}
		}
		for (i = 0; i < childrenItem.size(); i++) {
			// Compares entries with "不限" removed against the trimmed block, so an empty block
			// string matches an entry of just "不限".
			if (childrenItem.get(i).replace("不限", "").equals(block.trim())) {
				plateListViewAdapter.setSelectedPosition(i);
				tBlockPosition = i;
				break;
			}
		}
		
		this.setDefaultSelect();
	}

	/**
	 * Scrolls each list to its stored position; the highlight itself comes from the adapters'
	 * selected positions.
	 */
	public void setDefaultSelect() {
		listView_left.setSelection(tEaraPosition);
		listView2.setSelection(tBlockPosition);
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
	}

	public interface OnSelectListener {
		public void getValue(String distric, String blockStr);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	private String showString = "不限";

	public ViewArea(Context context, AreaBean mAreaBean) {
		super(context);
		init(context, mAreaBean);
	}

	private Map<Integer, List<String>> map;

	private List<String> locations;
	private List<String> areas;

	/**
	 * Only the AreaBean constructor calls init, so with this and the next constructor the lists
	 * and adapters stay null.
	 */
	public ViewArea(Context context) {
		super(context);
	}

	public ViewArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init(Context context,final AreaBean mAreaBean) {
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		listView_left = (ListView) findViewById(R.id.listView_left);
		listView2 = (ListView) findViewById(R.id.listView2);
		//页面初始化的时候进行赋值
		Map<ProvinceBean, Map<CityBean, List<CityArea>>> data = mAreaBean.getData();

		/**
		 * 下面就是首先对获取到的数据进行操作，然后添加到对应的数组中
		 */
		// 获取map的键值对
		Set<Entry<ProvinceBean, Map<CityBean, List<CityArea>>>> entry_pro = data.entrySet();
		// 迭代器
		Iterator<Entry<ProvinceBean, Map<CityBean, List<CityArea>>>> iter_pro = entry_pro.iterator();
		// 初始数组
		map = new HashMap<Integer, List<String>>();
		//初始化区域列表
		areas = new ArrayList<String>();
		// 迭代第一个Map
		while (iter_pro.hasNext()) {//省份遍历
			// 遍历Map
			Entry<ProvinceBean, Map<CityBean, List<CityArea>>> mapentry = iter_pro.next();
			// 获取省份
			mapentry.getKey().toString();
			// 获取第二个map
			Map<CityBean, List<CityArea>> value_citi = mapentry.getValue();

			// 获取第三个存储数据的对象
			Set<Entry<CityBean, List<CityArea>>> entry_citi = value_citi.entrySet();
			Iterator<Entry<CityBean, List<CityArea>>> iter_citi = entry_citi.iterator();
			while (iter_citi.hasNext()) {//城市遍历
				Entry<CityBean, List<CityArea>> mapentry2 = iter_citi.next();
				// 城市名称
				mapentry2.getKey().toString();
				// 该城市下对应的所有地区
				List<CityArea> value_cir = mapentry2.getValue();
				for (int i = 0; i < value_cir.size(); i++) {
					String commCenter = value_cir.get(i).getCommCenter();
					//存储区域
					areas.add(commCenter);   //areas
					// 获取对应地区下面的集合，集合里面存放所有的商圈
					locations = new ArrayList<String>();   //每次遍历存储所有商圈
					locations.addAll(value_cir.get(i).getCenterArea().getLocat());
					//将每个区县所对应的商圈存入map中
					map.put(map.size(), locations);
				}
			}
		}
		//包含所有的
		groups.add(0,"全部区域");
		// groups gains each area after the all-areas entry; children ends with one filtered list
		// per map key.
		for(int i = 0;i<areas.size();i++){
			groups.add(areas.get(i));
			for (int j = 0; j < map.size(); j++) {
				//对应的商圈存入到每个商圈的集合里面
				tItem = new LinkedList<String>();
				List<String> list = map.get(j);
				for (int k = 0; k < list.size(); k++) {
					if(!list.get(k).equals("null")){
						tItem.add(list.get(k));
					}
				}
				children.put(j, tItem);
			}
		}
		earaListViewAdapter = new TextAdapter(context, groups, R.drawable.choose_item_bg, R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		listView_left.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Example with 3 areas: groups has 4 entries and children 3; positions 1 and 2
				// load children 0 and 1, position 3 takes the last branch and loads children 2,
				// and position 0 reports all areas with an empty block.
				if (position < children.size() && position != 0) {
					childrenItem.clear();
					childrenItem.addAll(children.get(position - 1));
					plateListViewAdapter.notifyDataSetChanged();
				}else if(position==0){//如果是全部区域
					showString = "全部区域";
					blockText = "";
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(showString,blockText);
					}
					childrenItem.clear();
					plateListViewAdapter.notifyDataSetChanged();
				}else if(position==children.size()){//最后一个区域
					childrenItem.clear();
					childrenItem.addAll(children.get(position - 1));
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		// Preloads the right list for the default area; with no areas children is empty and this
		// is skipped.
		if (tEaraPosition <= children.size()) {
			childrenItem.addAll(children.get(tEaraPosition-1));
		}
		plateListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_eara_item_press, R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(12);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		listView2.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The clicked block is passed as both the display string and the block.
				showString = childrenItem.get(position);
				blockText = showString;
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString,blockText);
				}
			}
		});
		// The initial text is the preselected block with "不限" stripped, so an entry of only "不限"
		// gives an empty string.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}
		if (showString.contains("不限")) {
			showString = showString.replace("不限", "");
		}
		setDefaultSelect();
	}
	
	public String getShowText() {
		return showString;
	}

}
