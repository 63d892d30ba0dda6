// Stand-in for SmartRefreshLayout 1.0's RefreshHeader: the part shown above the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
