/*
 * Prepares contact lists for an alphabetic index by converting each name to pinyin and deriving a
 * section letter. The letter is the uppercased first pinyin character if it is A–Z, and "#"
 * otherwise. It is written into an existing field of each item: remark on Member, url on SmsItem.
 * sortContacts also stores the lowercase pinyin in webchat, which PinyinComparator sorts by. The
 * input objects are changed in place, and the returned lists hold those same objects.
 */
package main.index;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.books.model.Member;

import sms.model.SmsItem;

public class ContactSorter {

    /**
     * 拼音排序
     */
    public static List<Member> sortContacts(List<Member> contacts) {
        ArrayList<Member> result = new ArrayList<Member>();

        PinyinUtils pinyinUtils = PinyinUtils.getInstance();

        for (int i = 0; i < contacts.size(); i++) {
            Member contact = contacts.get(i);

            String username = contact.name;

            // An empty or null name gets "#" in both fields, so the comparator still has a webchat
            // value to compare.
            if (TextUtils.isEmpty(username)) {
                contact.remark = "#";
                contact.webchat = "#";
            } else {
                String pinyin = pinyinUtils.toPinyin(username); // 将中文转换为拼音
                // Lowercase is needed because PinyinComparator puts entries whose webchat starts
                // with a–z ahead of the rest.
                contact.webchat = pinyin.toLowerCase(); // 设置名字的拼音

                String sortString = "";
                if (!TextUtils.isEmpty(pinyin)) // 取字符串中的第一个字符
                    sortString = pinyin.substring(0, 1).toUpperCase();

                // Example: pinyin starting with "z" gives section "Z"; a digit, a symbol or empty
                // pinyin gives "#".
                if (sortString.matches("[A-Z]")) {
                    contact.remark = sortString.toUpperCase();
                } else {
                    contact.remark = "#";
                }
            }

            result.add(contact);
        }

        // Only the new list is sorted; the order of the input list is unchanged.
        Collections.sort(result, new PinyinComparator());
        return result;
    }

    /**
     * 建立索引
     */
    public static List<Member> indexContacts(List<Member> contacts) {
        ArrayList<Member> result = new ArrayList<>();

        PinyinUtils pinyinUtils = PinyinUtils.getInstance();

        for (int i = 0; i < contacts.size(); i++) {
            Member contact = contacts.get(i);

            String username = contact.name;

            if (TextUtils.isEmpty(username)) {
                contact.remark = "#";
            } else {
                String pinyin = pinyinUtils.toPinyin(username); // 将中文转换为拼音

                String sortString = "";
                if (!TextUtils.isEmpty(pinyin)) // 取字符串中的第一个字符
                    sortString = pinyin.substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]")) {
                    contact.remark = sortString.toUpperCase();
                } else {
                    contact.remark = "#";
                }

                // Unlike sortContacts, a member with an empty name gets "#" but is not added here.
                // No pinyin is stored and nothing is sorted, so the result keeps the input order.
                result.add(contact);
            }
        }

        return result;
    }

    /**
     * 拼音排序
     */
    public static List<SmsItem> sortSmsContacts(List<SmsItem> contacts) {
        PinyinUtils pinyinUtils = PinyinUtils.getInstance();
        ArrayList<SmsItem> result = new ArrayList<>();

        for (int i = 0; i < contacts.size(); i++) {
            SmsItem contact = contacts.get(i);

            String username = contact.title;

            // Only a null title counts as missing here; such items get "#" but are left out of the
            // result.
            if (username == null) {
                contact.url = "#";
            } else {
                String pinyin = pinyinUtils.toPinyin(username); // 将中文转换为拼音

                String sortString = "";
                if (!TextUtils.isEmpty(pinyin)) // 取字符串中的第一个字符
                    sortString = pinyin.substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]")) {
                    contact.url = sortString.toUpperCase();
                } else {
                    contact.url = "#";
                }

                result.add(contact);
            }
        }

        // Uses the comparator from the sms package, not the one in this package.
        Collections.sort(result, new sms.PinyinComparator());
        return result;
    }
}
