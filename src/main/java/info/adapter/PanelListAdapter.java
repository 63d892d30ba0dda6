/*
 * Shows KucunInfo rows as a spreadsheet-like panel: a numbered index column on the left, six fixed
 * column titles across the top, and one row of six cells per item. setItems copies the data and
 * calls b(), which rebuilds the index strings and measures the widest one. It then passes the
 * indexes, titles, sizes and colours through inherited calls, attaches a fresh TableAdapter to the
 * ListView, and finally calls super.b(). TableAdapter reads the same items list, so the number of
 * rows always equals the number of index entries.
 */
package info.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import info.model.KucunInfo;
import sysu.ui.panellistlibrary.PanelListLayout;
import sysu.ui.panellistlibrary.b_2;
import widget.CellTextView;

public class PanelListAdapter extends b_2 {

	private Context context;
	/**
	 * The adapter's own copy of the rows; setItems clears and refills it, so TableAdapter and a()
	 * see new data through the same list object.
	 */
	private ArrayList<KucunInfo> items;
	private List<String> indexes;
	private List<String> titles;
	private ListView listView;

	private PanelListLayout panelLayout;
	private int titleWidth;

	public PanelListAdapter(Context context, PanelListLayout panelLayout, ListView listView) {
		super(context, panelLayout, listView);
		this.items = new ArrayList<KucunInfo>();
		this.indexes = new ArrayList<String>();
		this.titles = new ArrayList<String>();
		this.titleWidth = 0;
		this.context = context;
		this.listView = listView;
		this.panelLayout = panelLayout;
	}

	@Override
	protected int a() {
		return items.size();
	}

	/**
	 * Copies the given rows in (a null list throws from addAll) and rebuilds the whole panel
	 * through b().
	 */
	public void setItems(ArrayList<KucunInfo> items, boolean first) {
		this.items.clear();
		this.items.addAll(items);
		if (first) {
			b();
		} else {
			b();
		}
	}

	@Override
	protected void b() {
		fillIndexColumn();
		fillTitles();
		a("序号");
		b((int) context.getResources().getDimension(R.dimen.excel_title_height));
		// Adds 40 to the measured text width, e.g. a widest label of 31 px gives 71.
		a(titleWidth + 40);
		b(indexes);
		a(titles);
		c("#B2EAF1");
		b("#B2EAF1");
		TableAdapter adapter = new TableAdapter();
		listView.setAdapter(adapter);
		a(false);
		super.b();
	}

	/**
	 * Produces "1".."n" for n items; with no items, indexes stays empty and the width comes from
	 * the header alone.
	 */
	private void fillIndexColumn() {
		indexes.clear();
		for (int i = 0; i < items.size(); i++) {
			indexes.add(String.valueOf(i + 1));
			TextView textView = new TextView(context);
			textView.setText(String.valueOf((i + 1)));


		}
		// The header is measured along with the numbers, so the column is never narrower than its
		// header.
		List<String> content = new ArrayList<>();
		content.add("序号");
		content.addAll(indexes);
		titleWidth = measureMaxWidth(content);


	}

	/**
	 * Exactly six titles, one for each of the six cells that TableAdapter.getView builds per row.
	 */
	private void fillTitles() {
		titles.clear();
		titles.add("商品编码");
		titles.add("商品名称");
		titles.add("品牌");
		titles.add("销量");
		titles.add("库存量");
		titles.add("销售率");
	}

	/**
	 * Measures each string with a default TextView's paint and keeps the maximum; adding 0.5
	 * before the int cast rounds to nearest, so 37.6 becomes 38 and 37.4 becomes 37. An empty list
	 * gives 0.
	 */
	private int measureMaxWidth(List<String> strings) {
		int size = strings.size();
		float maxWidth = 0;
		for (int i = 0; i < size; i++) {

			TextView child = new TextView(context);
			float w = child.getPaint().measureText(strings.get(i));
			maxWidth = Math.max(w, maxWidth);
		}

		return (int) (maxWidth + 0.5);

	}

	private class TableAdapter extends BaseAdapter {
		private class RowHolder {
			LinearLayout rowLayout;

			RowHolder(View row) {
				rowLayout = (LinearLayout) row.findViewById(R.id.layout_item);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View row, ViewGroup parent) {
			RowHolder holder;
			if (row == null) {
				row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_good, parent, false);
				holder = new RowHolder(row);
				row.setTag(holder);
			} else {
				holder = (RowHolder) row.getTag();
			}

			// A recycled row still holds its previous cells, so they are cleared before six new
			// ones are added.
			holder.rowLayout.removeAllViews();
			KucunInfo cell = items.get(position);
			// Cell i shows field item(i+1) of the KucunInfo, and every cell is excel_content_width
			// wide and excel_title_height tall.
			for (int i = 0; i < 6; i++) {
				CellTextView item = new CellTextView(context);
				int height = (int) context.getResources().getDimension(R.dimen.excel_title_height);
				int width = (int) context.getResources().getDimension(R.dimen.excel_content_width);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
				item.setLayoutParams(params);

				item.setGravity(Gravity.CENTER);
				if (i == 0) {
					item.setText(cell.item1);
				} else if (i == 1) {
					item.setText(cell.item2);
				} else if (i == 2) {
					item.setText(cell.item3);
				} else if (i == 3) {
					item.setText(cell.item4);
				} else if (i == 4) {
					item.setText(cell.item5);
				} else if (i == 5) {
					item.setText(cell.item6);
				}
				holder.rowLayout.addView(item);
			}


			return row;
		}
	}
}
