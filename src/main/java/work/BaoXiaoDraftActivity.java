/*
 * Lists saved expense drafts and lets the user delete or pick one. loadData fills the adapter from
 * the inherited loadBaoxiaoList. Each row gets a swipe menu with a single delete button; pressing
 * it removes the row and saves the whole remaining list to CacheStore under "baoxiaoinfo", so the
 * store mirrors the screen. Tapping a row puts that draft in RequestCodes.draftGroup and finishes
 * with RESULT_OK.
 */
package work;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import common.CacheStore;
import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.List;

import tools.swipemenulistview.SwipeMenu;
import tools.swipemenulistview.SwipeMenuCreator;
import tools.swipemenulistview.SwipeMenuItem;
import tools.swipemenulistview.SwipeMenuListView;
import tools.util.DensityUtil;

import work.adapter.DraftLogAdapter;
import work.model.OrderGroup;

/**
 * 报销草稿
 */
public class BaoXiaoDraftActivity extends BaseActivity2 {

    /**
     * A swipe-enabled list, so each row can slide open to reveal the menu built in initListeners.
     */
    private SwipeMenuListView listView;
    private DraftLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_rizhi_draft_layout);
        initBackButton();

        initViews();
        initListeners();
        loadData();
    }
    public void initViews(){
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        adapter = new DraftLogAdapter(this);
        listView.setAdapter(adapter);
    }

    public void initListeners(){
        // The creator is invoked for each row's menu and adds one red delete item, 60 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        BaoXiaoDraftActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dp2px(BaoXiaoDraftActivity.this, 60.0F));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu has only one item, so index is not checked; any menu click deletes the
                // row at position.
                adapter.removeItem(position);

                // The full list after removal is saved, not just the deleted entry; for example,
                // deleting one of three drafts stores the remaining two.
                CacheStore.save("baoxiaoinfo", adapter.getItems(),BaoXiaoDraftActivity.this);

                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen draft travels back through the static RequestCodes.draftGroup, not
                // the intent. The caller must read it after RESULT_OK.
                RequestCodes.draftGroup = adapter.getItemAt(position);
                // The intent this screen was started with is returned unchanged; the draft itself
                // goes through the static field.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    public void loadData(){
        // 读取草稿
        List<OrderGroup> logs=loadBaoxiaoList();
        // The saved drafts become the adapter's rows; deletions then act on this list.
        adapter.setItems(logs);
    }
}
