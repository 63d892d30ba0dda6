/*
 * Supplies QuestionItem rows for the search list, showing each question, its answer and an avatar
 * from qa_item_layout. Child views are cached in a QuestionHolder tag for recycled rows. setItems
 * replaces the whole contents and refreshes the list.
 */
package qa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import qa.model.QuestionItem;
import tools.image.GlideImageLoader;

public class QuestionAdapter extends BaseAdapter {

    private ArrayList<QuestionItem> items;
    private Context context;

    public QuestionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Clears before copying so each call shows exactly the given entries; an empty list empties
     * the view.
     */
    public void setItems(List<QuestionItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<QuestionItem> getItems() {
        // Returns the live backing list, not a copy, so changing it alters what the adapter shows
        // without a refresh notice.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    public QuestionItem getQuestion(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever setItems changes the contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionHolder holder = null;
        if (convertView == null) {
            holder = new QuestionHolder();
            convertView = View.inflate(context, R.layout.qa_item_layout, null);
            holder.question = (TextView) convertView.findViewById(R.id.question);
            holder.answer = (TextView) convertView.findViewById(R.id.answer);
            holder.avatar = (ImageView) convertView.findViewById(R.id.headimgurl);
            convertView.setTag(holder);
        } else {
            holder = (QuestionHolder) convertView.getTag();
        }
        QuestionItem item = items.get(position);
        // Every row, new or recycled, sets its avatar, question and answer, so no stale text from
        // a reused row remains.
        GlideImageLoader.loadCircleImage(context,item.avatarUrl,holder.avatar,R.drawable.circle_profile_phone);
        holder.question.setText(item.question);
        holder.answer.setText(item.answer);
        return convertView;
    }

    public class QuestionHolder {
        ImageView avatar;
        TextView question, answer;
    }

}
