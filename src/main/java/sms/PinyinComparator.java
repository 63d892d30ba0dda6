package sms;

import java.util.Comparator;

import sms.model.SmsItem;

/**
 * 联系人排序
 */
public class PinyinComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareContacts((SmsItem) lhs, (SmsItem) rhs);
	}

	/**
	 * Equal urls tie; "@" sorts first and "#" last; other urls compare by String.compareTo.
	 */
	public int compareContacts(SmsItem lhs, SmsItem rhs) {
		if (lhs.url.equals(rhs.url)) {
			return 0;
		} else if (lhs.url.equals("@") || rhs.url.equals("#")) {
			return -1;
		} else if (lhs.url.equals("#") || rhs.url.equals("@")) {
			return 1;
		} else {
			return lhs.url.compareTo(rhs.url);
		}
	}
}
