/*
 * Shows PeriodicalItem entries, each with a header (title, digest, relative time, image) and child
 * rows built from its Dimensions children. Tapping a header opens either PeriodicalHistoryActivity
 * or SafariActivity, and tapping a child opens SafariActivity with that child's address. The
 * header click listener is set once per inflated row and reads the bound item from the header's
 * tag, which getView sets on every bind. Child rows are rebuilt from scratch on each bind.
 */
package work.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import safari.SafariActivity;

import work.PeriodicalHistoryActivity;
import work.model.Dimensions;
import work.model.PeriodicalItem;
import tools.time.TimeFormatter;
import tools.image.GlideImageLoader;

public class PeriodicalAdapter extends BaseAdapter {

    public class PeriodicalHolder {
        TextView title, time, digest;
        ImageView image;
        ViewGroup childLayout;
        ViewGroup headLayout;
    }

    private Context context;
    private ArrayList<PeriodicalItem> items;
    /**
     * Parses info.time, which must match yyyy-MM-dd HH:mm:ss for the time line to show.
     */
    private SimpleDateFormat dateFormat;

    public PeriodicalAdapter(Context context) {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<PeriodicalItem> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public PeriodicalItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PeriodicalHolder holder;
        if (convertView == null) {
            holder = new PeriodicalHolder();
            convertView = View.inflate(context, R.layout.work_periodical_item_layout, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.digest = (TextView) convertView.findViewById(R.id.digest);
            holder.image = (ImageView) convertView.findViewById(R.id.imgurl);
            holder.childLayout = (ViewGroup) convertView.findViewById(R.id.child_layout);
            holder.headLayout = (ViewGroup) convertView.findViewById(R.id.head_layout);
            holder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PeriodicalItem info = (PeriodicalItem) v.getTag();
                    // With history the id goes to the history screen. Otherwise the url opens
                    // in SafariActivity.
                    if (info.history) {
                        Intent intent = new Intent(context, PeriodicalHistoryActivity.class);
                        intent.putExtra("id", info.id);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SafariActivity.class);
                        intent.putExtra("url", info.url);
                        context.startActivity(intent);
                    }

                }
            });
            convertView.setTag(holder);
        } else {
            holder = (PeriodicalHolder) convertView.getTag();
        }
        PeriodicalItem info = items.get(i);
        holder.title.setText(info.title);
        holder.digest.setText(info.digest);
        // Setting the tag on every bind keeps a recycled header's click pointed at the current
        // item, not the one it was first inflated for.
        holder.headLayout.setTag(info);
        // A time that fails to parse hides the time view instead of failing the row. A value
        // missing the seconds throws ParseException, and a null time throws NullPointerException,
        // and the same catch handles both.
        try {
            Date date = dateFormat.parse(info.time);
            holder.time.setText(TimeFormatter.format(date.getTime()));
            holder.time.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.time.setVisibility(View.GONE);
        }
        GlideImageLoader.loadImage(context, info.imgUrl, holder.image,
                R.drawable.headimage_white_title_long);
        //动态添加
        holder.childLayout.removeAllViews();
        // Old child views are cleared first because a recycled row still holds the previous item's
        // children. Each child is then inflated fresh. A null children list throws
        // NullPointerException here.
        for (int j = 0; j < info.children.size(); j++) {
            Dimensions temp = info.children.get(j);
            View view = View.inflate(context, R.layout.work_periodical_item_child_layout, null);
            view.setTag(temp);
            TextView textView = (TextView) view.findViewById(R.id.title);
            // Each child shows its width field as text, and its height field is the address sent
            // to SafariActivity on click.
            textView.setText(temp.width);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dimensions t = (Dimensions) v.getTag();
                    Intent intent = new Intent(context, SafariActivity.class);
                    intent.putExtra("url", t.height);
                    context.startActivity(intent);
                }
            });
            holder.childLayout.addView(view);
        }
        return convertView;
    }
}
