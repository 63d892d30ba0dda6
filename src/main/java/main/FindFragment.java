/*
 * Builds a discovery screen: three tiles open fixed activities, a banner shows ads fetched from
 * the server, and a fourth tile asks the server for the company's payment state. Depending on the
 * reply, that tile opens either the payment screen with its channels or the application screen
 * with a mode code. Both requests go through ApiClient.submitJson with the employee's ticket. The
 * ads are kept in adItems, so a banner click at a position can find that ad's link.
 */
package main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;

import cn.dmuzhi.www.superguide.R;

import com.youth.banner.Banner;

import find.FindDiscountActivity;
import find.FindQAActivity;
import find.ShareActivity;
import find.model.AdItem;
import find.model.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.ApiClient;

import notify.ApplyPayActivity;
import notify.PayMentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safari.SafariActivity;

import tools.loading.LoadingDialog;

import work.model.Channel;

import common.model.EmployeeInfo;

public class FindFragment extends BaseFragment {
    private Banner banner;
    /**
     * Filled in the same loop as the banner's image URL list, so index i here is the ad shown at
     * banner position i.
     */
    private ArrayList<AdItem> adItems;

    /**
     * Puts the employee in the fragment arguments under "empinfo", as BookListFragment does.
     */
    public static FindFragment newInstance(EmployeeInfo employeeInfo){
        FindFragment  findFragment=new FindFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("empinfo",employeeInfo);
        findFragment.setArguments(bundle);
        return findFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.find_layout,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All tiles are looked up from rootView, which onCreateView inflated.
        ViewGroup share_layout = rootView.findViewById(R.id.share_layout);
        ViewGroup discount_layout = rootView.findViewById(R.id.discount_layout);
        ViewGroup qa_layout = rootView.findViewById(R.id.qa_layout);
        ViewGroup collection_layout= rootView.findViewById(R.id.collection_layout);
        banner=rootView.findViewById(R.id.banner);
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
            }
        });
        discount_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), FindDiscountActivity.class);
                startActivity(intent);
            }
        });
        qa_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), FindQAActivity.class);
                startActivity(intent);
            }
        });
        collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collection tile opens no screen directly; checkPayType picks the screen from
                // the server's answer.
                checkPayType();
            }
        });
        loadBanner();
    }
    private void loadBanner() {
        banner.a(new BannerImageLoader());
        banner.a(4000);
        String s = String.format("{\"Interface\":\"dmzloanadlist\",\"ticket\":\"%s\",\"type\":\"%s\"}", empInfo.getTicket(),8);

        ApiClient.submitJson(getActivity(), s, new ApiClient.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Each entry must carry all five string keys. One missing key throws
                    // JSONException and abandons the banner setup, so no ads appear.
                    JSONArray jar = response.getJSONArray("data");
                    List<String> list = new ArrayList<>();
                    // Replaced on each successful response, so positions always refer to the
                    // latest ad list.
                    adItems=new ArrayList<>();
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject obj = jar.getJSONObject(i);
                        AdItem item=new AdItem();
                        item.setId(obj.getString("id"));
                        item.setAdUrl(obj.getString("ad_url"));
                        item.setImgUrl(obj.getString("img_url"));
                        item.setRowId(obj.getString("row_id"));
                        item.setTitle(obj.getString("title"));
                        adItems.add(item);
                        list.add(obj.getString("img_url"));
                    }
                    banner.a(list);
                    banner.a(new com.youth.banner.a.b_2() {
                        @Override
                        public void a(int position) {
                            // Ads with an empty ad_url ignore clicks; otherwise the link opens in
                            // SafariActivity with "hidden" set to "1".
                            if(!TextUtils.isEmpty(adItems.get(position).getAdUrl())){
                                Intent intent=new Intent(getActivity(), SafariActivity.class);
                                intent.putExtra("url",adItems.get(position).getAdUrl());
                                intent.putExtra("hidden","1");
                                startActivity(intent);
                            }
                        }
                    });
                    banner.a();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // No dialog is shown for the banner request, so nothing needs closing here.
            @Override
            public void onFinished() {

            }
        });
    }
    private void checkPayType(){
        // The dialog is closed in onFinished, whatever the outcome.
        LoadingDialog.show(getActivity(), "载入中...", true);
        String s = String.format("{\"Interface\":\"getCashierpaylist\",\"ticket\":\"%s\"}", empInfo.getTicket());

        ApiClient.submitJson(getActivity(), s, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Types 0 and 2 open the application screen with modes 0 and 1 for admins
                    // (getAdmin() == 1) and mode 2 for everyone else; a non-admin with type 2 gets
                    // openApplyPay(2). Type 1 opens payment with the channel list, and type 3
                    // opens mode 3. Any other type opens nothing.
                    int type = response.getInt("type");
                    if (type == 0) {
                        if(empInfo.getAdmin()==1)
                            openApplyPay(0);
                        else
                            openApplyPay(2);
                    } else if (type == 1) {
                        JSONArray array = response.getJSONArray("data");
                        ArrayList<Channel> channels = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Channel channel = new Channel();
                            // The payid field becomes the channel's provider and paytype its
                            // channel.
                            channel.provider = obj.getString("payid");
                            channel.channel = obj.getString("paytype");
                            channels.add(channel);
                        }
                        openPayment(channels);
                    } else if (type == 2) {
                        if (empInfo.getAdmin() == 1)
                            openApplyPay(1);
                        else
                            openApplyPay(2);
                    } else if (type == 3) {
                        openApplyPay(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }

        });
    }
    private void openPayment(ArrayList<Channel> channels) {
        Intent intent = new Intent(getActivity(), PayMentActivity.class);
        // The list goes through the Serializable overload of putExtra under "payInfo".
        intent.putExtra("payInfo", channels);
        startActivity(intent);
    }

    private void openApplyPay(int type) {
        Intent intent = new Intent(getActivity(), ApplyPayActivity.class);
        // The mode code from checkPayType travels under the "type" extra.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
