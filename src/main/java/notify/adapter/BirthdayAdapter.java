/*
 * Feeds a list view with birthday rows. setData replaces the held entries and redraws. getView
 * binds each entry's name, birthday text and rounded avatar into a recycled row. Each row's visit
 * button carries its current entry as a tag, so a tap puts a fresh member record into the shared
 * MemberShare statics and then opens VisitActivity.
 */
package notify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.VisitActivity;
import member.model.MemberInfo;
import member.model.MemberShare;
import notify.model.BirthdayItem;
import tools.image.GlideImageLoader;

public class BirthdayAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Filled only through setData; addAll copies the references into this list, so later changes
	 * to the caller's list itself do not reach the adapter.
	 */
	private ArrayList<BirthdayItem> items;

	public BirthdayAdapter(Context context) {
		this.context = context;
		items = new ArrayList<BirthdayItem>();
	}

	public void setData(List<BirthdayItem> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getEntry(i);
	}

	public BirthdayItem getEntry(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so ids do not follow an entry across setData calls.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.notify_shengri_detail_item_layout, null);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.birthdayView = (TextView) view.findViewById(R.id.birthday);
			holder.avatarView = (ImageView) view.findViewById(R.id.headimgurl);
			holder.visitView = (TextView) view.findViewById(R.id.visit);
			// The listener is attached once per inflated row and reads the tag at click time, so
			// it follows whatever entry a recycled row shows now.
			holder.visitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startVisit((BirthdayItem) view.getTag());
				}
			});
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		BirthdayItem item = items.get(position);
		holder.nameView.setText(item.name);
		holder.birthdayView.setText("生日 " + item.birthday);
		// The tag must be reset on every bind; otherwise a recycled row's button would open the
		// entry it showed before.
		holder.visitView.setTag(item);
		GlideImageLoader.loadRoundedImage(context, item.avatarUrl, holder.avatarView, 10, R.drawable.default_profile_phone_gray);
		return view;
	}

	private void startVisit(BirthdayItem item) {
	    // Clears earlier visit data before setting memberInfo, so the visit screen starts from
	    // only this member's number and name.
	    MemberShare.visitData = null;
	    MemberInfo member = new MemberInfo();
	    member.memberNo = item.userId;
	    member.name = item.name;
	    MemberShare.memberInfo = member;
        Intent intent = new Intent(context, VisitActivity.class);
        context.startActivity(intent);
    }

    public class ViewHolder {
	    ImageView avatarView;
		TextView nameView;
		TextView birthdayView;
		TextView visitView;
	}

}
