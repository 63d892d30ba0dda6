/*
 * Shows one member's profile (name, mobile, birthday, star rating, charge, group and store) and
 * lets the user edit it in place. The save button's selected state doubles as the edit flag. While
 * it is unselected, only the mobile row does anything, offering to call the member. Once it is
 * selected, rows open input, date or list dialogs that change memberInfo or the chosen picker
 * items. Saving sends each field as its own changeMemberData request and leaves edit mode without
 * waiting for replies. setMemberInfo must be called before onActivityCreated.
 */
package member.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import base.BaseFragment;
import member.MemberClient;
import member.model.MemberInfo;
import net.ApiClient;
import tools.loading.LoadingDialog;
import tools.dialog.ConfirmDialog;
import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.InputDialog;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.pickerview.model.PickerItem;
import tools.pickerview.model.PickerType;
import tools.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberInfoFragment extends BaseFragment {

    private TextView nameView;
    private TextView mobileView;
    private TextView birthdayView;
    private TextView chargeView;
    private TextView groupView;
    private TextView storeView;
    private TextView star1View;
    private TextView star2View;
    private TextView star3View;
    private TextView star4View;
    private TextView star5View;
    /**
     * Its selected state is the edit flag checked by every row listener, the star handler and
     * saveMemberData. Its label switches between the save and edit texts.
     */
    private TextView saveButton;

    private ViewGroup mobileLayout;
    private ViewGroup nameLayout;
    private ViewGroup birthdayLayout;
    private ViewGroup chargeLayout;
    private ViewGroup groupLayout;
    private ViewGroup storeLayout;

    /**
     * Read only in initViews, where 1 hides the save button. With the button hidden it can never
     * become selected, so every row stays read-only. This value must be set before
     * onActivityCreated.
     */
    private int mode=0;           //0:编辑模式，1:浏览模式
    /**
     * Supplied by setMemberInfo and edited in place by the name, birthday and mobile dialogs.
     * initData reads it at once, so it must be set before onActivityCreated.
     */
    private MemberInfo memberInfo;
    /**
     * Working copy of the rating. On save it is compared against memberInfo.star, so an
     * unchanged rating is not sent.
     */
    private int starLevel=0;

    /**
     * Each stays null until a choice is made in its picker. saveMemberData sends only the non-null
     * ones and does not clear them, so a later save sends the same choice again.
     */
    private PickerItem selectedStore;
    private PickerItem selectedGroup;
    private PickerItem selectedCharge;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_info_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because initListeners and initData use the views it looks up.
        initViews();
        initListeners();
        initData();
    }


    public void initViews(){
        nameView=(TextView)rootView.findViewById(R.id.name);
        mobileView=(TextView)rootView.findViewById(R.id.mobile);
        birthdayView=(TextView)rootView.findViewById(R.id.birthday);
        chargeView=(TextView)rootView.findViewById(R.id.charge);
        groupView=(TextView)rootView.findViewById(R.id.group);
        storeView=(TextView)rootView.findViewById(R.id.storename);
        star1View=(TextView)rootView.findViewById(R.id.star1);
        star2View=(TextView)rootView.findViewById(R.id.star2);
        star3View=(TextView)rootView.findViewById(R.id.star3);
        star4View=(TextView)rootView.findViewById(R.id.star4);
        star5View=(TextView)rootView.findViewById(R.id.star5);
        saveButton=(TextView)rootView.findViewById(R.id.save);

        mobileLayout=(ViewGroup)rootView.findViewById(R.id.mobile_layout);
        nameLayout=(ViewGroup)rootView.findViewById(R.id.name_layout);
        birthdayLayout=(ViewGroup)rootView.findViewById(R.id.birthday_layout);
        chargeLayout=(ViewGroup)rootView.findViewById(R.id.charge_layout);
        groupLayout=(ViewGroup)rootView.findViewById(R.id.group_layout);
        storeLayout=(ViewGroup)rootView.findViewById(R.id.storename_layout);


        // mode is read only here, so calling setMode after the views are built does not change the
        // button.
        if(mode==1){
            saveButton.setVisibility(View.GONE);
        }

    }

    public void initListeners(){
        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMobileClick();
            }
        });

        // The first click enters edit mode by selecting the button and changing its label. The
        // next click saves, and saveMemberData unselects the button again.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!saveButton.isSelected()){
                    saveButton.setSelected(true);
                    saveButton.setText("保存");
                }else{
                    saveMemberData();
                }
            }
        });

        // Each star passes its own selected state, not its position. So any lit star lowers the
        // level by one and any unlit star raises it by one. With level 3, tapping star 5 gives 4
        // and tapping star 1 gives 2.
        star1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStarLevel(star1View.isSelected());
            }
        });

        star2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStarLevel(star2View.isSelected());
            }
        });

        star3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStarLevel(star3View.isSelected());
            }
        });

        star4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStarLevel(star4View.isSelected());
            }
        });

        star5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStarLevel(star5View.isSelected());
            }
        });



        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Acts only in edit mode. The typed text is stored without checks; an empty entry
                 // leaves name empty, so saveMemberData skips it.
                 if(saveButton.isSelected()){
                     InputDialog dialog=new InputDialog(getActivity());
                     dialog.setInputHint("请输入TA的姓名");
                     dialog.setInputText(nameView.getText().toString());
                     dialog.setOnInputListener(new OnDialogResultListener() {
                         @Override
                         public void onResult(int position, Object data) {
                             nameView.setText(data.toString());
                             memberInfo.name=data.toString();
                         }
                     });
                     dialog.show();
                     DialogUtils.setBottomFullWidth(dialog);
                 }
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(saveButton.isSelected()) {
                    DatePickerDialog dialog=new DatePickerDialog(getActivity(), PickerType.YEAR_MONTH_DAY);
                    dialog.setOnDateListener(new OnDialogResultListener() {
                        @Override
                        public void onResult(int position, Object data) {
                            // Only a result with position 1 is applied; any other position leaves
                            // the birthday as it was.
                            if(position==1){
                                Date date=(Date)data;
                                // Formatted as a four-digit year, two-digit month and two-digit
                                // day joined by hyphens. The same text is shown and later sent by
                                // saveMemberData.
                                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                                birthdayView.setText(sdf.format(date));
                                memberInfo.birthday=sdf.format(date);
                            }
                        }
                    });
                    dialog.show();
                    DialogUtils.setBottomFullWidth(dialog);
                }
            }
        });

        // The three picker rows react only in edit mode; that check sits inside each show method
        // rather than here.
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChargePicker();
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupPicker();
            }
        });

        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStorePicker();
            }
        });

    }

    public void initData(){
        // Falls back to the real name when no name is set.
        if(TextUtils.isEmpty(memberInfo.name)){
            nameView.setText(memberInfo.realName);
        }else {
            nameView.setText(memberInfo.name);
        }

        // Empty or shorter-than-11-character numbers show a placeholder. memberInfo.mobile keeps
        // its value and is still used for calling and saving.
        if(TextUtils.isEmpty(memberInfo.mobile) || memberInfo.mobile.length()<11){
            mobileView.setText("未知号码");
        }else {
            mobileView.setText(memberInfo.mobile);
        }

        if(TextUtils.isEmpty(memberInfo.birthday)){
            birthdayView.setText("未知生日");
        }else {
            birthdayView.setText(memberInfo.birthday);
        }

        // Kept apart from memberInfo.star so the save step can detect a change.
        starLevel=memberInfo.star;
        showStarLevel(starLevel);

        // Charge and group are shown as given, with no placeholder for empty values.
        chargeView.setText(memberInfo.charge);
        groupView.setText(memberInfo.group);

        if(TextUtils.isEmpty(memberInfo.storeName)){
            storeView.setText("暂无归属");
        }else {
            storeView.setText(memberInfo.storeName);
        }


    }

    /**
     * The object is kept by reference and edited in place, so the caller's instance sees the
     * user's edits.
     */
    public void setMemberInfo(MemberInfo info){
        this.memberInfo=info;
    }

    public void setMode(int mode){
        this.mode=mode;
    }




    /**
     * Ignored outside edit mode. From a level within 0..5 the level stays in that range: at 0 no
     * star is lit, so a tap raises it; at 5 every star is lit, so a tap lowers it.
     */
    private void updateStarLevel(boolean selected){
        if(saveButton.isSelected()){
            if(selected){
                starLevel=starLevel-1;
            }else{
                starLevel=starLevel+1;
            }
            showStarLevel(starLevel);
        }
    }

    /**
     * Lights stars 1 through level and clears the rest. A level outside 0..5 matches no branch and
     * leaves every star as it was.
     */
    private void showStarLevel(int level){
        if(level==0){
            star1View.setSelected(false);
            star2View.setSelected(false);
            star3View.setSelected(false);
            star4View.setSelected(false);
            star5View.setSelected(false);
        }else if(level==1){
            star1View.setSelected(true);
            star2View.setSelected(false);
            star3View.setSelected(false);
            star4View.setSelected(false);
            star5View.setSelected(false);
        }else if(level==2){
            star1View.setSelected(true);
            star2View.setSelected(true);
            star3View.setSelected(false);
            star4View.setSelected(false);
            star5View.setSelected(false);
        }else if(level==3){
            star1View.setSelected(true);
            star2View.setSelected(true);
            star3View.setSelected(true);
            star4View.setSelected(false);
            star5View.setSelected(false);
        }else if(level==4){
            star1View.setSelected(true);
            star2View.setSelected(true);
            star3View.setSelected(true);
            star4View.setSelected(true);
            star5View.setSelected(false);
        }else if(level==5){
            star1View.setSelected(true);
            star2View.setSelected(true);
            star3View.setSelected(true);
            star4View.setSelected(true);
            star5View.setSelected(true);
        }
    }


    private void onMobileClick(){
        // Outside edit mode the row is a call action; in edit mode it edits the number.
        if(!saveButton.isSelected()){
            if(TextUtils.isEmpty(memberInfo.mobile)){
                Toast.makeText(getActivity(),"手机号码为空，无法联系",Toast.LENGTH_SHORT).show();
            }else{
                ConfirmDialog dialog=new ConfirmDialog(getActivity());
                dialog.setDialogTitle("立即联系TA？");
                dialog.setOnConfirmListener(new OnDialogResultListener() {
                    @Override
                    public void onResult(int position, Object result) {
                        // Runs only after the user confirms; the call goes through MemberClient
                        // with the stored number, and success only shows a toast.
                        MemberClient.callMember(getActivity(), empInfo, memberInfo.mobile, new MemberClient.Callback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                Toast.makeText(getActivity(),"已拨通电话，请等待...",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                });
                dialog.show();
                DialogUtils.setBottomSheetWidth(dialog);
            }
        }else{
            // Prefilled with the stored number, not with the placeholder that initData may have
            // displayed.
            InputDialog dialog=new InputDialog(getActivity());
            dialog.setInputHint("请输入TA的手机号码");
            dialog.setInputText(memberInfo.mobile);
            dialog.setOnInputListener(new OnDialogResultListener() {
                @Override
                public void onResult(int position, Object data) {
                    // Only a number that passes isValidMobile replaces memberInfo.mobile; a
                    // rejected one leaves both the field and the view unchanged.
                    boolean isMobile=DensityUtil.isValidMobile(data.toString());
                    if(!isMobile){
                        Toast.makeText(getActivity(),"手机号码格式有误",Toast.LENGTH_SHORT).show();
                    }else{
                        memberInfo.mobile=data.toString();
                        mobileView.setText(data.toString());
                    }
                }
            });
            dialog.show();
            DialogUtils.setBottomFullWidth(dialog);
        }
    }


    //显示会员归属
    private void showStorePicker(){
        // The store list is fetched anew on every open. The loading dialog stays up until
        // onFinished dismisses it.
        if(saveButton.isSelected()) {
            LoadingDialog.show(getActivity(), "载入中...", true);
            String request = String.format("{\"Interface\":\"getStore\",\"ticket\":\"%s\",\"memberno\":\"%s\"}", empInfo.getTicket(), memberInfo.memberNo);
            ApiClient.submitJson(getActivity(), request, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // Expects a data array of objects with id and name. If any of these is
                        // missing, the exception is printed and no dialog opens.
                        JSONArray data = result.getJSONArray("data");
                        ArrayList<PickerItem> stores = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject storeObject = data.getJSONObject(i);
                            PickerItem store = new PickerItem();
                            store.id = storeObject.getString("id");
                            store.name = storeObject.getString("name");
                            stores.add(store);
                        }
                        ItemListDialog dialog = new ItemListDialog(getActivity());
                        dialog.setItems(stores);
                        dialog.setOnResultListener(new OnDialogResultListener() {
                            @Override
                            public void onResult(int position, Object data) {
                                // A negative position leaves the previous selection. The choice is
                                // only displayed and remembered here; it is sent when the user
                                // saves.
                                if (position >= 0) {
                                    selectedStore = (PickerItem) data;
                                    storeView.setText(selectedStore.name);
                                }
                            }
                        });
                        dialog.show();
                        DialogUtils.setBottomSheetWidth(dialog);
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
    }

    //显示会员群组
    private void showGroupPicker(){
        // Same flow as showStorePicker, but it asks getGroup and fills selectedGroup and
        // groupView.
        if(saveButton.isSelected()) {
            LoadingDialog.show(getActivity(), "载入中...", true);
            String request = String.format("{\"Interface\":\"getGroup\",\"ticket\":\"%s\",\"memberno\":\"%s\"}", empInfo.getTicket(), memberInfo.memberNo);
            ApiClient.submitJson(getActivity(), request, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        JSONArray data = result.getJSONArray("data");
                        ArrayList<PickerItem> groups = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject groupObject = data.getJSONObject(i);
                            PickerItem group = new PickerItem();
                            group.id = groupObject.getString("id");
                            group.name = groupObject.getString("name");
                            groups.add(group);
                        }
                        ItemListDialog dialog = new ItemListDialog(getActivity());
                        dialog.setItems(groups);
                        dialog.setOnResultListener(new OnDialogResultListener() {
                            @Override
                            public void onResult(int position, Object data) {
                                if (position >= 0) {
                                    selectedGroup = (PickerItem) data;
                                    groupView.setText(selectedGroup.name);
                                }
                            }
                        });
                        dialog.show();
                        DialogUtils.setBottomSheetWidth(dialog);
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
    }

    //显示会员管家
    private void showChargePicker(){
        // Same flow as showStorePicker, but it asks getCharge and fills selectedCharge and
        // chargeView.
        if(saveButton.isSelected()) {
            LoadingDialog.show(getActivity(), "载入中...", true);
            String request = String.format("{\"Interface\":\"getCharge\",\"ticket\":\"%s\",\"memberno\":\"%s\"}", empInfo.getTicket(), memberInfo.memberNo);
            ApiClient.submitJson(getActivity(), request, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        JSONArray data = result.getJSONArray("data");
                        ArrayList<PickerItem> charges = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject chargeObject = data.getJSONObject(i);
                            PickerItem charge = new PickerItem();
                            charge.id = chargeObject.getString("id");
                            charge.name = chargeObject.getString("name");
                            charges.add(charge);
                        }
                        ItemListDialog dialog = new ItemListDialog(getActivity());
                        dialog.setItems(charges);
                        dialog.setOnResultListener(new OnDialogResultListener() {
                            @Override
                            public void onResult(int position, Object data) {
                                if (position >= 0) {
                                    selectedCharge = (PickerItem) data;
                                    chargeView.setText(selectedCharge.name);
                                }
                            }
                        });
                        dialog.show();
                        DialogUtils.setBottomSheetWidth(dialog);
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
    }

    /**
     * Sends one request per field. Name, birthday and mobile go whenever they are non-empty,
     * changed or not. Store, group and charge go only after a picker choice, and star only when it
     * differs from memberInfo.star. With all three text fields set and only the rating changed, it
     * sends four requests.
     */
    private void saveMemberData(){
        if(!TextUtils.isEmpty(memberInfo.name)){
            updateField("name",memberInfo.name);
        }
        if(!TextUtils.isEmpty(memberInfo.birthday)){
            updateField("birthday",memberInfo.birthday);
        }
        if(!TextUtils.isEmpty(memberInfo.mobile)){
            updateField("mobile",memberInfo.mobile);
        }
        if(selectedStore!=null){
            updateField("store",selectedStore.id);
        }
        if(selectedGroup!=null){
            updateField("group",selectedGroup.id);
        }
        if(selectedCharge!=null){
            updateField("charge",selectedCharge.id);
        }
        // memberInfo.star is not updated here, so later saves still compare against the rating
        // that was loaded.
        if(starLevel!=memberInfo.star){
            updateField("star",starLevel+"");
        }
        // Leaves edit mode right away; the replies to the requests are neither awaited nor
        // checked.
        saveButton.setSelected(false);
        saveButton.setText("编辑");
    }

    /**
     * Builds one changeMemberData request with tag as the key. For tag star and value 4, the body
     * ends with "star":"4", so the number is sent as a JSON string. ticket, memberNo and tag are
     * inserted as they are, and the response is ignored.
     */
    private void updateField(String tag,String value){
        // the value is user input, so it is quoted and escaped as a JSON string
        String request=String.format("{\"Interface\":\"changeMemberData\",\"ticket\":\"%s\",\"memberno\":\"%s\",\"%s\":%s}",
                empInfo.getTicket(),memberInfo.memberNo,tag,JSONObject.quote(value));
            ApiClient.submitJson(getActivity(), request, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFinished() {

                }
            });

    }

}
