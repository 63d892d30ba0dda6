/*
 * Receives WeChat's authorization result and carries it through a chain of asynchronous HTTP calls
 * to a logged-in session. The static loginWeixin sends the request and keeps its type and a random
 * state in static fields, because the result arrives in a fresh instance of this activity. That
 * instance's onCreate hands the intent to the shared API object, which leads to onResp. On
 * approval with a matching state, onResp either checks a stored token or trades the code for a new
 * one. Both paths lead to getUserInfo and then wxBind, which asks the backend whether the unionid
 * is bound and either logs in through loginSuccess or shows a bind prompt.
 */
package com.chinaums.yesrunnerPlugin.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.controller.db.Dao.UserDao;
import com.chinaums.yesrunnerPlugin.controller.db.model.User;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.WXAccessTokenInfo;
import com.chinaums.yesrunnerPlugin.model.WXErrorInfo;
import com.chinaums.yesrunnerPlugin.model.param.WxBind;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private Gson mGson;
    private UserDao dao;
    /**
     * 标识请求类型，登录时为 login
     */
    private static String mType = "";
    /**
     * 本次授权请求携带的 state，用于校验回调
     */
    private static String mState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes the intent WeChat started this activity with to the shared API object, which
        // calls back onReq or onResp on this instance.
        MainPluginActivity.sApi.handleIntent(getIntent(), this);
        mGson = new Gson();
        dao = new UserDao(this);
    }


    /**
     * 初始化微信登录
     */
    public static IWXAPI initWeiXin(Context context, String app_id) {
        // Only warns on an empty id; the API object is still created and registered with it.
        if (TextUtils.isEmpty(app_id)) {
            Toast.makeText(context.getApplicationContext(), "app_id 不能为空", Toast.LENGTH_SHORT).show();
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
        api.registerApp(app_id);
        return api;
    }

    /**
     * 检查微信客户端是否存在
     */
    public static boolean isInstallWXAPP(Context context, IWXAPI api) {
        boolean IsInstallWX = true;
        // Shows a toast and returns false when the client is missing, otherwise returns true.
        if (!api.isWXAppInstalled()) {
            BasicsTools.showToast(context.getApplicationContext(),
                    "您还未安装微信客户端！");
            IsInstallWX = false;
        }
        return IsInstallWX;
    }


    /**
     * 发起微信登录注册
     *
     * @param Context 用于调起微信提示
     */
    public static void loginWeixin(Context Context, IWXAPI api, String login) {
        // Kept static so the new activity instance that receives the response can tell a login
        // request apart; onResp continues only when this equals "login".
        mType = login;
        //判断是否安装微信获取注册码
        if (!api.isWXAppInstalled()) {
            BasicsTools.showToast(Context.getApplicationContext(),
                    "您还未安装微信客户端！");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // 130 random bits written in base 32 give a state of up to 26 characters. onResp
            // compares it with the state echoed back and drops any response carrying another
            // value.
            mState = new BigInteger(130, new SecureRandom()).toString(32);
            req.state = mState;
            api.sendReq(req);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; every type falls through to default.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:    // 用户拒绝授权
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:   //用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:    //用户同意
                // An approval whose request type is empty or not "login" finishes without any
                // further call.
                if (TextUtils.isEmpty(mType) || !mType.equals("login")) {
                    finish();
                    break;
                }
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                if (mState == null || !mState.equals(authResp.state)) {
                    finish();
                    break;
                }
                // Cleared so the same state can be matched only once.
                mState = null;
                //用户同意授权后得到微信返回的code，用于获取access_token
                String mCode = authResp.code;
                // A saved token is checked first, so the code exchange runs only when nothing is
                // stored under tokenInfo.
                String tokenInfo = SharedPreferencesUtil.getInstance().getString("tokenInfo");
                if (!TextUtils.isEmpty(tokenInfo)) {//本地存在access_token
                    WXAccessTokenInfo mInfo = mGson.fromJson(tokenInfo, WXAccessTokenInfo.class);
                    isExpireAccessToken(mInfo.getAccess_token(), mInfo.getOpenid());
                } else {
                    getAccessToken(mCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 该方法用于获取用户的access_token
     */
    private void getAccessToken(String mWeiXinCode) {
        // Exchanges the one-time code for an access token, open id and refresh token; the reply is
        // handled in OkHttp's callback.
        String mUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID"
                + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + mWeiXinCode + "&grant_type=authorization_code";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request mRequest = new Request.Builder().url(mUrl).build();
        Call call = mOkHttpClient.newCall(mRequest);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call failedCall, IOException e) {

            }

            @Override
            public void onResponse(Call responseCall, Response response) throws IOException {
                // string() reads the whole body once, and the result goes to
                // processGetAccessTokenResult, which the refresh path shares.
                String information = response.body().string();
                processGetAccessTokenResult(information);
            }
        });

    }

    /**
     * 处理获取授权的access_token
     */
    private void processGetAccessTokenResult(String information) {
        // 验证获取AccessToken是否成功
        boolean vailde = validateSuccess(information);
        // A successful reply is parsed for the token and open id, which feed the user-info
        // request.
        if (vailde) {
            WXAccessTokenInfo mAccessTokenInfo = mGson.fromJson(information, WXAccessTokenInfo.class);
            saveAccessInfotoLocation(information);

            getUserInfo(mAccessTokenInfo.getAccess_token(), mAccessTokenInfo.getOpenid());
        } else {
            // 解析错误信息
            WXErrorInfo bean = mGson.fromJson(information, WXErrorInfo.class);
            Toast.makeText(this, "错误信息: " + bean.getErrmsg(), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveAccessInfotoLocation(String information) {
    }


    /**
     * 验证微信接口返回是否成功
     */
    private boolean validateSuccess(String information) {
        // Because && binds before ||, success means either an errmsg with the literal "ok", or no
        // errcode and no errmsg at all. {"errcode":0,"errmsg":"ok"} passes, {"access_token":"..."}
        // passes, and {"errcode":1,"errmsg":"bad"} fails.
        return information.contains("errmsg") && information.contains("\"ok\"") || !information.contains("errcode") && !information.contains("errmsg");
    }

    /**
     * 该方法用于判断access_token是否过期
     */
    private void isExpireAccessToken(final String mAccessToken, final String mOpenId) {
        // Asks the auth endpoint whether the stored token is still valid for that open id; its
        // success reply carries errmsg "ok", which validateSuccess accepts.
        String url = "https://api.weixin.qq.com/sns/auth?access_token=" + mAccessToken + "&openid=" + mOpenId;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request mRequest = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(mRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {

            }

            @Override
            public void onResponse(Call responseCall, Response response) throws IOException {
                String information = response.body().string();
                // 验证是否成功
                boolean vailde = validateSuccess(information);
                if (vailde) { // 可以使用
                    getUserInfo(mAccessToken, mOpenId);
                } else {        // 刷新AccessToken
                    // Any reply not judged valid, an expired token among them, leads to a refresh
                    // using the stored refresh token.
                    refreshAccessToken();

                }
            }
        });
    }

    /**
     * 刷新AccessToken
     */
    private void refreshAccessToken() {
        // Reads the same saved tokenInfo that onResp found non-empty.
        WXAccessTokenInfo accessTokenInfo = mGson.fromJson(SharedPreferencesUtil.getInstance().getString("tokenInfo"), WXAccessTokenInfo.class);
        String refreshToken = accessTokenInfo.getRefresh_token();
        // With no refresh token, nothing is sent and the chain stops here.
        if (!TextUtils.isEmpty(refreshToken)) {
            String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + "YOUR_WX_APP_ID"
                    + "&grant_type=refresh_token" + "&refresh_token=" + refreshToken;
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request mRequest = new Request.Builder().url(url).build();
            Call call = mOkHttpClient.newCall(mRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call failedCall, IOException e) {
                    // A network failure restarts authorization with an empty request type.
                    loginWeixin(getApplicationContext(), MainPluginActivity.sApi, "");
                }

                @Override
                public void onResponse(Call responseCall, Response response) throws IOException {
                    String information = response.body().string();
                    // A refreshed token goes through the same validation, parsing and user-info
                    // steps as a first exchange.
                    processGetAccessTokenResult(information);
                }
            });
        }

    }

    /**
     * 获取用户个人信息
     */
    private void getUserInfo(final String access_token, final String openId) {
        // Fetches the profile that belongs to this token and open id.
        String mUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid="
                + openId;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request mRequest = new Request.Builder().url(mUrl).build();
        Call call = mOkHttpClient.newCall(mRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {

            }

            @Override
            public void onResponse(Call responseCall, Response response) throws IOException {
                String information = response.body().string();
                try {
                    JSONObject obj = new JSONObject(information);
                    // getString throws JSONException when a key is missing, so a reply without
                    // headimgurl or unionid stops the chain at the catch below; the avatar address
                    // is saved before the unionid is read.
                    String pictureUrl = obj.getString("headimgurl");
                    SharedPreferencesUtil.getInstance().setString("headimgurl", pictureUrl);
                    String unionid = obj.getString("unionid");
                    wxBind(unionid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 查询unionid是否绑定，成功了登录，失败了要求绑定
     */
    private void wxBind(String unionid) {
        // Only the unionid is filled in; mobile and account stay empty, and the bind query is sent
        // under request code UM09.
        final WxBind wxBind = new WxBind();
        wxBind.setWxId(unionid);
        wxBind.setMobile("");
        wxBind.setSenderAccount("");
        OKHttp.httpPost(this, "UM09", GsonUtils.gsonToJson(wxBind), new ResponseListener() {
            @Override
            public void onResponses(String responses) {
                try {
                    JSONObject jsonObject = new JSONObject(responses);
                    String messageCode = jsonObject.getString("messageCode");
                    // "00" means the unionid is bound, and the reply carries the account to log in
                    // with.
                    if (messageCode.equals("00")) {
                        String senderAccount = jsonObject.getString("senderAccount");
                        loginSuccess(senderAccount);
                        finish();
                    } else {
                        // Otherwise a non-cancelable dialog asks the user to bind a phone. Its
                        // cancel button is hidden, so OK, which closes the dialog and this
                        // activity, is the only way out.
                        final Dialog mDialog = new Dialog(WXEntryActivity.this, R.style.MyDialog);
                        mDialog.setContentView(R.layout.bind_dialog_layout);
                        mDialog.setCancelable(false);
                        mDialog.show();
                        TextView viewById = (TextView) mDialog.findViewById(R.id.tv_title_reset);
                        TextView content = (TextView) mDialog.findViewById(R.id.tv_content_reset);
                        TextView txt_ok = (TextView) mDialog.findViewById(R.id.txt_ok);
                        TextView txt_cancel = (TextView) mDialog.findViewById(R.id.txt_cancel);
                        txt_cancel.setVisibility(View.GONE);
                        viewById.setText("绑定");
                        content.setText("需要绑定手机才可以登录");
                        txt_ok.setText("绑定");

                        txt_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                WXEntryActivity.this.finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 登录成功
     */
    private void loginSuccess(String senderAccount) {
        // Fills the global session values first, so later code that reads Constants sees the
        // logged-in account.
        Constants.deviceID = Constants.getUUID(this);
        Constants.customerId = senderAccount;
        pushParam();
        User user = new User();
        user.setPhone(Constants.customerMobile);
        user.setUserId(senderAccount);
        // Saves a local user that pairs the current customer mobile from Constants with the
        // account returned by the bind check.
        dao.add(user);
        Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
        // The flag and the wechatLogin preference mark the session as logged in through this
        // route.
        Constants.ISLOGIN = true;
        SharedPreferencesUtil.getInstance().setString("wechatLogin", "true");
        finish();
    }

    private void pushParam() {

    }

}
