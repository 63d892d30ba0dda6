/*
 * Backs the phone contact picker list. It holds SmsItem rows, expected to be already grouped by
 * their url field, and draws each one as an avatar, "title(summary)" text and a check icon shown
 * when the item is selected. To decide on the group heading and the divider line, getView asks
 * getSortChar, getFirstPosition and getLastPosition where the row sits in its url group.
 * getSectionLetters supplies the letters for the side index. updateCheckState redraws one visible
 * row's check icon without rebinding the list.
 */
package sms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import sms.model.SmsItem;

/**
 * 手机通讯录列表
 */
public class ContactsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own list: setContacts copies into it, while getContacts hands out this same
	 * list, so callers reach the very SmsItem objects whose selected flags the picker toggles.
	 */
	private ArrayList<SmsItem> contacts;

	public ContactsAdapter(Context context) {
		this.context = context;
		contacts = new ArrayList<SmsItem>();
	}

	/**
	 * Clears before copying, so repeated calls replace the rows rather than append, then tells the
	 * list view to redraw.
	 */
	public void setContacts(List<SmsItem> contacts) {
		this.contacts.clear();
		this.contacts.addAll(contacts);
		notifyDataSetChanged();
	}

	public List<SmsItem> getContacts() {
		return contacts;
	}

	/**
	 * Adds a url only when it differs from the previous row's url, so it relies on equal urls
	 * being adjacent; urls "A","A","B","A" would give A, B, A.
	 */
	public String[] getSectionLetters() {
		ArrayList<String> secionLetters = new ArrayList<String>();
		String lastString = "";
		for (int i = 0; i < contacts.size(); i++) {
			SmsItem item = contacts.get(i);
			// Calls equals on item.url, so every item's url must be non-null here.
			if (!item.url.equals(lastString)) {
				secionLetters.add(item.url);
				lastString = item.url;
			}
		}

		String[] array = new String[secionLetters.size()];
		array = secionLetters.toArray(array);
		return array;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.contacts_mobile_item_layout, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.headimgurl);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.selected);
			viewHolder.topLine = convertView.findViewById(R.id.top_line);
			viewHolder.bottomHalfLine = convertView.findViewById(R.id.bottom_hafe_line);
			viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SmsItem item = contacts.get(position);
		viewHolder.avatar.setImageBitmap(item.thumbnail);
		viewHolder.nameText.setText(item.title + "(" + item.summary + ")");
		if (item.selected) {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkIcon.setVisibility(View.GONE);
		}

		// The section is the raw first character of the url; a row gets the heading when it is the
		// first of its section and the full bottom line when it is the last. With urls
		// "A","A","B", row 0 shows the heading and half line, row 1 the full bottom line, and row
		// 2 both heading and full lines.
		int section = getSortChar(position);
		boolean sameFirst = position == getFirstPosition(section);
		boolean sameLast = position == getLastPosition(section);
		// A section of one row needs both the heading and the full bottom line, so this case is
		// checked before the single-sided ones.
		if (sameFirst && sameLast) {
			viewHolder.titleText.setVisibility(View.VISIBLE);
			viewHolder.titleText.setText(item.url);
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
			viewHolder.bottomHalfLine.setVisibility(View.GONE);
		} else if (sameFirst) {
			viewHolder.titleText.setVisibility(View.VISIBLE);
			viewHolder.titleText.setText(item.url);
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.bottomLine.setVisibility(View.GONE);
			viewHolder.bottomHalfLine.setVisibility(View.VISIBLE);
		} else if (sameLast) {
			viewHolder.titleText.setVisibility(View.GONE);
			viewHolder.topLine.setVisibility(View.GONE);
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
			viewHolder.bottomHalfLine.setVisibility(View.GONE);
		} else {
			viewHolder.titleText.setVisibility(View.GONE);
			viewHolder.topLine.setVisibility(View.GONE);
			viewHolder.bottomLine.setVisibility(View.GONE);
			viewHolder.bottomHalfLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Only a row currently on screen is touched; off-screen rows pick up the flag when getView
	 * binds them, since getView reads item.selected.
	 */
	public void updateCheckState(int position, ListView listView, SmsItem item) {
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (position >= start && position <= end) {
			// Child views are indexed from the first visible position, so row position maps to
			// child position - start.
			ViewHolder viewHolder = (ViewHolder) listView.getChildAt(position - start).getTag();
			if (item.selected) {
				viewHolder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns 0 for an empty url, otherwise the first character as-is; unlike the two lookups
	 * below, it does not upper-case it.
	 */
	public int getSortChar(int position) {
		return TextUtils.isEmpty(contacts.get(position).url) ? 0 : ((int) contacts.get(position).url.charAt(0));
	}

	/**
	 * Compares the upper-cased first character of each non-empty url and returns the first match,
	 * or -1 when no row matches.
	 */
	public int getFirstPosition(int sectionChar) {
		for (int i = 0; i < getCount(); i++) {
			String cha = contacts.get(i).url;
			if (TextUtils.isEmpty(cha)) {
				continue;
			}

			if (cha.toUpperCase().charAt(0) == sectionChar) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Keeps the highest matching index; it returns 0 when nothing matches, and an exception ends
	 * the scan with the last match found so far.
	 */
	public int getLastPosition(int sectionChar) {
		int last = 0;
		try {
			for (int i = 0; i < getCount(); i++) {
				String cha = contacts.get(i).url;
				if (!TextUtils.isEmpty(cha) && cha.toUpperCase().charAt(0) == sectionChar) {
					last = i;
				}
			}
		} catch (Exception e) {
		}

		return last;
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated and stored as the row's
	 * tag for reuse.
	 */
	public class ViewHolder {
		TextView titleText;
		View topLine;
		View bottomHalfLine;
		View bottomLine;
		ImageView avatar;
		TextView nameText;
		ImageView checkIcon;
	}
}
