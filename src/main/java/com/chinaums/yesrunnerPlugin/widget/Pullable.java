/*
 * Contract by which a view reports whether it can currently be pulled down or pulled up.
 */
package com.chinaums.yesrunnerPlugin.widget;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
