/*
 * Single callback that is handed a SwipeMenu through its create method.
 */
package com.chinaums.yesrunnerPlugin.widget;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
