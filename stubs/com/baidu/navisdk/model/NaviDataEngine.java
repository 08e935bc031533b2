// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// hands out the SDK's models by name.
package com.baidu.navisdk.model;

public class NaviDataEngine {

	private static final NaviDataEngine INSTANCE = new NaviDataEngine();
	private final RoutePlanModel routePlanModel = new RoutePlanModel();

	public static NaviDataEngine getInstance() {
		return INSTANCE;
	}

	public Object getModel(String name) {
		return "RoutePlanModel".equals(name) ? routePlanModel : null;
	}
}
