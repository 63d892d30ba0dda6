/*
 * Shows a swipe list of cards stored as AttendanceRecord objects. creator is the label, the tail
 * of createTime is the suffix, updateTime is the image source and the deleted flag marks the
 * chosen card. setCards, addCard, removeCard and markSelected each change the adapter's own list
 * and then call notifyDataSetChanged so the list redraws.
 */
package info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import info.model.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

import tools.image.GlideImageLoader;
import tools.swipemenulistview.BaseSwipeListAdapter;

public class BankCardAdapter extends BaseSwipeListAdapter {

	private Context context;
	private ArrayList<AttendanceRecord> cards;
	
	public BankCardAdapter(Context context) {
		this.context = context;
		this.cards = new ArrayList<AttendanceRecord>();
	}
	
	public void setCards(List<AttendanceRecord> cards) {
		this.cards.clear();
		this.cards.addAll(cards);
		this.notifyDataSetChanged();
	}
	
	/**
	 * New cards go to the top of the list.
	 */
	public void addCard(AttendanceRecord card) {
		this.cards.add(0, card);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes the first element equal to card by equals(); if none matches, the list is unchanged
	 * but still redraws.
	 */
	public void removeCard(AttendanceRecord card) {
		this.cards.remove(card);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Sets deleted to true on every card whose title equals the chosen one and false on all
	 * others, so two cards sharing a title are both marked; a card with a null title throws.
	 */
	public void markSelected(AttendanceRecord selectedCard) {
		for (int i = 0; i < cards.size(); i++) {
			AttendanceRecord item = this.cards.get(i);
			if (item.title.equals(selectedCard.title)) {
				item.deleted = true;
			}else {
				item.deleted = false;
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.cards.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getCard(i);
	}

	public AttendanceRecord getCard(int i) {
		return this.cards.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CardViewHolder holder = null;
		
		if (view == null) {
			holder = new CardViewHolder();
			
			view = View.inflate(this.context, R.layout.bank_item_layout, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.selected = (ImageView) view.findViewById(R.id.selected);
			holder.icon = (ImageView) view.findViewById(R.id.img);
			
			view.setTag(holder);
		}else {
			holder = (CardViewHolder) view.getTag();
		}
		
		AttendanceRecord card = this.cards.get(i);
		// Shows the last four characters of createTime in parentheses, so creator A with
		// createTime 6222000012345678 displays A(5678); createTime must be non-null and at least
		// four characters long.
		holder.name.setText(card.creator + "(" + card.createTime.substring(card.createTime.length() - 4, 
				card.createTime.length()) + ")");
		if (card.deleted) {
			holder.selected.setVisibility(View.VISIBLE);
		}else {
			holder.selected.setVisibility(View.GONE);
		}
		
		int defaultIcon = R.drawable.ic_has_no_bank_1;
		// updateTime is passed to GlideImageLoader as the image source for the icon.
		GlideImageLoader.loadImage(this.context, card.updateTime, holder.icon, defaultIcon);
		
		return view;
	}
	
	public class CardViewHolder {
		ImageView icon;
		TextView name;
		ImageView selected;
	}
}
