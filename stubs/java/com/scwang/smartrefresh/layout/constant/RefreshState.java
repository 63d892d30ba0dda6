// Stand-in for SmartRefreshLayout 1.0's RefreshState.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullToUpLoad, Refreshing, Loading
}
