/*
 * Orders Member objects by the pinyin key that ContactSorter.sortContacts stores in webchat, so
 * webchat must be set before sorting.
 */
package main.index;

import java.util.Comparator;

import main.books.model.Member;

/**
 * 按拼音比较联系人，小写字母开头的排在其他字符之前
 */
public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareContacts((Member) o1, (Member) o2);
	}

	/**
	 * 如果选择用Java字符串的compareTo()方法进行比较,则,会出现符号和数字优先于字母的现象. 所以,我们需要在比较前先判断字符串的首个字是a~z之间还是其他符号
	 */
	public int compareContacts(Member contact1, Member contact2) {
		// Null members sort before any non-null member.
		if (contact1 == null && contact2 == null) {
			return 0;
		} else if (contact1 == null) {
			return -1;
		} else if (contact2 == null) {
			return 1;
		} else {
			String letter1 = contact1.webchat.substring(0, 1);
			String letter2 = contact2.webchat.substring(0, 1);
			boolean flag1 = letter1.matches("[a-z]");
			boolean flag2 = letter2.matches("[a-z]");
			// Example: "li" against "#" returns -1, so the letter comes first even though '#'
			// comes before 'l' in plain string order. Two letters, or two non-letters, are
			// compared with compareTo.
			if (((!flag1) && (!flag2)) || (flag1 && flag2)) {
				return contact1.webchat.compareTo(contact2.webchat);
			} else if (!flag1 && flag2) {
				return 1;
			} else if (flag1 && !flag2) {
				return -1;
			} else {
				return contact1.webchat.compareTo(contact2.webchat);
			}
		}
	}

}
