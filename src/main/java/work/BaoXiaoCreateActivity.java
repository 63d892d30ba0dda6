/*
 * Builds a reimbursement form made of expense cards, and each inflated card is tied to a
 * ProductComment model through its view tag. On that model, getDetail holds the chosen type,
 * getRank the time in milliseconds, getSummary the amount, getTitle the reason and getTags the
 * uploaded image paths. Click handlers walk up from the tapped view to the card root, read the tag
 * and update the model. Drafts are kept as OrderGroup lists in CacheStore under "baoxiaoinfo", and
 * a draft picked from BaoXiaoDraftActivity comes back through the static RequestCodes.draftGroup
 * and replaces the whole form. Submitting checks every card, joins them into a hand-built JSON
 * request and sends it as "submitBaoXiao".
 */
package work;

import session.UserSession;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import common.CacheStore;
import app.config.RequestCodes;
import base.BaseActivity2;
import cn.dmuzhi.www.superguide.R;
import net.ApiClient;
import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.album.TakePictureActivity;
import tools.camera.TakePhotoActivity;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;
import tools.pickerview.model.PickerItem;
import tools.pickerview.model.PickerType;
import work.input.AmountTextWatcher;
import work.input.SizeLimitWatcher;
import work.model.OrderGroup;
import work.model.ProductComment;
import work.model.RegionInfo;
import work.model.ReimbursementInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns one list of card models, and its order matches the order of card views inside bodyLayout.
 */
public class BaoXiaoCreateActivity extends BaseActivity2 {

