// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the route plan, with the node that a picked point fills.
package com.baidu.navisdk.model;

public class RoutePlanModel {

	public static class Node {
		private int from;

		public void setFrom(int from) {
			this.from = from;
		}
	}

	private final Node pointSelectNode = new Node();

	public Node getPointSelectNode() {
		return pointSelectNode;
	}
}
