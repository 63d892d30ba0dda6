// Stand-in for SmartRefreshLayout 1.0's RefreshKernel: handed to a header or footer when it is set.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
