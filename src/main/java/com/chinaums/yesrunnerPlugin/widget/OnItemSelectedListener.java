/*
 * Callback that receives the index of the item a picker view reports as selected.
 */
package com.chinaums.yesrunnerPlugin.widget;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
