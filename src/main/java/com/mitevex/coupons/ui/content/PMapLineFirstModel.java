/*
 * Holds one route for the route list: the distance string and the step descriptions that
 * PMapLineAdapter shows, an open flag, an int curroad, and overlay fields for walking, transit and
 * driving routes. The WALK, BUS and CAR constants are the ints 1, 2 and 3. All members are plain
 * getters and setters with no checks.
 */
package com.mitevex.coupons.ui.content;

import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

import java.util.ArrayList;

public class PMapLineFirstModel {

	public static final int WALK = 1;
	public static final int BUS = 2;
	public static final int CAR = 3;

	/**
	 * Defaults to an empty string and an empty list, so the adapter's text concatenation and its
	 * inner list get non-null values unless a setter passes null.
	 */
	private String lkilometer = "";
	private ArrayList<String> second = new ArrayList<String>();
	private boolean ifopen = false;
	private int curroad = 0;

	/**
	 * Each overlay stays null until its setter stores one.
	 */
	private RouteOverlay walkRoute = null;
	private TransitOverlay busRoute = null;
	private RouteOverlay carRoute = null;

	public String getLkilometer() {
		return lkilometer;
	}

	public void setLkilometer(String lkilometer) {
		this.lkilometer = lkilometer;
	}

	public ArrayList<String> getSecond() {
		return second;
	}

	public void setSecond(ArrayList<String> second) {
		this.second = second;
	}

	public boolean isIfopen() {
		return ifopen;
	}

	public void setIfopen(boolean ifopen) {
		this.ifopen = ifopen;
	}

	public int getCurroad() {
		return curroad;
	}

	public void setCurroad(int curroad) {
		this.curroad = curroad;
	}

	public RouteOverlay getWalkRoute() {
		return walkRoute;
	}

	public void setWalkRoute(RouteOverlay walkRoute) {
		this.walkRoute = walkRoute;
	}

	public TransitOverlay getBusRoute() {
		return busRoute;
	}

	public void setBusRoute(TransitOverlay busRoute) {
		this.busRoute = busRoute;
	}

	public RouteOverlay getCarRoute() {
		return carRoute;
	}

	public void setCarRoute(RouteOverlay carRoute) {
		this.carRoute = carRoute;
	}

}
