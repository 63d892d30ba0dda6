/*
 * Searches products by keyword and lets the user share a result to WeChat. Pressing the keyboard's
 * search action posts a QueryGood request. Each returned entry is copied into a PostalAddress:
 * name goes in lineOne, price in postcode, detail in lineTwo, good_url in phone and img_url in
 * country. The adapter then shows the list in the grid. Tapping a tile opens a share dialog, and
 * the index it reports is passed with that tile's item to shareProduct. Cancel and Back both go
 * through closeSearch, which hides the keyboard and clears the static MemberCache.members. It then
 * returns RESULT_OK with the starting intent and finishes without a transition animation.
 */
package work;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;
import main.books.model.MemberCache;
import net.ApiClient;
import safari.WeChatHelper;
import safari.bridge.WXShareData;
import tools.dialog.DialogUtils;
import tools.dialog.ShareStoreDialog;
import work.adapter.ProductAdapter;
import work.model.PostalAddress;

public class ProductSearchActivity extends BaseActivity2 {

    private EditText searchEdit;
    private TextView cancelButton;
    private GridView gridView;

    /**
     * Created in initViews, so initListeners must run after it; the grid's click listener reads
     * items from it by position.
     */
    private ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_product_seach_layout);
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {
        cancelButton = (TextView)findViewById(R.id.cancel);
        searchEdit = (EditText)findViewById(R.id.search_edit);
        gridView = (GridView)findViewById(R.id.gridview);
        adapter = new ProductAdapter(this);
        gridView.setAdapter(adapter);
    }

    public void initListeners() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item and the dialog are captured for each tap, so the dialog shares the item
                // that was tapped.
                PostalAddress item = adapter.getItemAt(position);
                ShareStoreDialog dialog = new ShareStoreDialog(ProductSearchActivity.this, R.style.VersionAlert);
                dialog.setOnStoreShareListener(new ShareStoreDialog.OnStoreShareListener() {
                    @Override
                    public void onStoreShareAction(int position) {
                        dialog.dismiss();
                        shareProduct(item, position);
                    }
                });
                dialog.show();
                DialogUtils.setBottomSheetWidth(dialog);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Empty or all-space input, which trims to an
                // empty string, shows a prompt instead of sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String key = v.getText().toString().trim();
                    if(TextUtils.isEmpty(key)){
                        Toast.makeText(ProductSearchActivity.this,"请输入要搜索的内容",Toast.LENGTH_SHORT).show();
                    }else{
                        searchProducts(key);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

    }

    public void initData() {

    }

    private void shareProduct(PostalAddress item, int position) {

        // A negative index from the dialog skips sharing altogether.
        if(position >= 0){
            if(!WeChatHelper.isWeChatInstalled(ProductSearchActivity.this)){
                Toast.makeText(ProductSearchActivity.this,"亲，您还未安装微信",Toast.LENGTH_SHORT).show();
            }else{
                WXShareData shareData = new WXShareData();
                // The fields are read as searchProducts filled them: phone holds the product link,
                // lineOne the name, country the image link and lineTwo the detail text.
                shareData.webpageUrl = item.phone;
                shareData.title = item.lineOne;
                shareData.imageUrl = item.country;
                shareData.description = item.lineTwo;
                WeChatHelper.shareWebPage(ProductSearchActivity.this,shareData,position);
            }
        }
    }

    private void searchProducts(String key){
        final String ticket = empInfo.getTicket();
        // escape the user's text so it stays a valid JSON string value
        String quotedKey = JSONObject.quote(key);
        // quote wraps the text in quotes, and substring strips them so the text fits inside the
        // template's own quotes. For example, the key a"b becomes "a\"b" and then a\"b. The search
        // always asks for page 1 with an empty catid.
        String requestJson = String.format("{\"Interface\":\"QueryGood\",\"ticket\":\"%s\",\"catid\":\"\",\"query\":\"%s\",\"page\":\"1\"}",ticket,quotedKey.substring(1, quotedKey.length() - 1));
        ApiClient.submitJson(ProductSearchActivity.this, requestJson, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getString throws if any field is missing from any entry. The whole list is
                    // then skipped, the grid is emptied and the user is told the search failed.
                    JSONArray array = response.getJSONArray("data");
                    List<PostalAddress> items = new ArrayList<>();
                    for(int i = 0; i < array.length(); i ++){
                        JSONObject object = array.getJSONObject(i);
                        PostalAddress item = new PostalAddress();
                        item.lineOne = object.getString("name");
                        item.postcode = object.getString("price");
                        item.lineTwo = object.getString("detail");
                        item.phone = object.getString("good_url");
                        item.country = object.getString("img_url");
                        items.add(item);
                    }
                    // A successful parse replaces the grid's whole content, so an empty data array
                    // empties the grid without a message.
                    adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.setItems(new ArrayList<PostalAddress>());
                    Toast.makeText(ProductSearchActivity.this,"搜索失败，请重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void closeSearch(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);
        // Clears the static member cache before leaving, so any screen reading MemberCache.members
        // afterwards sees null.
        MemberCache.members = null;
        setResult(Activity.RESULT_OK,getIntent());
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closeSearch so it sets the result the same way Cancel does;
        // returning true stops the default Back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            closeSearch();
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
}
