package com.chinaums.yesrunnerPlugin.utils;

/**
 * The two buttons of a MyPopupWindow confirmation: Function1 cancel, Function2 confirm.
 */
public interface PwFunction {

    void Function1();

    void Function2();
}
