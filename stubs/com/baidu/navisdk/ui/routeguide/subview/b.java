// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the listener that a route guidance view is made with.
package com.baidu.navisdk.ui.routeguide.subview;

public interface b {
}
