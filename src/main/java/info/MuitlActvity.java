/*
 * Shows a titled list of string options and lets the user toggle several before confirming. A
 * caller opens it through start(), which packs the title, the options and the preselected
 * positions into the intent; initData reads them back under the same keys. Each tap toggles a row
 * in the adapter. The confirm button returns adapter.getSelected() under the key "position" with
 * RESULT_OK and closes the screen.
 */
package info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.MultiSelectAdapter;

import java.util.ArrayList;

public class MuitlActvity extends BaseActivity2 {
	private TextView tvTitle;
	private TextView tvSure;
	private ListView listView;
	private MultiSelectAdapter adapter;
	private ArrayList<String> items;
	private ArrayList<String> positions;

	/**
	 * The extra keys written here must match the ones initData reads. The caller receives the
	 * result in onActivityResult under the given requestCode.
	 */
	public static void start(Activity context, String title, ArrayList<String> items,ArrayList<String> position, int requestCode) {
		Intent starter = new Intent(context, MuitlActvity.class);
		starter.putExtra("TITLE_KEY", title);
		starter.putStringArrayListExtra("ITEM_KEY", items);
		starter.putStringArrayListExtra("POSITION_KEY", position);
		context.startActivityForResult(starter,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muitl);
		initViews();
		initData();
		setListeners();
		initBackButton();
	}

	public void initViews() {
		tvTitle = (TextView) findViewById(R.id.title);
		tvSure = (TextView) findViewById(R.id.sure);
		listView = (ListView) findViewById(R.id.list);
	}

	public void initData(){
		String title = getIntent().getStringExtra("TITLE_KEY");
		items = getIntent().getStringArrayListExtra("ITEM_KEY");
		positions = getIntent().getStringArrayListExtra("POSITION_KEY");
		tvTitle.setText(title);
		adapter = new MultiSelectAdapter(this, items,positions);
		listView.setAdapter(adapter);
	}

	public void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection state lives only in the adapter; tapping the same row twice restores
				// its previous state.
				adapter.toggle(position);
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selecteds = adapter.getSelected();
				Intent intent = new Intent();
				// The caller must read the result with the key "position", which differs from the
				// POSITION_KEY used for the input.
				intent.putStringArrayListExtra("position", selecteds);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

}
