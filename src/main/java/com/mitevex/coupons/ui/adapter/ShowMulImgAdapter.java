/*
 * Fills a grid of square image cells for the pictures of one folder and marks the ones the caller
 * has selected. The constructor derives the cell side from the screen width, and getView sizes
 * each cell to it and shows a placeholder. It then reads the picture's orientation and asks the
 * shared MyImageLoader for the thumbnail, or for the full-size file when no thumbnail exists. The
 * selection map and folder path come from the caller, and setLoad switches the flag passed with
 * every load request.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ImageFloderData;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ShowMulImgAdapter extends BaseAdapter {
    private int height;
    private Context context;
    private List<ImageFloderData> list;
    private String mDirPath;
    /**
     * Keyed by folder path, a slash and the entry's big-path name; a true value shows the select
     * mark.
     */
    private Map<String, Boolean> isSelected;
    private boolean canLoad;

    public ShowMulImgAdapter(Context context, List<ImageFloderData> list,
                             String mDrirPath, Map<String, Boolean> isSelect) {
        super();
        this.context = context;
        this.list = list;
        this.mDirPath = mDrirPath;
        canLoad = true;
        isSelected = isSelect;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Four cells across, after taking 3 × 2 density-scaled pixels off the width; for example
        // width 1080 and density 3 give (1080 − 18) / 4 = 265 after truncation.
        height = (int) ((wm.getDefaultDisplay().getWidth() - 3 * 2
                * BaseApplication.phone_density) / 4);
    }

    // 设置图片是否加载的状态
    public void setLoad(boolean can) {
        canLoad = can;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.show_mul_image_item,
                    null);
            ImageView image = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            // Only a freshly inflated view sets the image size; recycled views already carry it.
            image.getLayoutParams().width = height;
            image.getLayoutParams().height = height;
        }
        ImageView image = (ImageView) convertView
                .findViewById(R.id.imageView1);
        ImageView select = (ImageView) convertView
                .findViewById(R.id.isSelectView);
        // The cell height is reapplied on every bind so each cell stays height pixels tall.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        convertView.setLayoutParams(param);
        if (isSelected.get(mDirPath + "/" + list.get(position).getBigPath())) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
        // The placeholder with FIT_CENTER is set before loading, so a recycled cell does not keep
        // the previous picture meanwhile.
        image.setImageResource(R.drawable.defalt_image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int temp = 0;
        try {
            // The orientation read here is passed to loadImageForDegree together with the chosen
            // path.
            temp = Util.getImageOrientation(mDirPath + "/"
                    + list.get(position).getBigPath());
            Util.printMsg2("testPath",
                    mDirPath + "/" + list.get(position).getBigPath() + "     ");
            if (list.get(position).getThumnailPath() != null)
                Util.printMsg2("thum", list.get(position).getThumnailPath()
                        + "   "
                        + new File(list.get(position).getThumnailPath())
                        .exists() + "  ");
            Bitmap bitmap;
            // A thumbnail is used only when its path is non-null, non-empty and names an existing
            // file; otherwise the full-size image under mDirPath is loaded.
            if (list.get(position).getThumnailPath() != null
                    && list.get(position).getThumnailPath().length() > 0
                    && new File(list.get(position).getThumnailPath()).exists()) {
                bitmap = MyImageLoader
                        .getInstance(5, MyImageLoader.Type.FIFO)
                        .loadImageForDegree(
                                list.get(position).getThumnailPath(), image,
                                temp, position, canLoad);
            } else {
                bitmap = MyImageLoader
                        .getInstance(5, MyImageLoader.Type.FIFO)
                        .loadImageForDegree(
                                mDirPath + "/"
                                        + list.get(position).getBigPath(),
                                image, temp, position, canLoad);
            }
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                // CENTER_CROP is switched on only once a real bitmap is present; the placeholder
                // keeps FIT_CENTER.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                image.setImageResource(R.drawable.defalt_image);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, leaving the cell with the image it had at that
            // point, normally the placeholder.
            e.printStackTrace();
        }
        return convertView;
    }
}
