/*
 * Loads chat user profiles from the server for a batch of ids and keeps them in a local cache
 * under the key "userinfo". fetchUserInfos sends one JSON request for all the ids and merges each
 * returned profile into the map the caller passed in. It then saves that map and passes it to
 * onSuccess. getCachedUsers reads the same cache back, so ConversationLoader can fetch only the
 * users it is missing.
 */
package main.chat;

import common.CacheStore;
import common.model.EmployeeInfo;
import data.model.UserInfo2;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.util.text.StringUtils;

public class UserInfoLoader {

    public interface UserInfoCallback {
        void onSuccess(Map<String, UserInfo2> userInfos);
        void onError();
        void onCancelled();
    }

    public static void fetchUserInfos(
            final Activity activity,
            final EmployeeInfo userInfo,
            List<String> userIds,
            final Map<String, UserInfo2> userMap,
            final UserInfoCallback callback) {

        // Ids become one comma-joined parameter, e.g. ["u1","u2"] becomes "u1,u2".
        final String idArr = StringUtils.join(userIds, ',');

        String url = String.format("{\"Interface\":\"rongUserInfo\",\"ticket\":\"%s\",\"userIds\":\"%s\"}",
                userInfo.getTicket(),
                idArr);

        ((ApiClient) null).submitJson(activity, url, new ApiClient.ResponseCallback() {
            // The finish follows every answer; it reports onCancelled only when no success came.
            private boolean answered;

            @Override
            public void onSuccess(JSONObject jsonObject) {
                answered = true;

                try {

                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject json = array.getJSONObject(j);
                        UserInfo2 info = new UserInfo2();
                        info.setUserId(json.getString("userId"));

                        // realname is used when present; a profile with neither realname nor name
                        // makes getString throw, which ends in onError.
                        if (json.has("realname")) {
                            info.setName(json.getString("realname"));
                        } else {
                            info.setName(json.getString("name"));
                        }

                        // No remark is set here, so profiles fetched this way carry none.
                        info.setAvatarUrl(json.getString("headimgurl"));
                        // A fetched profile replaces any cached one with the same id. The map
                        // belongs to the caller, so the caller sees these additions too.
                        userMap.put(info.getUserId(), info);
                    }

                    ((CacheStore) null).save("userinfo", userMap, activity);
                    callback.onSuccess(userMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Entries merged before a parse error stay in the map but are not saved.
                    // Because answered is already true, onFinished does not also report
                    // onCancelled.
                    callback.onError();
                }
            }

            @Override
            public void onFinished() {
                if (!answered) {
                    callback.onCancelled();
                }
            }
        });
    }

    /**
     * 获取用户信息缓存
     */
    public static Map<String, UserInfo2> getCachedUsers(Context context) {

        // Returns an empty map, not null, when nothing is cached, so callers can call get on the
        // result directly.
        Map<String, UserInfo2> userMap = new HashMap<>();
        Object o = CacheStore.read("userinfo", context);
        if (o != null) {
            // Unchecked cast: the stored object is expected to be the map that fetchUserInfos
            // saved.
            userMap = (Map) o;
        }
        return userMap;
    }
}
