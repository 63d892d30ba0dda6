/*
 * Asks the server for a verification code for a mobile number by sending trans type UM04 through
 * OKHttp, and shows the outcome as a toast. No value is returned; the user sees only a success or
 * failure message.
 */
package com.chinaums.yesrunnerPlugin.controller.impl;

import android.app.Activity;

import com.chinaums.yesrunnerPlugin.controller.dao.CodeDao;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.param.Phone;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */

public class CodeDaoImpl implements CodeDao {
    @Override
    public void getCode(final Activity activity, String userMobile) {
        Phone phone = new Phone();
        phone.userMobile = userMobile;
        OKHttp.httpPost(activity, "UM04", GsonUtils.gsonToJson(phone), new ResponseListener() {
            @Override
            public void onResponses(String responses) {
                try {
                    JSONObject jsonObject = new JSONObject(responses);
                    String resultCode = jsonObject.getString("resultCode");
                    // onResponses receives only the data field, which must be a JSON object whose
                    // resultCode is "1" for success; any other code, a missing key or invalid JSON
                    // shows the failure toast.
                    if (resultCode.equals("1")) {
                        BasicsTools.showToast(activity, "验证码已发送");
                    } else {
                        BasicsTools.showToast(activity, "发送失败，请重新发送");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicsTools.showToast(activity, "发送失败，请重新发送");
                }
            }

            @Override
            public void onError(String error) {
                // For a rejected result OKHttp has already shown response_msg, so the user then
                // sees this second toast as well.
                BasicsTools.showToast(activity, "发送失败，请重新发送");
            }
        });

    }
}
