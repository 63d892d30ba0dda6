/*
 * Contract for requesting a code for a phone number from an activity; it returns nothing.
 */
package com.chinaums.yesrunnerPlugin.controller.dao;

import android.app.Activity;

public interface CodeDao {
    void getCode(Activity context,String phoneno);
}
