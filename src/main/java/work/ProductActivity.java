/*
 * Shows a product grid filtered by category, with pull-to-refresh for page 1 and load-more for
 * later pages, and lets the user share a tapped product to WeChat. catId and query are the filter
 * state. selectCategory changes catId and starts a refresh, and both the refresh and load-more
 * handlers send QueryGood with the current catId, query and page. Categories are fetched from
 * GoodsClass the first time the type header opens the panel, built into rows of the slide panel,
 * and reused after that. Tapping the search box opens ProductSearchActivity.
 */
package work;

import session.UserSession;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import main.view.SearchEditText;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import safari.WeChatHelper;
import safari.bridge.WXShareData;

import tools.dialog.DialogUtils;
import tools.dialog.ShareStoreDialog;
import tools.loading.LoadingDialog;
import tools.pickerview.model.PickerItem;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DensityUtil;

import work.adapter.ProductAdapter;
import work.model.PostalAddress;

/**
 * 产品
 */
public class ProductActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ViewGroup typeLayout;
    private TextView titleView;
    private ImageView pointIcon;
    private ViewGroup slideLayout;
    private ScrollView slideRootLayout;
    private ViewGroup slideBody;
    private SearchEditText searchEdit;
    private ProductAdapter adapter;
    /**
     * Filled by toggleCategoryPanel; when it is non-empty, the matching rows already exist in
     * slideBody.
     */
    private List<PickerItem> categories = new ArrayList<>();
    private GridView gridView;
    private BGARefreshLayout refreshLayout;
    /**
     * The page last requested: 1 after a refresh, raised by one on each load-more.
     */
    private int page = 1;

    /**
     * An empty catId is the all-goods choice added at the head of categories.
     */
    private String catId = ""; // 分类ID
    private String query = ""; // 查询字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_product_layout);
        initBackButton();
        initViews();
        initListeners();
        loadData();
    }

    public void initViews() {
        typeLayout = (ViewGroup) findViewById(R.id.type_layout);
        titleView = (TextView) findViewById(R.id.title);
        pointIcon = (ImageView) findViewById(R.id.point);
        slideLayout = (ViewGroup) findViewById(R.id.slide_layout);
        slideRootLayout = (ScrollView) findViewById(R.id.slide_root_layout);
        slideBody = (ViewGroup) findViewById(R.id.slide_body);
        searchEdit = (SearchEditText) findViewById(R.id.search_edit);
        gridView = (GridView) findViewById(R.id.gridview);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        adapter = new ProductAdapter(this);
        gridView.setAdapter(adapter); // 设置适配器
    }

    public void initListeners() {
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, ProductSearchActivity.class);
                startActivity(intent);
                // overridePendingTransition(0, 0) switches to the search screen without an
                // animation.
                overridePendingTransition(0, 0);
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header works as a toggle: a visible panel is hidden and the arrow turns
                // down; otherwise the panel is loaded if needed and then shown.
                if (slideRootLayout.getVisibility() == View.VISIBLE) {
                    pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
                    slideRootLayout.setVisibility(View.GONE);
                } else {
                    toggleCategoryPanel();
                }
            }
        });
        slideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping slideLayout closes the panel the same way the header does when it is
                // open.
                pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
                slideRootLayout.setVisibility(View.GONE);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // product is final so the share listener can still reach it after the dialog is
                // shown.
                final PostalAddress product = adapter.getItemAt(position);
                final ShareStoreDialog dialog = new ShareStoreDialog(ProductActivity.this, R.style.VersionAlert);
                dialog.setOnStoreShareListener(new ShareStoreDialog.OnStoreShareListener() {
                    @Override
                    public void onStoreShareAction(int action) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then its chosen action is passed on to
                        // shareGood.
                        shareGood(product, action);
                    }
                });
                dialog.show();
                DialogUtils.setBottomSheetWidth(dialog);
            }
        });
    }

    public void loadData() {
        refreshLayout.beginRefreshing();
    }

    /**
     * 分享商品
     */
    private void shareGood(final PostalAddress product, int action) {
        // Negative actions are ignored; an action of zero or above goes to WeChatHelper only when
        // WeChat is installed, otherwise a toast says it is missing.
        if (action >= 0) {
            if (!WeChatHelper.isWeChatInstalled(this)) {
                Toast.makeText(ProductActivity.this, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
            } else {
                // PostalAddress is reused for products, as filled in onBGARefreshLayoutBeginRefreshing: phone holds good_url,
                // lineOne the name, country img_url, and lineTwo the detail text.
                WXShareData shareData = new WXShareData();
                shareData.webpageUrl = product.phone;
                shareData.title = product.lineOne;
                shareData.imageUrl = product.country;
                shareData.description = product.lineTwo;
                WeChatHelper.shareWebPage(this, shareData, action);
            }
        }
    }

    /**
     * 切换分类面板
     */
    private void toggleCategoryPanel() {
        // A non-empty cache means the rows were already built, so the panel is shown without a
        // request.
        if (categories.size() > 0) {
            showCategoryPanel();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            ApiClient.submitJson(this, String.format("{\"Interface\":\"GoodsClass\",\"ticket\":\"%s\"}", UserSession.getTicket()), new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Rechecks the cache so an overlapping second response cannot add a second
                        // set of rows.
                        if (categories.size() > 0) {
                            return;
                        }
                        // The all-goods entry goes first with an empty id, so selecting it sends an
                        // empty catid.
                        PickerItem pickerItem = new PickerItem();
                        pickerItem.id = "";
                        pickerItem.name = "全部商品";
                        categories.add(pickerItem);
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            pickerItem = new PickerItem();
                            pickerItem.id = object.getString("id");
                            pickerItem.name = object.getString("name");
                            categories.add(pickerItem);
                        }
                        // A row is built for every entry, including the all-goods one, in list
                        // order, and each row's tag carries its PickerItem for the click handler.
                        for (int i = 0; i < categories.size(); i++) {
                            PickerItem item = categories.get(i);
                            View menuView = View.inflate(ProductActivity.this, R.layout.work_product_category_layout, null);
                            TextView nameView = (TextView) menuView.findViewById(R.id.name);
                            View line = menuView.findViewById(R.id.line);

                            // 设置菜单文字
                            nameView.setText(item.name);
                            // 隐藏分割线
                            if (i == categories.size() - 1) {
                                line.setVisibility(View.GONE);
                            }
                            // 设置点击监听
                            menuView.setTag(item);
                            menuView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PickerItem pickerItem = (PickerItem) v.getTag();
                                    selectCategory(pickerItem);
                                }
                            });
                            slideBody.addView(menuView);
                        }

                        // 设置对象高度
                        ViewGroup.LayoutParams layoutParams = slideLayout.getLayoutParams();
                        // The height is the inherited screenHeight minus 45 dp per row plus 80 dp.
                        // For example, 6 entries give 6 * 45 + 80 = 350 dp, which is 1050 px at
                        // density 3, so on a 1920 px screen slideLayout gets 870 px. When the rows
                        // fill the screen the result is not positive and the layout keeps its
                        // existing height.
                        int height = screenHeight - DensityUtil.dp2px(ProductActivity.this, categories.size() * 45 + 80);
                        if (height > 0) {
                            layoutParams.height = height;
                            slideLayout.setLayoutParams(layoutParams);
                        }
                        showCategoryPanel();
                    } catch (Exception e) {
                        // If parsing fails, categories is emptied again, so a later opening
                        // requests them again.
                        categories.clear();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    // Dismisses the loading dialog even when parsing failed inside onSuccess.
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 显示分类面板
     */
    private void showCategoryPanel() {
        slideRootLayout.setVisibility(View.VISIBLE);
        pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_top));
    }

    /**
     * 选择分类
     */
    private void selectCategory(PickerItem item) {
        slideRootLayout.setVisibility(View.GONE);
        titleView.setText(item.name);
        pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
        // The new catId takes effect through refreshLayout.beginRefreshing(), the same call loadData makes.
        catId = item.id;
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Every refresh restarts at page 1 and replaces the grid, so a category change never mixes
        // results from the old filter.
        page = 1;
        // %s accepts the int page, so page 1 is sent as the string "1".
        String json = String.format("{\"Interface\":\"QueryGood\",\"ticket\":\"%s\",\"catid\":\"%s\",\"query\":\"%s\",\"page\":\"%s\"}",
                UserSession.getTicket(), catId, query, page);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<PostalAddress> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        PostalAddress item = new PostalAddress();
                        item.lineOne = object.getString("name");      // 名称
                        item.postcode = object.getString("price");    // 商品价格
                        item.lineTwo = object.getString("detail");    // 商品描述
                        item.phone = object.getString("good_url");    // 商品链接
                        item.country = object.getString("img_url");   // 图片链接
                        items.add(item);
                    }
                    // setItems replaces the grid contents, while the load-more handler appends
                    // with addItems instead.
                    adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // page is advanced before the request is sent. The next onBGARefreshLayoutBeginRefreshing sets it back to 1.
        page++;
        // Same request as a refresh except for page, e.g. 2 for the first load-more after a
        // refresh.
        String json = String.format("{\"Interface\":\"QueryGood\",\"ticket\":\"%s\",\"catid\":\"%s\",\"query\":\"%s\",\"page\":\"%s\"}",
                UserSession.getTicket(), catId, query, page);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // If parsing fails nothing is appended, yet page keeps its advanced value, so
                    // the next load-more asks for the page after it.
                    JSONArray data = response.getJSONArray("data");
                    List<PostalAddress> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        PostalAddress item = new PostalAddress();
                        item.lineOne = object.getString("name");      // 名称
                        item.postcode = object.getString("price");    // 商品价格
                        item.lineTwo = object.getString("detail");    // 商品描述
                        item.phone = object.getString("good_url");    // 商品链接
                        item.country = object.getString("img_url");   // 图片链接
                        items.add(item);
                    }
                    adapter.addItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                refreshLayout.endLoadingMore();
            }
        });
        // Returns true once the next page has been requested. Its finished callback calls
        // refreshLayout.endLoadingMore() rather than endRefreshing().
        return true;
    }
}
