/*
 * Shows each coupon in a caller-supplied list as a tappable map marker, with the shop name drawn
 * as blue text at the point. addOverlay rebuilds the items from the coupons, converting degrees to
 * microdegrees, and then calls populate so the map re-reads them through size and createItem.
 * Tapping marker i sends coupon i to the handler, so the items and the coupon list must stay in
 * step.
 */
package com.mitevex.coupons.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.mitevex.ulpos.model.CouContentModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能：添加marker，地图上标记点,有气泡显示
 */
public class CouponsOverItem extends ItemizedOverlay<OverlayItem> {
    /**
     * Starts empty, so the overlay made by the constructor shows no markers until addOverlay runs.
     */
    private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();;
    private Drawable marker;
    private Context mContext;
    private Handler handler;
    private GeoPoint curGeo;
    private ArrayList<CouContentModel> CouponsList;

    public CouponsOverItem(Drawable marker, Context context,GeoPoint curGeo,ArrayList<CouContentModel> CouponsList,Handler handler) {
        super(boundCenterBottom(marker));
        this.marker = marker;
        mContext = context;
        this.curGeo=curGeo;
        this.CouponsList=CouponsList;
        this.handler = handler;
       
        populate();// createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法
    }

    public void addOverlay() {
    	GeoList.clear();	
    	for(int i=0;i<CouponsList.size();i++){
    		// For example, a latitude of 39.915 times 1E6 gives 39915000; the int cast drops
    		// anything smaller than one microdegree.
    		GeoPoint p1 = new GeoPoint((int)(CouponsList.get(i).getLatDouble()*1E6), (int)(CouponsList.get(i).getLngDouble()*1E6));// 用给定的经纬度构造一个GeoPoint，单位是微度
            GeoList.add(new OverlayItem(p1, CouponsList.get(i).getShopname(),CouponsList.get(i).getDiscount()));//添加overlay
           //overlay的标标题名，和优惠券名称
    	}
        // Must follow the rebuild so the map re-reads size and createItem; without it the old
        // markers stay.
        populate();
    }

    //绘制商家名称
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    	Projection projection = mapView.getProjection();
    	OverlayItem overLayItem=null;
    	String title="";
    	Paint paintText=new Paint();
    	paintText.setAntiAlias(true);
    	paintText.setColor(Color.BLUE);
    	paintText.setTextSize(15);//默认字体大小
        // Labels are drawn before super.draw, so the markers are painted over the text.
        for (int index = size() - 1; index >= 0; index--) { // 遍历GeoList
        	overLayItem = getItem(index); // 得到给定索引的item
        	title = overLayItem.getTitle();       	
            Point point = projection.toPixels(overLayItem.getPoint(), null);
            // Moves the text left by half of 15 pixels per character to roughly centre it: a
            // 3-character title moves 45/2 = 22 pixels with integer division.
            canvas.drawText(title, point.x-title.length()*15/2, point.y+10, paintText);
        }
        super.draw(canvas, mapView, shadow); 
        boundCenterBottom(marker);
    }
    @Override
    protected OverlayItem createItem(int i) {
        return GeoList.get(i);
    }

    @Override
    public int size() {
        return GeoList.size();
    }
    /**
     * 便于切换到其他地点
     * @return
     */
    public GeoPoint getGoalPoint(){
    	// Gives the first coupon's point, or null before any items are built.
    	if(!GeoList.isEmpty() && GeoList.get(0)!=null)
    		return GeoList.get(0).getPoint();
    	return null;
    }
    /*
     * 当你点击的时候 调用本方法
     */
    @Override
    protected boolean onTap(int i) {
        setFocus(GeoList.get(i));
       
        // Item i and coupon i match only while CouponsList has not changed since the last
        // addOverlay.
        CouContentModel couContentModel = CouponsList.get(i);
        if (couContentModel != null && handler != null) {
            // Sends what=9, arg1 and arg2 zero, and the coupon as obj.
            handler.sendMessage(Message.obtain(handler, 9, 0, 0, couContentModel));
        }
        return (true);
    }

    /*
     * 当点击不是marker的时侯，调用本方法
     * 有参数MapView mapview
     * @see com.baidu.mapapi.ItemizedOverlay#onTap(com.baidu.mapapi.GeoPoint, com.baidu.mapapi.MapView)
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapview) {
    	
    	 return super.onTap(p, mapview);   
    }
}
