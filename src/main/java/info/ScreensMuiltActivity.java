/*
 * Shows a list of item groups as a multi-select screen and hands the chosen positions back to the
 * caller. start() packs the groups and the already selected positions into the launch intent.
 * onCreate finds the views, reads those extras into a ScreenAdapter and wires the confirm button.
 * Pressing that button returns the adapter's current selection under "position" with RESULT_OK and
 * closes the screen.
 */
package info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.ScreenAdapter;

import java.util.ArrayList;

import work.model.ItemGroup;

public class ScreensMuiltActivity extends BaseActivity2 {
    private ListView listView;
    private TextView sureButton;


    private ScreenAdapter adapter;
    private ArrayList<ItemGroup> items;
    private ArrayList<String> selectedPositions;

    /**
     * The caller receives the selection in onActivityResult under requestId. Both lists travel
     * inside the intent, so the groups must be serializable.
     */
    public static void start(Activity context,ArrayList<ItemGroup> items,ArrayList<String> selectedPositions,int requestId) {
        Intent starter = new Intent(context, ScreensMuiltActivity.class);
        starter.putExtra("ITEM_KEY",items);
        starter.putStringArrayListExtra("POSITION_KEY",selectedPositions);
        context.startActivityForResult(starter,requestId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_muitl);

        // initViews has to run first, because initData binds the adapter to listView, which stays
        // null until it is found.
        initViews();
        initData();
        setListeners();
        initBackButton();
    }

    public void initViews(){
        sureButton=(TextView)findViewById(R.id.sure);
        listView=(ListView)findViewById(R.id.list);

    }
    public void initData(){
        items=(ArrayList<ItemGroup>)getIntent().getSerializableExtra("ITEM_KEY");
        selectedPositions=getIntent().getStringArrayListExtra("POSITION_KEY");
        adapter=new ScreenAdapter(this,items,selectedPositions);
        listView.setAdapter(adapter);
    }
    public void setListeners(){
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result=adapter.getSelected();
                Intent data=new Intent();
                data.putStringArrayListExtra("position",result);
                ScreensMuiltActivity.this.setResult(RESULT_OK,data);
                ScreensMuiltActivity.this.finish();
            }
        });
    }
}
