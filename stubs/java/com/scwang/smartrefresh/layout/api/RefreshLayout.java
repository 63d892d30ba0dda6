// Stand-in for SmartRefreshLayout 1.0's RefreshLayout: the layout as its listeners and parts see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
