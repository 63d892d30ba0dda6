package member;

import android.app.Activity;

import common.model.EmployeeInfo;

import java.util.ArrayList;

import member.model.MemberInfo;
import member.model.MemberTag;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;

/**
 * 用户API服务类
 */
public class MemberClient {
    
    /**
     * API响应回调
     */
    public interface Callback {
        
        /**
         * 请求成功，返回API响应
         * @param response API响应
         */
        public void onSuccess(JSONObject response);
        
        /**
         * 请求结束
         */
        public void onFinished();
    }
    
    /**
     * 获取用户信息
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param memberNo: 用户编号
     * @param callback: 回调
     */
    public static void getMemberInfo(Activity activity, EmployeeInfo session, String memberNo, final Callback callback) {
        // 加载圆圈弹出框
        LoadingDialog.show(activity, "载入中...", true);
        // 请求用户信息
        String request = String.format("{\"Interface\":\"getMemberInfo\",\"ticket\":\"%s\",\"memberno\":\"%s\"}", session.getTicket(), memberNo);
        // The loading dialog opened above stays up until onFinished runs. onSuccess only
        // forwards the response.
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                // The dialog is closed before the caller is notified, so its onFinished always runs
                // with it already dismissed.
                LoadingDialog.dismiss();
                // Forwarded from ApiClient's onFinished, which marks the end of the request.
                // Callers should treat it as the finish signal described on Callback.
                callback.onFinished();
            }
        });
    }
    
    /**
     * 添加用户标签
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param member: 用户信息
     * @param label: 标签名称
     * @param callback: 回调
     */
    public static void addLabel(Activity activity, EmployeeInfo session, MemberInfo member, String label, final Callback callback) {
        // 请求添加用户标签
        String request = String.format("{\"Interface\":\"addLabel\",\"ticket\":\"%s\",\"label\":\"%s\",\"memberno\":\"%s\"}", session.getTicket(), escapeJson(label), member.memberNo);
        // The label goes through escapeJson so that quotes or backslashes in it keep the JSON
        // valid. No loading dialog is shown for this call, so none is dismissed below.
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                // There is no dialog to close here, unlike the calls that show one.
                callback.onFinished();
            }
        });
    }
    
    /**
     * 删除用户标签
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param labelId: 标签编号
     * @param callback: 回调
     */
    public static void deleteLabel(Activity activity, EmployeeInfo session, String labelId, final Callback callback) {
        // 请求删除标签
        String request = String.format("{\"Interface\":\"deleteLabel\",\"ticket\":\"%s\",\"id\":\"%s\"}", session.getTicket(), labelId);
        // This request runs without a loading dialog, so onFinished only forwards to the caller.
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }
    
    /**
     * 拨打用户电话
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param mbPhone: 用户电话
     * @param callback: 回调
     */
    public static void callMember(Activity activity, EmployeeInfo session, String mbPhone, final Callback callback) {
        // 加载圆圈弹出框
        LoadingDialog.show(activity, "拨号中...", true);
        // 请求拨打用户电话
        String request = String.format("{\"Interface\":\"callMember\",\"ticket\":\"%s\",\"mobile\":\"%s\"}", session.getTicket(), mbPhone);
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            // Closes the "拨号中..." dialog opened at the start of callMember.
            @Override
            public void onFinished() {
                // 关闭圆圈弹出框
                LoadingDialog.dismiss();
                callback.onFinished();
            }
        });
    }
    
    /**
     * 获取用户跟进信息
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param callback: 回调
     */
    public static void getFollow(Activity activity, EmployeeInfo session, final Callback callback) {
        // 加载圆圈弹出框
        LoadingDialog.show(activity, "载入中...", true);
        // 请求获取用户跟进信息
        String request = String.format("{\"Interface\":\"getFollow\",\"ticket\":\"%s\"}", session.getTicket());
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                // 关闭圆圈弹出框
                LoadingDialog.dismiss();
                callback.onFinished();
            }
        });
    }
    
    /**
     * 获取转接消息
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param callback: 回调
     */
    public static void getTransferInfo(Activity activity, EmployeeInfo session, final Callback callback) {
        // 加载圆圈弹出框
        LoadingDialog.show(activity, "载入中...", true);
        // 请求获取转接消息
        String request = String.format("{\"Interface\":\"getTransferInfo\",\"ticket\":\"%s\"}", session.getTicket());
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                // 关闭圆圈弹出框
                LoadingDialog.dismiss();
                callback.onFinished();
            }
        });
    }
    
    /**
     * 推送转接消息
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param empId: 员工工号
     * @param memberNo: 用户编号
     * @param callback: 回调
     */
    public static void pushTransferInfo(Activity activity, EmployeeInfo session, String empId, String memberNo, final Callback callback) {
        // 加载圆圈弹出框
        LoadingDialog.show(activity, "转接中...", true);
        // 请求推送转接消息
        String request = String.format("{\"Interface\":\"pushTransferInfo\",\"ticket\":\"%s\",\"empid\":\"%s\",\"memberno\":\"%s\"}", session.getTicket(), empId, memberNo);
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                // 关闭圆圈弹出框
                LoadingDialog.dismiss();
                callback.onFinished();
            }
        });
    }
    
    /**
     * 根据查询类型获取获取用户其他信息
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param memberNo: 用户编号
     * @param type: 查询类型
     * @param page: 页码
     * @param callback: 回调
     */
    public static void getMemberOtherInfo(Activity activity, EmployeeInfo session, String memberNo, String type, int page, final Callback callback) {
        // 请求获取用户其他信息
        String request = String.format("{\"Interface\":\"MemberOtherInfo\",\"ticket\":\"%s\",\"memberno\":\"%s\",\"type\":\"%s\",\"page\":\"%s\"}", session.getTicket(), memberNo, type, page);
        // The interface name is MemberOtherInfo, with no get prefix. page is an int but is written
        // with %s inside quotes, so page 2 is sent as the string "2", not as a number.
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                // No loading dialog is shown for this call, so only onFinished is forwarded.
                callback.onFinished();
            }
        });
    }
    
    /**
     * 添加用户跟进
     * @param activity: 视图
     * @param session: 用户登录记录
     * @param mbTag: 跟进记录
     * @param mbInfo: 用户信息
     * @param callback: 回调
     */
    public static void addVisit(Activity activity, EmployeeInfo session, MemberTag mbTag, MemberInfo mbInfo, final Callback callback) {
        // 加载圆圈弹出框
        LoadingDialog.show(activity, "载入中...", true);
        // 生成接口请求参数（图片链接）
        ArrayList<String> imgUrls = new ArrayList<>();
        // Each URL is wrapped in double quotes so the joined text is a list of JSON strings. For
        // example, a and b become "a","b". An empty list gives "imageUrl":[].
        for (int i = 0; i < mbTag.imageUrls.size(); i++) {
            imgUrls.add("\"" + mbTag.imageUrls.get(i) + "\"");
        }
        // This request has no id and is kept only when mbTag.id is null. Otherwise it is rebuilt
        // below with the same fields plus id, so both format strings must be changed together.
        String request = String.format("{\"Interface\":\"addVisit\",\"ticket\":\"%s\",\"memberno\":\"%s\",\"follow\":\"%s\",\"content\":\"%s\",\"time\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\",\"address\":\"%s\",\"imageUrl\":[%s]}",
                session.getTicket(), mbInfo.memberNo, mbTag.follow, escapeJson(mbTag.content), mbTag.time, mbTag.latitude, mbTag.longitude, escapeJson(mbTag.address), StringUtils.join(imgUrls, ','));
        // 判断mbTag是否存在id
        if (mbTag.id != null) {
            // 若存在Id
            request = String.format("{\"Interface\":\"addVisit\",\"ticket\":\"%s\",\"id\":\"%s\",\"memberno\":\"%s\",\"follow\":\"%s\",\"content\":\"%s\",\"time\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\",\"address\":\"%s\",\"imageUrl\":[%s]}",
                    session.getTicket(), mbTag.id, mbInfo.memberNo, mbTag.follow, escapeJson(mbTag.content), mbTag.time, mbTag.latitude, mbTag.longitude, escapeJson(mbTag.address), StringUtils.join(imgUrls, ','));
        }
        // 请求添加用户跟进
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // 返回响应结果
                callback.onSuccess(resp);
            }
            @Override
            public void onFinished() {
                // Closes the dialog shown at the start of addVisit, in both the id and no-id
                // cases.
                LoadingDialog.dismiss();
                callback.onFinished();
            }
        });
    }
    
    /**
     * 转义JSON字符串值中的特殊字符（不含两侧引号）
     */
    private static String escapeJson(String value) {
        // null is passed through, and String.format then writes it as the text null between the
        // quotes.
        if (value == null) {
            return null;
        }
        // JSONObject.quote escapes the value and adds surrounding quotes. The first and last
        // characters are cut off because the format strings supply their own quotes. For example,
        // a"b is quoted to "a\"b" and returned as a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
