/*
 * Plain holder for one album folder: its path, the path of a first image, an image count and a
 * list of ImageFloderData items.
 */
package com.mitevex.coupons.ui.view;

import com.mitevex.coupons.ui.bean.ImageFloderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个图片文件夹
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private int count;
	/**
	 * The list starts empty and has no setter, so callers fill it through getList.
	 */
	private List<ImageFloderData> list = new ArrayList<ImageFloderData>();

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	/**
	 * 文件夹名：路径的最后一段
	 */
	public String getName() {
		// For "/sdcard/DCIM" this gives "DCIM"; with no slash lastIndexOf is -1, so the whole dir
		// comes back, and a null dir throws.
		return dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ImageFloderData> getList() {
		return list;
	}
}
