// Stand-in for SmartRefreshLayout 1.0's RefreshFooter: the part shown below the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
