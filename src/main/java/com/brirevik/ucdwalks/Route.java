/*
 * Defines the fixed catalogue of walking routes, each with a key, a distance in kilometres and a
 * lower and upper duration bound. The first call to getRoutes builds the list and caches it in a
 * static field, so every later caller gets the same list and the same Route objects. A route's
 * position in that list serves as its id.
 */
package com.brirevik.ucdwalks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Serializable {
	
	private static final long serialVersionUID = 5674916693733998499L;
	
	private static List<Route> routes = null;
	
	private String key;
	private double distanceInKm;
	private int durationLower;
	private int durationUpper;
	
	private Route() {
	}
	
	private Route(String key, double distanceInKm, int durationLower, int durationUpper) {
		this.key = key;
		this.distanceInKm = distanceInKm;
		this.durationLower = durationLower;
		this.durationUpper = durationUpper;
	}
	
	public String getKey() {
		return key;
	}
	
	public double getDistanceInKm() {
		return distanceInKm;
	}
	
	public int getDurationLower() {
		return durationLower;
	}
	
	public int getDurationUpper() {
		return durationUpper;
	}
	
	public static List<Route> getRoutes() {
		if (routes == null) {
			routes = new ArrayList<Route>();
			// Order matters because callers select routes by list index, and index 0 (glenomena)
			// is the default route.
			routes.add(new Route("glenomena", 1.9, 20, 25));
			routes.add(new Route("belfield", 2.4, 30, 35));
			routes.add(new Route("rosemount", 1.8, 20, 25));
			routes.add(new Route("millennium", 3.2, 35, 40));
			routes.add(new Route("boundary", 6.2, 60, 70));
		}
		return routes;
	}
}
