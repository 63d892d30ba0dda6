/*
 * Builds a filter screen with one row per ItemGroup: its title above a non-scrolling list of its
 * Segment options, each marked with a checked or unchecked icon. Every option list shares the
 * selected list passed to the constructor, where a choice is stored as the group title and the
 * option label joined by an underscore. Tapping an option toggles that key and redraws only that
 * group's list. getSelected returns the same list, so the caller reads the result there.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import widget.NoScrollListView;

import work.model.ItemGroup;
import work.model.Segment;

public class ScreenAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> selected;
    private ArrayList<ItemGroup> screens;

    /**
     * Both lists are kept by reference, not copied, so toggles change the caller's selected list
     * directly.
     */
    public ScreenAdapter(Context context, ArrayList<ItemGroup> screens, ArrayList<String> selected) {
        this.context = context;
        this.screens = screens;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return screens.size();
    }

    @Override
    public Object getItem(int position) {
        return screens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a row and builds a new OptionAdapter,
        // which reads the current selections when it draws.
        View view = View.inflate(context, R.layout.item_screen_muitl, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        NoScrollListView noScrollListView = view.findViewById(R.id.list);
        tv_content.setText(screens.get(position).title);
        final OptionAdapter adapter = new OptionAdapter(context, screens.get(position).title, screens.get(position).items);
        noScrollListView.setAdapter(adapter);
        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleOption(position);
            }
        });
        return view;
    }

    private class OptionAdapter extends BaseAdapter {

        private Context context;
        private List<Segment> options;
        private String key;

        /**
         * key is the group title and prefixes every selection key made for these options.
         */
        public OptionAdapter(Context context, String key, List<Segment> options) {
            this.context = context;
            this.options = options;
            this.key = key;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.item_muitl, null);
            TextView tv_content = view.findViewById(R.id.tv_content);
            ImageView iv_state = view.findViewById(R.id.iv_state);
            tv_content.setText(options.get(position).detail);
            // Selected options are stored as "groupTitle_optionLabel"
            if (selected.contains(key + "_" + options.get(position).label)) {
                iv_state.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ckeck));
            } else {
                iv_state.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unckeck));
            }
            return view;
        }

        /**
         * Removes the key if it is present and adds it otherwise, e.g. group "Brand" with label
         * "A" toggles "Brand_A"; checking first means this method never adds a duplicate.
         */
        public void toggleOption(int position) {
            if (selected.contains(key + "_" + options.get(position).label)) {
                selected.remove(key + "_" + options.get(position).label);
            } else {
                selected.add(key + "_" + options.get(position).label);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The same list object given to the constructor, holding every toggle made so far.
     */
    public ArrayList<String> getSelected() {
        return selected;
    }

}
