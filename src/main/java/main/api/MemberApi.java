/*
 * Static calls that send the member-list and member add/remove requests and turn the replies into
 * callbacks. Each call builds a JSON request string holding an interface name and the session's
 * getTicket() value, then posts it with ApiClient.submitJson. The two list loaders turn the
 * reply's "data" array into Member objects and pass the finished list to onSuccess. The add and
 * remove calls ignore the reply body. Every ApiClient onFinished is passed straight on to the
 * caller's onFinished, so callers close their loading UI there.
 */
package main.api;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import common.model.EmployeeInfo;

import main.books.model.Member;

import net.ApiClient;

public class MemberApi {
    /**
     * Reads five keys that must be present in each entry (name, realname, headimgurl, memberno,
     * mobile); getString throws if any is absent.
     */
    public static void loadMembers(final Activity activity, EmployeeInfo session, final MemberListCallback callback) {
        ApiClient.submitJson(activity, String.format("{\"Interface\":\"getMemberList\",\"ticket\":\"%s\"}", session.getTicket()), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Any parse error, including a missing required key, reaches the caller as
                // onSuccess with an empty list; there is no separate failure call.
                try {
                    JSONArray data = result.getJSONArray("data");
                    ArrayList<Member> members = new ArrayList<>();
                    for (int i=0; i<data.length(); ++i) {
                        JSONObject o = data.getJSONObject(i);
                        Member member = new Member();
                        member.name = o.getString("name");
                        member.realName = o.getString("realname");
                        member.avatarUrl = o.getString("headimgurl");
                        member.memberNo = o.getString("memberno");
                        member.mobile = o.getString("mobile");
                        // Optional keys are read only when present, so a missing one leaves
                        // Member's defaults of "", "" and "0" in place.
                        if (o.has("webchat")) {
                            member.webchat = o.getString("webchat");
                        }
                        if (o.has("followtime")) {
                            member.followTime = o.getString("followtime");
                        }

                        if (o.has("is_subscribe")) {
                            member.subscribed = o.getString("is_subscribe");
                        }
                        members.add(member);
                    }
                    // The list is delivered once, after the loop; if entry 5 of 10 fails, the four
                    // already parsed are dropped.
                    callback.onSuccess(members);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onSuccess(new ArrayList<Member>());
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Unlike loadMembers, this never reads realname, webchat or is_subscribe, so those fields keep
     * their Member defaults.
     */
    public static void loadPublicMembers(final Activity activity, EmployeeInfo session, final MemberListCallback callback) {
        ApiClient.submitJson(activity, String.format("{\"Interface\":\"getPublicMemberList\",\"ticket\":\"%s\"}", session.getTicket()), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray data = result.getJSONArray("data");
                    ArrayList<Member> members = new ArrayList<>();
                    // One formatter per reply. parse reads "yyyy-MM-dd" from the start of the text
                    // and ignores anything after it, so a trailing time is dropped. Text that does
                    // not begin with a date makes it throw ParseException.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    for (int i=0; i<data.length(); ++i) {
                        JSONObject o = data.getJSONObject(i);
                        Member member = new Member();
                        member.name = o.getString("name");
                        member.avatarUrl = o.getString("headimgurl");
                        member.memberNo = o.getString("memberno");
                        member.mobile = o.getString("mobile");
                        if (o.has("followtime")) {
                            member.followTime = o.getString("followtime");
                            // followTime keeps the raw string for display, and followDate holds
                            // the parsed date.
                            member.followDate = sdf.parse(o.getString("followtime"));
                        }
                        members.add(member);
                    }
                    callback.onSuccess(members);
                } catch (Exception e) {
                    e.printStackTrace();
                    ArrayList<Member> members = new ArrayList<>();
                    callback.onSuccess(members);
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * memberNo is placed into the request text as given. onSuccess carries no data and fires
     * whenever ApiClient reports success, with no check of the reply content.
     */
    public static void addMember(Activity activity, EmployeeInfo session, String memberNo, final MemberOpCallback callback) {
        ApiClient.submitJson(activity, String.format("{\"Interface\":\"addMember\",\"ticket\":\"%s\",\"memberno\":\"%s\"}", session.getTicket(), memberNo), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Same flow as addMember, using the "removeMember" interface. MemberListAdapter uses its
     * onSuccess to drop the row locally.
     */
    public static void removeMember(Activity activity, EmployeeInfo session, String memberNo, final MemberOpCallback callback) {
        ApiClient.submitJson(activity, String.format("{\"Interface\":\"removeMember\",\"ticket\":\"%s\",\"memberno\":\"%s\"}", session.getTicket(), memberNo), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Receives the parsed list, which is never null and is empty on any parse failure.
     */
    public interface MemberListCallback {
        void onSuccess(List<Member> members);
        void onFinished();
    }

    public interface MemberOpCallback {
        void onSuccess();
        void onFinished();
    }
}
