/*
 * Static helpers for UI and form input: centred toasts, timestamps in fixed patterns, keyword
 * colouring, empty, phone and date checks, order status codes turned into label text and colour,
 * and pickup day and slot labels turned into date and time strings. Each formatter is made per
 * call, so no SimpleDateFormat instance is shared between threads. toDate builds on getDates and
 * getAppointTime.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class BasicTools {

	/**吐司**/
	public static void showToast(Context context,String str){
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**获取日期**/
	public static String getDate() {
		// Gives 14 digits: four for the year, then two each for month, day, hour, minute and
		// second.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date(System.currentTimeMillis()));
	}

	/**获取当前yyyy-MM-dd HH:mm:ss**/
	public static String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	/**生成UUID**/
	public static String getUUID(){
		// The 36-character random UUID loses its four hyphens, leaving 32 hex characters.
		return UUID.randomUUID().toString().replace("-","");
	}
	/**关键字变色**/
	public static SpannableStringBuilder setColor(int color,String total,String keyword) {
		// Only the first occurrence is coloured, so keyword must be non-null and must occur in
		// total; the end index is the start plus the keyword length.
		int startIndex = total.indexOf(keyword);  
		int endIndex = startIndex + keyword.length();

		SpannableStringBuilder builder = new SpannableStringBuilder (total);  
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);  
		builder.setSpan(redSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  

		return builder;
	}
	/**
	 * 判断字符串是空或""
	 */
	public static boolean isNull(String str){
		// A string of only spaces counts as not empty.
		boolean flag=false;
		if(str==null||str.equals("")){
			flag=true;
		}
		return flag;
	}
	
	/**
     * 判断日期格式是否正确 *
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isDate(String str, String pattern) {
    	boolean flag = false;
    	if(!isNull(str)){
	        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
	        // Strict parsing rejects a day number past the month's end instead of rolling it into
	        // the next month; the formatted result is discarded, and only whether parse throws
	        // matters.
	        sdf.setLenient(false);
	        try {
	        	sdf.format(sdf.parse(str));
	        	flag = true;
	        } catch (Exception e) {
	        	flag = false;
	        }
    	}
    	return flag;
    }

	private static final int DarkGreen = Color.rgb(0, 100, 0);
	public static final int ORANGE = Color.rgb(234, 90, 24);
	public static final int GRAY = Color.rgb(200, 200, 200);
	public static final int BLUE_TEXT = Color.rgb(68, 140, 226);
	/**
	 * 根据公司名判断图片地址
	 */
	public static String getImageUrl(String companyName) {
		// The first of the three name keywords found picks the image file, and any other name,
		// even an empty one, gets the default image; companyName must not be null.
		String image = "http://images.example:4444/files/";
		String address = "";
		if (companyName.contains("圆通")) {
			address = image + "YTO.png";
		} else if (companyName.contains("申通")) {
			address = image + "STO.png";
		} else if (companyName.contains("如风达")) {
			address = image + "RFD.png";
		}else {
			address = image + "YESRUNNER.png";
		}
		return address;
	}

	/**
	 * @function  根据订单状态设置颜色
	 *
	 * @param textView
	 * @param status
	 */

	public static void setStatus(TextView textView, String status) {
		// status must be a decimal integer string, or parseInt throws; codes outside 11 to 22
		// leave the view unchanged. Failed and refused states are red, cancelled and manual
		// handling are gray, and the rest are blue.
		switch (Integer.parseInt(status)) {
			case 11:
				textView.setText("已下单");

				textView.setTextColor(BLUE_TEXT);
				break;
			case 12:

				textView.setText("下单失败");
				setRedColor(textView);
				break;
			case 13:

				textView.setText("已接单");
				setBlueColor(textView);
				break;
			case 14:
				textView.setText("不接单");
				setRedColor(textView);
				break;

			case 15:
				textView.setText("已揽件");
				setBlueColor(textView);
				break;
			case 16:
				textView.setText("揽件失败");
				setRedColor(textView);
				break;
			case 17:
				textView.setText("派件中");
				setBlueColor(textView);
				break;
			case 18:
				textView.setText("已签收");
				setBlueColor(textView);
				break;

			case 19:
				textView.setText("签收失败");
				setRedColor(textView);
				break;

			case 20:
				textView.setText("已取消");
				setGrayColor(textView);
				break;
			case 21:
				textView.setText("人工处理");
				setGrayColor(textView);
				break;
			case 22:
				textView.setText("已支付");
				setBlueColor(textView);
				break;

			default:
				break;
		}
	}


	private static void setBlueColor(TextView textView) {
		textView.setTextColor(BLUE_TEXT);
	}

	private static void setRedColor(TextView textView) {
		textView.setTextColor(RED);
	}
	private static void setGrayColor(TextView textView) {
		textView.setTextColor(GRAY);
	}
	public static final int RED = Color.rgb(255, 0, 0);
	/**获取yyyyMMddHHmm**/
	public static String getSystemDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		return format.format(new Date(System.currentTimeMillis()));
	}
	/**
	 *判断字符串是否是手机号 
	 */
	public static boolean telPattern(String tel){
		boolean flag=false;
		// Because matches() checks the whole string, it must be 8 to 13 digits only, so spaces,
		// hyphens or a leading plus sign fail.
		String reg="(\\d{8,13})";
		Pattern p=Pattern.compile(reg);
		Matcher m=p.matcher(tel);
		if(m.matches()){
			flag=true;
		}
		return flag;
	}
	/**
	 *检测是否有emoji字符 
	 */
	public static boolean containsEmoji(String source) {
		// Returns true at the first char outside the ranges isEmojiCharacter accepts; emoji above
		// the basic plane are stored as surrogate pairs, and a surrogate char such as 0xD83D lies
		// in the gap between 0xD7FF and 0xE000.
		int len = source.length();
		boolean isEmoji = false;
		for (int i = 0; i < len; i++) {
			char hs = source.charAt(i);
			if (!isEmojiCharacter(hs)) {
				isEmoji = true;
				break;
			}
		}
		return isEmoji;
	}
	/**
	 *判断是否是emoji字符
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Accepts NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD; other
		// control chars, surrogates, 0xFFFE and 0xFFFF fall outside.
		return (codePoint == 0x0) 
				|| (codePoint==0x9) 
				|| (codePoint==0xA)
				|| (codePoint == 0xD) 
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) 
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

	}
	/**
	 *判断手机号/电话号码合法性
	 */
	public static boolean isMobileAndPhone(String str) {
		boolean b = false;
		// With matches(), the whole string must fit one alternative: 11 digits with a leading 1
		// and a second digit from 3 to 9, as in 13812345678, or 0, two to four digits, a hyphen
		// and eight digits, as in 010-12345678.
		Pattern p = Pattern.compile("^(1[3-9]\\d{9})|(0\\d{2,4}-\\d{8})$");// 匹配手机或电话的正则表达式
		Matcher m = p.matcher(str);
		b = m.matches();
		return b;
	}

	/**
	 * @function 获取当前小时 整数类型
	 */

	public static int getCurrentHours() {
		Date date = new Date();
		// Hour from 0 to 23 in the device's default time zone, read through the deprecated
		// Date.getHours.
		return date.getHours();
	}

	/**
	 * 获取日期
	 * */
	public static String getDates() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * @function 转换时间
	 * @param time
	 * @return
	 */

	public static String toDate(String time) {
		String datetime = "";
		if (!TextUtils.isEmpty(time)) {

			// The offsets passed on are 1 and 2, so 明天 gives the next day's date. Any other
			// text returns an empty string.
			if (time.contains("今天")) {
				datetime = getDates();
			} else if (time.contains("明天")) {
				datetime = getAppointTime(1);
			} else if (time.contains("后天")) {
				datetime = getAppointTime(2);
			}
		}

		return datetime;
	}

	public static String toTime(String time){
		String datetime = "";
		if (!TextUtils.isEmpty(time)) {
			// Each slot label maps to its start time, so 12:00-14:00 gives 12:00; any other text
			// gives an empty string.
			if (time.contains("9:00-10:00")){
				datetime ="9:00";
			}else if (time.contains("10:00-12:00")){
				datetime ="10:00";
			} else if (time.contains("12:00-14:00")){
				datetime ="12:00";
			}else if (time.contains("14:00-16:00")) {
				datetime ="14:00";
			}

		}
		return datetime;
	}

	public static String getAppointTime(int day) {

		//得到本机当前时间
		Date date = new Date();
		//设置用户要求的时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar is lenient by default, so a day past the month's end rolls over: day 31 plus 1
		// becomes day 1 of the next month, and the year moves on when needed.
		int dateNum = calendar.get(Calendar.DAY_OF_MONTH); // 获取天
		//设置时间
		calendar.set(Calendar.DAY_OF_MONTH, dateNum + day); // 设置天
		Date myDate = calendar.getTime();
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		String my = ymd.format(myDate);


		return my;
	}
}
