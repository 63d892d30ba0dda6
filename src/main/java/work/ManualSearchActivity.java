/*
 * Filters the manual items handed over by ManualActivity as the user types, and opens the chosen
 * one in SafariActivity. The full list arrives once through the "list" extra and is never
 * refetched; each text change rebuilds the adapter from it. Each update shows either the result
 * list or the help layout and hides the other.
 */
package work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import app.config.RequestCodes;
import base.BaseActivity2;
import safari.SafariActivity;
import work.adapter.ManualAdapter;
import work.model.Badge;

public class ManualSearchActivity extends BaseActivity2 {

    private ListView listView;
    private ManualAdapter adapter;
    private EditText searchEdit;
    private TextView cancelButton;
    private ViewGroup helpLayout;
    private List<Badge> allItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.work_manual_search_layout);

        // Expects an ArrayList<Badge> under "list". filterItems iterates it, so the activity must
        // be started with this extra, as ManualActivity does.
        this.allItems = (ArrayList<Badge>) getIntent().getSerializableExtra("list");

        this.initViews();
        this.setupListeners();
        this.initData();
    }

    public void initViews() {
        this.listView = (ListView) super.findViewById(R.id.listview);
        // Stays hidden until a query matches something.
        this.listView.setVisibility(View.GONE);
        this.helpLayout=(ViewGroup)super.findViewById(R.id.help_layout);
        this.cancelButton = (TextView) super.findViewById(R.id.cancel);
        this.searchEdit = (EditText) super.findViewById(R.id.search_edit);
        this.adapter = new ManualAdapter(this);
        this.listView.setAdapter(this.adapter);
    }

    public void setupListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualSearchActivity.this.closeSearch();
            }
        });

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    ManualSearchActivity.this.filterItems(s.toString());
                } else {
                    listView.setVisibility(View.GONE);
                    helpLayout.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Badge item = ManualSearchActivity.this.adapter.getItemAt(position);

                Intent intent = new Intent(ManualSearchActivity.this, SafariActivity.class);
                // Only url is passed here, without the screenshot and isShare extras that
                // ManualActivity adds.
                intent.putExtra("url", item.priority);
                ManualSearchActivity.this.startActivity(intent);
            }
        });
    }

    public void initData() {


    }

    private void filterItems( String filter){
        ArrayList<Badge> list = new ArrayList<>();

        for(Badge item : this.allItems){
            // Case-insensitive substring match on icon, which holds the article title; "wifi"
            // matches "WiFi setup".
            if(item.icon.toLowerCase().contains( filter.toLowerCase())){
                list.add( item);
            }
        }

        if(list.size() > 0){
            this.adapter.setItems( list);
            this.listView.setVisibility( View.VISIBLE);
            this.helpLayout.setVisibility( View.GONE);

        }else{
            this.listView.setVisibility( View.GONE);
            this.helpLayout.setVisibility( View.VISIBLE);
        }
    }

    private void closeSearch() {
        // RequestCodes.selectedManualItem is left null whenever search is closed, by Cancel or by
        // Back.
        RequestCodes.selectedManualItem = null;

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ManualSearchActivity.this.searchEdit.getWindowToken(), 0);

        ManualSearchActivity.this.setResult(RESULT_OK, ManualSearchActivity.this.getIntent());
        ManualSearchActivity.this.finish();
        // No transition animation here, matching the zero animations ManualActivity uses when it
        // opens this screen.
        ManualSearchActivity.this.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // Back goes through closeSearch, so the keyboard is hidden and the result is set;
        // returning true stops the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // 结束搜索
            this.closeSearch();
            return true;
        }

        return super.onKeyDown( keyCode, event);
    }


}
