package sysu.ui.panellistlibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a panel table. The subclass gives the row count (a()), sets the corner title, sizes,
 * row titles, column titles and colours, sets its row adapter on the content list, and calls
 * super.b() last, which builds the table: the corner and the column header on top, the row titles
 * on the left, and the content list on the right. The header scrolls sideways with the content,
 * and the row titles scroll up and down with it. Each column is R.dimen.excel_content_width wide,
 * as the content cells are.
 */
public abstract class b_2 {
    private final Context context;
    private final PanelListLayout panelLayout;
    private final ListView contentListView;
    private String title = "";
    private int titleHeight;
    private int titleWidth;
    private List<String> rowDataList = new ArrayList<String>();
    private List<String> columnDataList = new ArrayList<String>();
    private String columnColor = "#FFFFFF";
    private String rowColor = "#FFFFFF";
    private boolean swipeRefreshEnabled = true;

    private TextView titleView;
    private LinearLayout columnLayout;
    private ListView rowListView;
    private HorizontalPanelView headerScroll, contentScroll;

    public b_2(Context context, PanelListLayout panelLayout, ListView listView) {
        this.context = context;
        this.panelLayout = panelLayout;
        this.contentListView = listView;
    }

    /** The number of rows. */
    protected abstract int a();

    /** The corner title, above the row titles. */
    protected void a(String title) {
        this.title = title;
    }

    /** Height of the header row and of every row, in pixels. */
    protected void b(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    /** Width of the corner and the row title column, in pixels. */
    protected void a(int titleWidth) {
        this.titleWidth = titleWidth;
    }

    /** The row titles, top to bottom. */
    protected void b(List<String> rowDataList) {
        this.rowDataList = rowDataList;
    }

    /** The column titles, left to right. */
    protected void a(List<String> columnDataList) {
        this.columnDataList = columnDataList;
    }

    /** Background of the column header row, e.g. "#B2EAF1". */
    protected void c(String color) {
        this.columnColor = color;
    }

    /** Background of the row title column. */
    protected void b(String color) {
        this.rowColor = color;
    }

    /** Whether the table may be pulled to refresh; this table has no pull to refresh. */
    protected void a(boolean enabled) {
        this.swipeRefreshEnabled = enabled;
    }

    /** Builds the table the first time and fills it from the current settings. */
    protected void b() {
        int columnWidth = (int) context.getResources().getDimension(R.dimen.excel_content_width);
        if (titleView == null) build();
        titleView.setText(title);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, titleHeight));
        titleView.setBackgroundColor(Color.parseColor(columnColor));
        columnLayout.removeAllViews();
        columnLayout.setBackgroundColor(Color.parseColor(columnColor));
        for (String column : columnDataList) {
            columnLayout.addView(cell(column), new LinearLayout.LayoutParams(columnWidth, titleHeight));
        }
        rowListView.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        rowListView.setBackgroundColor(Color.parseColor(rowColor));
        rowListView.setAdapter(new ArrayAdapter<String>(context, 0, rowDataList.subList(0, Math.min(a(), rowDataList.size()))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : cell(null);
                view.setLayoutParams(new AbsListView.LayoutParams(titleWidth, titleHeight));
                view.setText(getItem(position));
                return view;
            }
        });
        contentListView.setLayoutParams(new FrameLayout.LayoutParams(columnWidth * columnDataList.size(),
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView cell(String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private void build() {
        ((ViewGroup) contentListView.getParent()).removeView(contentListView);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(context);
        titleView = cell(null);
        top.addView(titleView);
        headerScroll = new HorizontalPanelView(context);
        headerScroll.setHorizontalScrollBarEnabled(false);
        columnLayout = new LinearLayout(context);
        headerScroll.addView(columnLayout);
        top.addView(headerScroll);
        root.addView(top);

        LinearLayout body = new LinearLayout(context);
        rowListView = new ListView(context);
        rowListView.setVerticalScrollBarEnabled(false);
        rowListView.setEnabled(false);
        body.addView(rowListView);
        contentScroll = new HorizontalPanelView(context);
        contentScroll.addView(contentListView);
        body.addView(contentScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        panelLayout.addView(root, new PanelListLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        contentScroll.setOnHorizontalScrollListener(new HorizontalPanelView.ScrollListener() {
            @Override
            public void onScrolled(HorizontalPanelView hpv, int l, int t, int oldl, int oldt) {
                headerScroll.scrollTo(l, 0);
            }
        });
        headerScroll.setOnHorizontalScrollListener(new HorizontalPanelView.ScrollListener() {
            @Override
            public void onScrolled(HorizontalPanelView hpv, int l, int t, int oldl, int oldt) {
                contentScroll.scrollTo(l, 0);
            }
        });
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = view.getChildAt(0);
                if (first != null) rowListView.setSelectionFromTop(firstVisibleItem, first.getTop());
            }
        });
    }
}
