/*
 * Lists saved journal drafts in a swipe-to-delete list backed by DraftAdapter. onCreate binds the
 * views, then installs the swipe menu and click handlers, then fills the adapter from
 * loadJournalList(). Deleting rewrites the stored list under the "journalinfo" key with whatever
 * the adapter still holds. Picking a draft passes it back through the static
 * RequestCodes.draftJournal field rather than through the result intent.
 */
package work;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dmuzhi.www.superguide.R;

import java.util.List;

import common.CacheStore;
import app.config.RequestCodes;
import base.BaseActivity2;
import tools.swipemenulistview.SwipeMenuCreator;
import tools.swipemenulistview.SwipeMenu;
import tools.swipemenulistview.SwipeMenuItem;
import tools.swipemenulistview.SwipeMenuListView;
import tools.util.DensityUtil;
import work.adapter.DraftAdapter;
import work.model.Shipment;

/**
 * Shows the saved journal drafts. Swiping an item deletes it and saves the remaining list. Tapping
 * an item hands it back to the caller through RequestCodes.draftJournal.
 */
public class JournalDraftActivity extends BaseActivity2 {

    private SwipeMenuListView listView;

    private DraftAdapter adapter;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.work_rizhi_draft_layout);
        super.initBackButton();

        // The order matters: setupListeners needs listView and adapter, which initViews creates,
        // and loadDrafts fills an adapter that must already be attached to the list.
        this.initViews();
        this.setupListeners();
        this.loadDrafts();
    }

    public void initViews() {
        this.listView = (SwipeMenuListView) super.findViewById(R.id.listview);
        this.adapter = new DraftAdapter( this);
        this.listView.setAdapter(this.adapter);
    }

    public void setupListeners() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create( SwipeMenu menu) {
                // 此方法回调后，设置 SwipeMenuListView 的 视图。
                // 构造一个 item：
                final SwipeMenuItem deleteItem = new SwipeMenuItem( JournalDraftActivity.this);
                deleteItem.setBackground( new ColorDrawable( Color.rgb( 249, 63, 37)));
                // The delete button is 60 dp wide, converted to pixels for the current screen
                // density.
                deleteItem.setWidth( DensityUtil.dp2px( JournalDraftActivity.this, 60.0F));
                deleteItem.setIcon( R.drawable.ic_delete);
                // 添加到 Menu 中去。
                menu.addMenuItem(deleteItem);
            }

        };

        this.listView.setMenuCreator( creator);
        this.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( int position, SwipeMenu menu, int index) {
                // Remove first, then save getItems(), so the stored list is exactly the remaining
                // drafts; deleting position 1 of three drafts saves the other two.
                JournalDraftActivity.this.adapter.removeItem( position);
                CacheStore.save("journalinfo", JournalDraftActivity.this.adapter.getItems(), JournalDraftActivity.this);
                return false;
            }
        });


        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取选中的数据，保存至数据存储区。
                RequestCodes.draftJournal = JournalDraftActivity.this.adapter.getItemAt(position);

                JournalDraftActivity.this.setResult(RESULT_OK, JournalDraftActivity.this.getIntent());
                JournalDraftActivity.this.finish();
            }
        });
    }

    public void loadDrafts() {
        List<Shipment> list = loadJournalList();
        this.adapter.setItems(list);
    }

}
