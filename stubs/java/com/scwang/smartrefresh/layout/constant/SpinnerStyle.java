// Stand-in for SmartRefreshLayout 1.0's SpinnerStyle: how a header or footer moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
