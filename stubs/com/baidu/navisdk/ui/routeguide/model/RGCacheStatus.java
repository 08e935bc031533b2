// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the route guidance's cached state: the kind of point being picked (1 via, 2 end).
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {

	public static int sPickPointType = 0;
}