    private ViewGroup bodyLayout;
    private TextView addButton;
    private TextView draftListButton;
    private TextView submitButton;
    private TextView draftButton;
    /**
     * Set by the first addExpenseItem call so that only the first card created hides its close
     * button, which keeps the form from losing its initial card.
     */
    private boolean firstItemAdded;
    /**
     * Same model objects that the card views carry as tags. A loaded draft replaces this reference
     * with the draft's own list, so later edits and saves act on that list.
     */
    private List<ProductComment> expenseItems = new ArrayList<>();
    /**
     * Card whose add-image button was tapped last. onActivityResult uses it to decide which card
     * receives returned images, so addItemImage must set it before a picker is launched.
     */
    private ViewGroup currentItemLayout;
    /**
     * Pattern keeps only the date, so the hour and minute chosen in the picker are neither shown
     * nor submitted.
     */
    private SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Non-null only after a draft is loaded. A successful submit then deletes the cached draft
     * whose total timestamp matches this one.
     */
    private OrderGroup editingDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_baoxiao_create_layout);
        initBackButton();
        initViews();
        bindClickListeners();
        // Starts the form with one empty card, which is the card whose close button gets hidden.
        addExpenseItem();
    }

    /**
     * 获取UI对象
     */
    public void initViews() {
        addButton = (TextView) findViewById(R.id.add_layout);
        bodyLayout = (ViewGroup) findViewById(R.id.body_layout);
        draftButton = (TextView) findViewById(R.id.draft);
        submitButton = (TextView) findViewById(R.id.submit);
        draftListButton = (TextView) findViewById(R.id.draft_list);
    }

    /**
     * 绑定点击监听
     */
    public void bindClickListeners() {
        // The back layout and the draft button both open the same save-draft prompt, but only the
        // back path also closes the screen when the user declines.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addExpenseItem();
            }
        });
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit(false);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitExpense();
            }
        });
        draftListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The draft list hands its choice back through RequestCodes.draftGroup, and
                // draftRequestCode is what routes that result in onActivityResult.
                Intent intent = new Intent(BaoXiaoCreateActivity.this, BaoXiaoDraftActivity.class);
                startActivityForResult(intent,RequestCodes.draftRequestCode);
            }
        });
        ViewGroup backLayout = (ViewGroup) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit(true);
            }
        });
    }

    /**
     * Shows a loading dialog, checks each card in list order and stops at the first one with a
     * missing field. On success it posts every card in one request, and on failure it only
     * dismisses the dialog.
     */
    private void submitExpense() {

        LoadingDialog.show(this, "载入中...", true);

        List<String> expenseItemJsons = new ArrayList<>();

        boolean passValidation = true;

        for (ProductComment expenseItem: expenseItems) {

            // Checks run in the order type, time, amount, reason, so the user sees only the first
            // problem of the first incomplete card.
            if (expenseItem.getDetail() == null) {
                Toast.makeText(this, "请选择报销类型", Toast.LENGTH_SHORT).show();
                passValidation = false;
                break;
            }

            // A rank of 0 means no time was picked, because chooseExpenseTime always stores a real
            // epoch value.
            if (expenseItem.getRank() == 0) {
                Toast.makeText(this, "请选择报销时间", Toast.LENGTH_SHORT).show();
                passValidation = false;
                break;
            }

            if (TextUtils.isEmpty(expenseItem.getSummary())) {
                Toast.makeText(this, "请输入报销金额", Toast.LENGTH_SHORT).show();
                passValidation = false;
                break;
            }

            if (TextUtils.isEmpty(expenseItem.getTitle())) {
                Toast.makeText(this, "请填写报销说明", Toast.LENGTH_SHORT).show();
                passValidation = false;
                break;
            }

            // Each path is wrapped in literal quotes and is not escaped, producing a JSON string
            // array body such as "a.jpg","b.jpg".
            List<String> imageHosts = new ArrayList<>();

            for (int i = 0; i < expenseItem.getTags().size(); i++) {
                imageHosts.add("\"" + expenseItem.getTags().get(i) + "\"");
            }

            // Example: region "3", summary "12.50", title "taxi" and one tag "a.jpg" give
            // {"type":"3","time":"<yyyy-MM-dd>","amount":"12.50","reason":"taxi","image":["a.jpg"]}.
            // JSONObject.quote adds the quotes, so the amount is sent as a JSON string.
            expenseItemJsons.add(String.format(
                "{\"type\":\"%s\",\"time\":\"%s\",\"amount\":%s,\"reason\":%s,\"image\":[%s]}",

                expenseItem.getDetail().getRegion(), dateFormat.format(new Date(expenseItem.getRank())),
                JSONObject.quote(expenseItem.getSummary()), JSONObject.quote(expenseItem.getTitle()),
                StringUtils.join(imageHosts,',')));
        }

        // With an empty card list the loop never fails, and the request goes out with "data":[].
        if (passValidation) {

            ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {

                @Override
                public void onSuccess(JSONObject result) {

                    LoadingDialog.show(BaoXiaoCreateActivity.this, "提交成功", new LoadingDialog.LoadingCallback() {

                        @Override
                        public void onFinished() {

                            // Only a form that started from a draft has to clear that draft from
                            // the cache once the server accepts it.
                            if (editingDraft != null) {

                                List<OrderGroup> orderGroupList = loadBaoxiaoList();

                                for (OrderGroup orderGroup: orderGroupList) {

                                    // Drafts are identified by the creation timestamp stored in
                                    // total. The loop breaks right after remove, which avoids a
                                    // ConcurrentModificationException from the for-each iterator.
                                    if (orderGroup.getTotal() == editingDraft.getTotal()) {
                                        orderGroupList.remove(orderGroup);
                                        break;
                                    }
                                }

                                CacheStore.save("baoxiaoinfo", orderGroupList, BaoXiaoCreateActivity.this);
                            }

                            // The server reply is turned into a ReimbursementInfo that the caller
                            // reads from the static RequestCodes.selectedItem, because the result
                            // intent itself carries no data.
                            try {

                                JSONObject jsonData = result.getJSONObject("data");

                                ReimbursementInfo reimbursement = new ReimbursementInfo();
                                reimbursement.reference = jsonData.getString("id");
                                reimbursement.flag = 0;
                                reimbursement.holderName = jsonData.getString("name");
                                reimbursement.avatarUrl = jsonData.getString("headimgurl");
                                reimbursement.time = jsonData.getString("time");
                                reimbursement.amount = jsonData.getString("amount");
                                reimbursement.headIndex = 1;

                                // Static hand-off, so the value stays there until other code
                                // overwrites it.
                                RequestCodes.selectedItem = reimbursement;

                                setResult(RESULT_OK, getIntent());

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even if a response field is missing. In that case the
                                // activity closes without calling setResult with RESULT_OK.
                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onFinished() {
                    // Dismisses the "载入中..." dialog that was opened at the start of submitExpense.
                    LoadingDialog.dismiss();
                }
            };

            // The ticket and the joined card fragments are inserted with String.format, and the
            // ticket is not escaped.
            ApiClient.submitJson(
                this, String.format(
                "{\"Interface\":\"submitBaoXiao\",\"ticket\":\"%s\",\"data\":[%s]}"
                , UserSession.getTicket(), StringUtils.join(expenseItemJsons,','))
                , callback);

        } else {
            // Validation failed and nothing was sent, so the loading dialog has to be closed here.
            LoadingDialog.dismiss();
        }
    }

    /**
     * exit is true when the back layout triggered the prompt. Declining then still leaves the
     * screen, while declining from the draft button just closes the dialog.
     */
    private void confirmExit(final boolean exit) {

        final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
        dialog.setDialogTitle("亲，确定现在保存草稿，下次再提交报销？");
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {

            @Override
            public void onButtonClick(int btnIndex) {

                dialog.dismiss();

                // Button index 1 confirms and saves, and index 0 declines.
                if (btnIndex == 1) {

                    List<OrderGroup> saveExpenses = loadBaoxiaoList();

                    OrderGroup draftExpense = new OrderGroup();
                    // The current time in milliseconds becomes the draft's identity, which
                    // submitExpense later matches to remove the draft.
                    draftExpense.setTotal(new Date().getTime());
                    // Stores the live expenseItems list rather than a copy.
                    draftExpense.setOrders(expenseItems);

                    // The draft is always appended, so saving a draft that was loaded from the
                    // list adds a second entry. Only a successful submit removes the earlier one.
                    saveExpenses.add(draftExpense);

                    CacheStore.save("baoxiaoinfo", saveExpenses, BaoXiaoCreateActivity.this);

                    LoadingDialog.show(BaoXiaoCreateActivity.this, "保存成功", new LoadingDialog.LoadingCallback() {

                        @Override
                        public void onFinished() {
                            // Closes the form only after the "保存成功" message has finished.
                            finish();
                        }
                    });

                } else if (btnIndex == 0) {
                    if (exit) {
                        finish();
                    }
                }
            }
        });

        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

    /**
     * 添加一笔报销
     */
    private void addExpenseItem() {

        // The model is added to expenseItems before its view exists, so validation covers this
        // card even before any field is filled.
        final ProductComment expenseItem = new ProductComment();
        expenseItems.add(expenseItem);

        View expenseItemView = View.inflate(this, R.layout.work_baoxiao_create_item_layout, null);
        // Tag lookup is the only link from a card view back to its model, and every handler
        // depends on it.
        expenseItemView.setTag(expenseItem);

        ImageView closeImage = (ImageView) expenseItemView.findViewById(R.id.close);
        final ViewGroup typeLayout = (ViewGroup) expenseItemView.findViewById(R.id.type_layout);
        ViewGroup timeLayout = (ViewGroup) expenseItemView.findViewById(R.id.time_layout);

        EditText amountText = (EditText) expenseItemView.findViewById(R.id.amount);
        // The watchers are attached to the empty fields here. renderExpenseItems attaches them
        // only after filling in saved text.
        amountText.addTextChangedListener(new AmountTextWatcher(amountText));

        EditText contentText = (EditText) expenseItemView.findViewById(R.id.content);
        contentText.addTextChangedListener(new SizeLimitWatcher(contentText));

        final ImageView addImageButton = (ImageView) expenseItemView.findViewById(R.id.addimage);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteItem(view);
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseExpenseType(view);
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseExpenseTime(view);
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItemImage(view);
            }
        });

        // Only the first card ever added through this method hides its close button. After a draft
        // reload, cards added later still show theirs.
        if (!firstItemAdded) {
            firstItemAdded = true;
            closeImage.setVisibility(View.GONE);
        }

        bodyLayout.addView(expenseItemView);
    }

    /**
     * 渲染报销列表
     */
    private void renderExpenseItems() {

        // Rebuilds one card per model from a loaded draft, fills in saved values and attaches the
        // same handlers as addExpenseItem. The caller must clear bodyLayout first.
        for (int i = 0; i < expenseItems.size(); i++) {

            final ProductComment expenseItem = expenseItems.get(i);

            View expenseItemView = View.inflate(this, R.layout.work_baoxiao_create_item_layout, null);
            expenseItemView.setTag(expenseItem);

            ImageView closeImage = (ImageView) expenseItemView.findViewById(R.id.close);
            final ViewGroup typeLayout = (ViewGroup) expenseItemView.findViewById(R.id.type_layout);

            if (expenseItem.getDetail() != null) {
                TextView typeText = (TextView) expenseItemView.findViewById(R.id.type);
                // The display name is kept in district and the server id in region, and only the
                // id is submitted.
                typeText.setText(expenseItem.getDetail().getDistrict());
            }

            ViewGroup timeLayout = (ViewGroup) expenseItemView.findViewById(R.id.time_layout);

            // A rank of 0 means no time was chosen, so the time field keeps its layout default.
            if (expenseItem.getRank() > 0) {
                TextView timeText = (TextView) expenseItemView.findViewById(R.id.time);
                timeText.setText(dateFormat.format(new Date(expenseItem.getRank())));
            }

            final EditText amountText = (EditText) expenseItemView.findViewById(R.id.amount);
            amountText.setText(expenseItem.getSummary());

            // Added after setText so that filling in the saved amount does not trigger the
            // watcher.
            amountText.addTextChangedListener(new AmountTextWatcher(amountText));

            EditText contentText = (EditText) expenseItemView.findViewById(R.id.content);
            contentText.setText(expenseItem.getTitle());
            contentText.addTextChangedListener(new SizeLimitWatcher(contentText));

            TextView restText = (TextView) expenseItemView.findViewById(R.id.test_size);
            // Shows how many of the 1000 characters remain, so a 40-character reason shows "960".
            // This call expects every saved item to have a non-null title.
            restText.setText("" + (1000 - expenseItem.getTitle().length()));

            ViewGroup gridLayout = (ViewGroup) expenseItemView.findViewById(io.rong.imkit.R.id.image_layout);

            final ImageView addImageButton = (ImageView) expenseItemView.findViewById(R.id.addimage);

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeleteItem(view);
                }
            });
            typeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseExpenseType(view);
                }
            });
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseExpenseTime(view);
                }
            });
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItemImage(view);
                }
            });

            // Hides the close button on the first rendered card, playing the role firstItemAdded
            // plays for new forms.
            if (i == 0) {
                closeImage.setVisibility(View.GONE);
            }

            // Already uploaded paths come back as removable tiles, and removing a tile also
            // removes its path from the model's tags.
            ImageGallery.addRemovableImages(this, expenseItem.getTags(), gridLayout, new ImageGallery.ImageTileListener() {

                @Override
                public void onTileRemoved(Object object) {
                    expenseItem.getTags().remove(object);
                }

                @Override
                public void onTileClick() {

                    Intent photoIntent = new Intent(BaoXiaoCreateActivity.this,PhotoViewActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("position",0);
                    // The cast requires getTags to return an ArrayList. The viewer always opens at
                    // the first image, whichever tile was tapped.
                    bundle.putStringArrayList("imgs", (ArrayList<String>) expenseItem.getTags());

                    photoIntent.putExtras(bundle);
                    startActivity(photoIntent);
                }
            });

            bodyLayout.addView(expenseItemView);
        }
    }

    /**
     * 确认删除这笔报销
     */
    private void confirmDeleteItem(final View view) {

        final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
        dialog.setDialogTitle("亲，确定删除该行的报销记录？");
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {

            @Override
            public void onButtonClick(int btnIndex) {

                dialog.dismiss();

                if (btnIndex == 1) {

                    ViewGroup expenseItemView = (ViewGroup) view.getParent().getParent().getParent();
                    ProductComment expenseItem = (ProductComment) expenseItemView.getTag();

                    // Removing both the view and the model keeps bodyLayout and expenseItems in
                    // step, so deleted cards are neither validated nor submitted.
                    bodyLayout.removeView(expenseItemView);

                    expenseItems.remove(expenseItem);
                }
            }
        });

        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

    /**
     * 选择报销类型
     */
    private void chooseExpenseType(final View view) {

        LoadingDialog.show(this, "载入中...", true);

        ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject result) {

                try {
                    JSONArray jsonData = result.getJSONArray("data");

                    ArrayList<PickerItem> pickerItems = new ArrayList<>();

                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonObject = jsonData.getJSONObject(i);

                        PickerItem pickerItem = new PickerItem();
                        pickerItem.id = jsonObject.getString("id");
                        pickerItem.name = jsonObject.getString("name");

                        pickerItems.add(pickerItem);
                    }

                    // With no types configured, a single hint entry is shown so the list is not
                    // empty, and selecting it changes nothing.
                    if (pickerItems.size() == 0) {
                        PickerItem pickerItem = new PickerItem();
                        pickerItem.id = "empty";
                        pickerItem.name = "请登录后台【移动办公->报销】设置";
                        pickerItems.add(pickerItem);
                    }

                    ItemListDialog listDialog = new ItemListDialog(BaoXiaoCreateActivity.this, pickerItems);
                    listDialog.setOnResultListener(new OnDialogResultListener() {
                        @Override
                        public void onResult(int flag, Object result) {
                            // A negative flag means the list was closed without a choice.
                            if (flag >= 0) {

                                PickerItem pickerItem = (PickerItem) result;

                                // 选中的是“未设置类型”的提示项时不处理
                                if (!(!TextUtils.isEmpty(pickerItem.id) && pickerItem.id.equals("empty")
                                    && !TextUtils.isEmpty(pickerItem.name) && pickerItem.name.equals("请登录后台【移动办公->报销】设置"))) {

                                    RegionInfo regionInfo = new RegionInfo();
                                    regionInfo.setRegion(pickerItem.id);
                                    regionInfo.setDistrict(pickerItem.name);

                                    // The type layout is two levels below the card root, one level
                                    // less than the close and add-image icons.
                                    ViewGroup expenseItemView = (ViewGroup) view.getParent().getParent();
                                    TextView typeText = (TextView) expenseItemView.findViewById(R.id.type);
                                    typeText.setText(regionInfo.getDistrict());

                                    ProductComment expenseItem = (ProductComment) expenseItemView.getTag();
                                    // Setting the detail is what lets this card pass the first
                                    // check in submitExpense.
                                    expenseItem.setDetail(regionInfo);
                                }
                            }
                        }
                    });
                    listDialog.show();
                    DialogUtils.setBottomSheetWidth(listDialog);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        };

        ApiClient.submitJson(
            this, String.format(
                "{\"Interface\":\"getBaoXiaoType\",\"ticket\":\"%s\"}",UserSession.getTicket())
            , callback);
    }

    /**
     * 选择消费时间
     */
    private void chooseExpenseTime(View view) {

        // Finds the card through its tag, then opens a picker that starts at the saved time or at
        // now when none is set.
        final ViewGroup expenseItemView = (ViewGroup) view.getParent().getParent();
        final ProductComment expenseItem = (ProductComment) expenseItemView.getTag();

        Date initialDate = expenseItem.getRank() == 0 ? new Date() : new Date(expenseItem.getRank());

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
            PickerType.MONTH_DAY_HOUR_MIN, initialDate, new OnDialogResultListener() {

            @Override
            public void onResult(int flag, Object result) {

                // Only flag 1 counts as a confirmed pick, and any other flag leaves the model
                // unchanged.
                if (flag == 1) {
                    Date selectedDate = (Date) result;

                    // The full epoch value is kept, even though only the date part is shown and
                    // later submitted.
                    expenseItem.setRank(selectedDate.getTime());
                    TextView timeText = (TextView) expenseItemView.findViewById(R.id.time);
                    timeText.setText(dateFormat.format(selectedDate));
                }
            }
        });
        datePickerDialog.show();
        DialogUtils.setBottomSheetWidth(datePickerDialog);
    }

    /**
     * 添加图片
     */
    private void addItemImage(View view) {

        // Records the target card before any picker starts, because results arrive later in
        // onActivityResult with no reference to the tapped view.
        currentItemLayout = (ViewGroup) view.getParent().getParent().getParent();
        final ViewGroup imageLayout = (ViewGroup) currentItemLayout.findViewById(io.rong.imkit.R.id.image_layout);

        // Each item allows at most 3 images, counted as tiles so uploads in progress count.
        if (imageLayout.getChildCount() >= 3) {
            Toast.makeText(this, "每笔报销最多上传3张", Toast.LENGTH_SHORT).show();
        } else {

            final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, R.style.VersionAlert);

            List<ActionSheetDialog.ActionItem> actions = new ArrayList<>();
            ActionSheetDialog.ActionItem action1 = new ActionSheetDialog.ActionItem();
            action1.title = "拍照";
            actions.add(action1);

            ActionSheetDialog.ActionItem action2 = new ActionSheetDialog.ActionItem();
            action2.title = "从相册选择";
            actions.add(action2);

            actionSheetDialog.setActions(actions);
            actionSheetDialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {

                @Override
                public void onActionClick(int position) {

                    actionSheetDialog.dismiss();

                    // Position 0 is the camera and position 1 is the album, matching the order the
                    // actions were added in.
                    if (position == 0) {

                        Intent intent = new Intent(BaoXiaoCreateActivity.this, TakePhotoActivity.class);
                        intent.putExtra("base64", false);
                        startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);

                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                    }
                    else if (position == 1) {

                        Intent intent = new Intent(BaoXiaoCreateActivity.this, TakePictureActivity.class);
                        // Lets the album return only the remaining slots, so a card with 1 tile
                        // allows 2 more picks.
                        intent.putExtra("pickcount", 3-imageLayout.getChildCount());
                        startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);

                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                    }
                }
            });
            actionSheetDialog.show();
            DialogUtils.setBottomSheetWidth(actionSheetDialog);
        }
    }

    /**
     * 活动返回处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {

            List<String> imagePaths = new ArrayList<>();

            if (requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {

                // The camera screen returns its file through the static RequestCodes.cachedImage
                // and not through the intent, so a null value means there is nothing to add.
                if (RequestCodes.cachedImage == null) {
                    return;
                } else {
                    imagePaths.add(RequestCodes.cachedImage);
                }

            } else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE) {

                // Album results come in the "imagelist" extra.
                imagePaths = (List<String>)data.getSerializableExtra("imagelist");

            } else if (requestCode == RequestCodes.draftRequestCode) {

                // Loading a draft replaces the model list and redraws every card. imagePaths stays
                // empty on this path, so no upload follows.
                editingDraft = RequestCodes.draftGroup;

                expenseItems = editingDraft.getOrders();
                bodyLayout.removeAllViews();
                renderExpenseItems();
            }

            // Images go to the card saved in currentItemLayout, with one upload tile per path.
            if (imagePaths.size() > 0) {

                // Request descriptor for the image upload, carrying the session ticket the same
                // way the other calls do.
                String uploadImageUrl = String.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}",
                    UserSession.getTicket());

                ViewGroup imageLayout = (ViewGroup) currentItemLayout.findViewById(io.rong.imkit.R.id.image_layout);

                final ProductComment expenseItem = (ProductComment) currentItemLayout.getTag();

                ImageGallery.postImages(this, imagePaths, uploadImageUrl, imageLayout, new ImageGallery.UploadTileListener() {

                    @Override
                    public void onUploaded(String imagePath) {
                        // A path joins the model only after its upload succeeds, so failed uploads
                        // never reach the submitted image list.
                        expenseItem.getTags().add(imagePath);
                    }

                    @Override
                    public void onUploadFailed() {
                    }

                    @Override
                    public void onTileRemoved(String object) {
                        expenseItem.getTags().remove(object);
                    }

                    @Override
                    public void onTileClick() {

                        Intent photoIntent = new Intent(BaoXiaoCreateActivity.this,PhotoViewActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("position",0);
                        bundle.putStringArrayList("imgs", (ArrayList<String>) expenseItem.getTags());

                        photoIntent.putExtras(bundle);
                        startActivity(photoIntent);
                    }
                });
            }
        }
    }
}
