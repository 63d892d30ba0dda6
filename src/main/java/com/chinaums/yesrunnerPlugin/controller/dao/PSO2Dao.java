/*
 * Contract for fetching data from a phone number and a verification code; it returns nothing.
 */
package com.chinaums.yesrunnerPlugin.controller.dao;

import android.app.Activity;

public interface PSO2Dao {
    void getData(Activity context,String phoneno,String verificationCode);
}
