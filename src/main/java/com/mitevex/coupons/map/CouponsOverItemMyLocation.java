/*
 * Marks a single point on the Baidu map, titled as the current location. It draws that title as
 * blue text at the point and, when the constructor flag ifdrawcircle is set, a range circle whose
 * radius is curmetre kilometres. size is fixed at 1 and createItem always returns the one item, so
 * populate and draw handle only this point. changeCurMetre sets a new radius and repopulates, and
 * the change shows on the next draw. The marker is drawn last, over the text and the circle.
 */
package com.mitevex.coupons.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.mitevex.coupons.ui.R;

/**
 * 百度地图中自己位置标记
 */
public class CouponsOverItemMyLocation extends ItemizedOverlay<OverlayItem> {
    /**
     * The only item; it must be assigned before populate, because populate calls createItem.
     */
    private OverlayItem GeoList=null;
    private Drawable marker;
    private Context mContext;//上下文
    private GeoPoint curGeo;
    private int curmetre=0;
    /**
     * Set only in the constructor; when false, neither curmetre nor changeCurMetre changes what is
     * drawn.
     */
    private boolean ifdrawcircle=false;//绘制圈
    
    /**
     * 构造函数
     * @param marker位置标识符
     * @param context上下文
     * @param curGeo 当前所在地
     */
    public CouponsOverItemMyLocation(Drawable marker, Context context,GeoPoint curGeo,int metre,boolean ifdrawcircle) {
        super(boundCenterBottom(marker));
        this.marker = marker;
        mContext = context;
        this.curGeo=curGeo;
        curmetre=metre;
        this.ifdrawcircle = ifdrawcircle;
        //标题为"当前位置"
        GeoList =new OverlayItem(curGeo, mContext.getResources().getString(R.string.curlocation), mContext.getResources().getString(R.string.yourcurlocation));
        populate();// createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法。注意这里面有用到GeoList，所以要放写的代码下面，不然会报null异常
        //populate()；方法的执行实际调用createItem(i)方法
    }
    /**
     * The new radius only shows when ifdrawcircle is true.
     */
    public void changeCurMetre(int meter){
    	curmetre=meter;
    	populate();
    }
    public void addOverlay() {
        populate();
    }
    /**
     * 实现绘制功能
     * */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    	Projection projection = mapView.getProjection();
    	OverlayItem overLayItem=null;
    	String title="";
        // Runs once, because size is always 1.
        for (int index = size() - 1; index >= 0; index--) { // 遍历GeoList
        	overLayItem = getItem(index); // 得到给定索引的item
        	title = overLayItem.getTitle();       	
            Point point = projection.toPixels(overLayItem.getPoint(), null);//经纬度转换为平面坐标 
            Paint paintText=new Paint();
            paintText.setAntiAlias(true);
            paintText.setColor(Color.BLUE);
            paintText.setTextSize(15);//默认字体大小
            // Moves the text left by 15/2 pixels per character: a 4-character title starts 60/2 =
            // 30 pixels left of the point and 10 pixels below it.
            canvas.drawText(title, point.x-title.length()*15/2, point.y+10, paintText);//画出坐标
            //设置优惠券查看距离指标，默认不显示
            if(ifdrawcircle){
                 //距离（公里）转换为屏幕像素
            	float pixels=projection.metersToEquatorPixels(curmetre*1000);
            	//修改画笔为填充效果
                paintText.setStyle(Paint.Style.FILL);
                //设置填充颜色
                paintText.setColor(mContext.getResources().getColor(R.color.map_gray));
                //填充坐标区域
                canvas.drawCircle(point.x, point.y, pixels, paintText);
                //修改画笔为笔触效果
                paintText.setStyle(Paint.Style.STROKE);
                //设置笔触颜色
                paintText.setColor(mContext.getResources().getColor(R.color.zzy_blue));
                //填充笔触圆圈
                canvas.drawCircle(point.x, point.y, pixels, paintText);
           }
        }
        // Called last so the marker sits above both the label and the circle.
        super.draw(canvas, mapView, shadow); 
        // Sets the marker's bounds again so its bottom centre sits on the point; the return value
        // is not used.
        boundCenterBottom(marker);

    }
    
    @Override
    protected OverlayItem createItem(int i) {//createItem这个方法方法是根据geoList调用的
        // Ignores the index, since there is only one item.
        return GeoList;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    protected boolean onTap(int i)//点中坐标时调用这个方法
    {
        // Tapping only gives the single item focus; no message goes out.
        setFocus(GeoList);
        return true;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapview)//点Marker以外的位置时调用这个方法
    {
    	 return super.onTap(p, mapview);       
    }
 
}
