/*
 * Turns chat conversations into list items, keeping only private conversations and adding the
 * other user's name, remark and avatar. Each target id is first looked up in the map from
 * UserInfoLoader.getCachedUsers. When some users are not cached, their ids go to
 * UserInfoLoader.fetchUserInfos, which adds the fetched users to that same map, and the item list
 * is built again from the result. If nothing is missing, the list built from the cache is
 * delivered at once.
 */
package main.chat;

import common.model.EmployeeInfo;
import data.model.UserInfo2;

import android.app.Activity;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.chat.model.ConversationItem;

public class ConversationLoader {

    /**
     * Receives the finished items; each branch of load ends by passing a list here, which is empty
     * when nothing could be shown.
     */
    public interface ConversationCallback {
        void onLoaded(List<ConversationItem> conversations);
    }

    public static void load(
            final Activity activity,
            final EmployeeInfo userInfo,
            final List<Conversation> conversations,
            final ConversationCallback callback) {

        final ArrayList<ConversationItem> result = new ArrayList<>();

        // Null or empty input returns an empty list before the cache is read.
        if (conversations == null || conversations.size() == 0) {
            callback.onLoaded(result);
            return;
        }

        ArrayList<String> userIds = new ArrayList<>();
        // This map is later handed to the fetch, which adds users to it, so the second pass sees
        // cached and fetched users together.
        Map<String, UserInfo2> userMap = UserInfoLoader.getCachedUsers(activity);

        for (Conversation c : conversations) {

            // Conversations of any type other than private are skipped and never appear in the
            // result.
            if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {

                UserInfo2 userInfo2 = userMap.get(c.getTargetId());

                if (userInfo2 != null) {
                    ConversationItem model = new ConversationItem();
                    model.type = c.getConversationType();
                    model.conversation = c;
                    model.userName = userInfo2.getName();
                    model.remark = userInfo2.getRemark();
                    model.avatarUrl = userInfo2.getAvatarUrl();
                    result.add(model);
                } else {
                    // A target id that appears in several conversations is added once for each of
                    // them.
                    userIds.add(c.getTargetId());
                }
            }
        }

        // 如果有需要同步的用户
        if (userIds.size() > 0) {

            UserInfoLoader.fetchUserInfos(
                    activity,
                    userInfo,
                    userIds,
                    userMap,
                    new UserInfoLoader.UserInfoCallback() {
                        @Override
                        public void onSuccess(Map<String, UserInfo2> userInfos) {

                            // A fresh list is built over all conversations so items keep the input
                            // order, e.g. [A cached, B fetched, C cached] gives A, B, C, not A, C,
                            // B. A user who is still unknown after the fetch is left out.
                            ArrayList<ConversationItem> result = new ArrayList<>();
                            for (Conversation c : conversations) {

                                if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                    UserInfo2 userInfo2 = userInfos.get(c.getTargetId());

                                    if (userInfo2 != null) {
                                        ConversationItem model = new ConversationItem();
                                        model.type = c.getConversationType();
                                        model.conversation = c;
                                        model.userName = userInfo2.getName();
                                        model.remark = userInfo2.getRemark();
                                        model.avatarUrl = userInfo2.getAvatarUrl();
                                        result.add(model);
                                    }
                                }
                            }
                            callback.onLoaded(result);
                        }

                        @Override
                        public void onError() {
                            // On error or cancellation only the items for cached users are
                            // delivered.
                            callback.onLoaded(result);
                        }

                        @Override
                        public void onCancelled() {
                            callback.onLoaded(result);
                        }
                    }
            );

        } else {
            // Every private conversation's user was cached, so the first-pass list is already
            // complete.
            callback.onLoaded(result);
        }
    }
}
