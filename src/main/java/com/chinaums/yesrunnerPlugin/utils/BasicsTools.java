/*
 * Static helpers for an Android plugin screen layer. They mask strings, format the current date
 * and time, validate phone numbers and passwords, find the device IP, render order status codes
 * into a TextView, show a reused toast, set up the global image loader and convert units. Some
 * helpers chain: toDate calls getDate or getAppointTime, getPhoneIP sends mobile networks to
 * getHostIp and Wi-Fi to WIFI_IP (which calls intToIp), and formatDate hands off to
 * datetimeToString. The shared mutable state is the single toast and the options field, which
 * configImageLoader fills and the image loader then uses as its default.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;

import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers use the class directly. The only mutable state is the toast
 * and options fields, which live for the whole process.
 */
@SuppressWarnings("all")
public class BasicsTools {

    /**
     * Color.rgb packs an opaque ARGB int with alpha 0xFF. setStatus colors its labels with
     * BLUE_TEXT, RED, ORANGE and GRAY.
     */
    public static final int GREEN = Color.rgb(50, 205, 50);
    public static final int RED = Color.rgb(255, 0, 0);
    public static final int ORANGE = Color.rgb(255, 140, 0);
    public static final int BLUE = Color.rgb(136, 226, 252);
    public static final int BLUE_TEXT = Color.rgb(44, 188, 254);
    public static final int GRAY = Color.rgb(68, 68, 68);
    /**
     * A single Toast is created with the application context and reused. Each call swaps in a
     * fresh TextView, so a new message replaces the current one instead of stacking up.
     */
    private static Toast toast;

    /**
     * @Description: 获取getStarString
     */
    public static String getStarString(String content, int start, int end) {
        // Any out-of-range index returns the input unchanged. Since end must be below the length,
        // the last character can never be masked.
        if (start >= content.length() || start < 0) {
            return content;
        }
        if (end >= content.length() || end < 0) {
            return content;
        }
        if (start >= end) {
            return content;
        }
        String result = "";
        // One asterisk per masked position keeps the length unchanged, e.g. "13812345678" with
        // start 3 and end 7 gives "138****5678".
        for (int i = start; i < end; i++) {
            result += "*";
        }
        String newResult = content.substring(0, start) + result + content.substring(end, content.length());


        return newResult;
    }

    /**
     * @Description: 获取getDate
     */
    public static String getDate() {
        // A new formatter is built on each call in the default locale, giving a ten-character day
        // like the ones getDaySubToDay and getAppointTime work with.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());
        return sdf.format(currentTime);
    }

    public static String getCurrentDate() {
        Date date = new Date();
        // Produces a 14-digit compact stamp with no separators; formatDate can turn it into other
        // patterns.
        DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    /**
     * @Description: 获取当前时间
     */
    public static String getCurrentTime() {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date(System.currentTimeMillis());
        return sdf.format(currentTime);
    }

    public static int getCurrentHours() {
        Date date = new Date();
        // Date.getHours returns the local hour in the range 0 to 23.
        return date.getHours();
    }

    /**
     * @Description: 获取getTime
     */
    public static String getTime() {
        Date date = new Date();
        // Gives a 24-hour clock with minutes and no seconds.
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime = sdf.format(date);

        return currentTime;
    }

    /**
     * 是否为24小时制
     *
     * @param mContext
     * @return
     */
    public static boolean is24(Context mContext) {
        String strTimeFormat = android.provider.Settings.System.getString(
                mContext.getContentResolver(),
                Settings.System.TIME_12_24);
        // A null setting (never set by the user) counts as 12-hour, so the method returns false.
        if (strTimeFormat != null && strTimeFormat.equals("24")) {
            return true;
        }
        return false;
    }

    /**
     * 是否为上午
     *
     * @return
     */
    public static boolean isAM() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar.AM_PM is 0 before noon and 1 from noon on.
        int isAM = c.get(Calendar.AM_PM);
        if (isAM == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 两个时间相减
     *
     * @param start
     * @return
     */
    public static int getDaySubToDay(String start) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate;
        Date endDate;
        long daySpace = 0;
        try {
            // Today is formatted and parsed again so both dates sit at local midnight and the time
            // of day does not skew the quotient. A start three days in the past gives 3, a future
            // start gives a negative count, and text that does not parse leaves the result at 0.
            startDate = sd.parse(start);
            String end = sd.format(new Date());
            endDate = sd.parse(end);
            // daySpace是两个时间相差的天数
            daySpace = (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) daySpace;
    }


    /**
     * 后一天
     *
     * @return
     */
    public static String getAfterDay() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // The default Calendar is lenient, so adding to DATE on the last day of a month rolls over
        // into the next month and year.
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
        Date d1 = c.getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d1);
    }

    public static String getAppointTime(int afterDay) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // afterDay may be zero or negative; toDate passes 1 for tomorrow and 2 for the day after.
        c.set(Calendar.DATE, c.get(Calendar.DATE) + afterDay);
        Date d1 = c.getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d1);
    }

    /**
     * @param color
     * @param content
     * @param distanceText
     * @return
     */
    public static SpannableStringBuilder setColor(int color, String content, String distanceText) {
        // Only the first occurrence of distanceText is colored, and it has to be present, because
        // a missing text gives start -1 and setSpan rejects it. SPAN_EXCLUSIVE_INCLUSIVE lets text
        // inserted right after the span take on the color.
        int start = content.indexOf(distanceText);
        int end = start + distanceText.length();
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * 设置部分文字颜色
     */
    public static SpannableStringBuilder setColor(String content, String startText, String endText, final int color) {

        // The colored range runs from the start of startText up to, but not including, the start
        // of endText. For "共3件商品" with "3" and "件", only "3" is colored. Both texts must be
        // present and startText must come first.
        int start = content.indexOf(startText);
        final int end = content.indexOf(endText);

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

    public static boolean isMobile(String mobiles) {
        // matches() needs the whole string to match, so the $ adds nothing. A valid input is
        // exactly 11 digits starting with 1 and then 3 to 9.
        Pattern p = Pattern.compile("[1][3-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isMobileAndPhone(String number) {
        // The alternation lets the whole string be either an 11-digit mobile number or a landline
        // of a 0-prefixed area code of 3 to 5 digits, a hyphen and 7 or 8 digits, e.g.
        // "021-12345678".
        Pattern p = Pattern.compile("^(1[3-9]\\d{9})|(0\\d{2,4}-\\d{7,8})$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static String getTelNumber(String number) {
        String result = "";
        List<String> telList = new ArrayList<String>();
        Pattern p = Pattern.compile("([1][3-9][\\d]{9})|(0\\d{2,4}-\\d{7,8})");
        Matcher m = p.matcher(number);
        // Only the first match is taken, so the loop below sees at most one element. Text with no
        // number returns "".
        if (m.find()) {
            telList.add(m.group().toString());
        }
        for (int i = 0; i < telList.size(); i++) {
            result = telList.get(i).toString();

            if (result.length() <= 8) {
                result = "";
            }
        }
        return result;
    }

    /**
     * @Description: 登陆密码8-20位非空白字符,由大写字母/小写字母/数字/符号中的3种或3种以上组成
     */
    public static boolean pwdFormat(String pwd) {

        // Each negative lookahead rejects a string made only from one pair of the classes
        // uppercase, lowercase, digit and non-word character. The \S{8,20} then needs 8 to 20
        // non-whitespace characters. For example "Abcdefg1" passes, while "abcdefg1" fails because
        // it is only lowercase and digits.
        String reg = "^(?![A-Za-z]+$)(?![A-Z\\d]+$)(?![A-Z\\W]+$)(?![a-z\\d]+$)(?![a-z\\W]+$)(?![\\d\\W]+$)\\S{8,20}$";

        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(pwd);
        // With ^ and $ anchoring the pattern, find() here behaves like a full match.
        return m.find();
    }

    public static boolean containsEmoji(String source) {
        int len = source.length();
        boolean isEmoji = false;
        // The loop stops at the first character outside the ranges isEmojiCharacter accepts.
        // Surrogate halves used by characters above U+FFFF fall outside them, so those characters
        // are reported.
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            if (!isEmojiCharacter(hs)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for the characters in these listed ranges. containsEmoji treats a false
        // result as a hit.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * 获取当前手机IP地址
     *
     * @return IP地址
     */
    public static String getPhoneIP(Context paramContext) {
        if (paramContext != null) {
            // When the context is null, there is no active network, the network is not available,
            // or its type is neither mobile nor Wi-Fi, the method falls through and returns null.
            ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwInfo = cm.getActiveNetworkInfo();

            if (activeNetwInfo != null) {

                if (activeNetwInfo.isAvailable()) {
                    MLog.e("BasicTools", "网络类型===" + activeNetwInfo.getTypeName() + "：" + activeNetwInfo.getType());
                    if (activeNetwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return getHostIp();
                    }
                    if (activeNetwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return WIFI_IP(paramContext);
                    }
                }
            }

        }

        return null;
    }

    /**
     * 获取WIFI网络下ip地址
     *
     * @return
     */

    private static String WIFI_IP(Context context) {
        String iP_ = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns null while Wi-Fi is switched off, even if the connectivity check chose Wi-Fi.
        if (wifiManager.isWifiEnabled()) {

            int IP_ = wifiManager.getConnectionInfo().getIpAddress();
            MLog.d("BasicTools", "WIFI_IP====" + intToIp(IP_));
            iP_ = intToIp(IP_);
        }
        return iP_;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取移动网络ip
     *
     * @return
     */
    private static String getHostIp() {
        String hostIp = null;
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                // 每个网卡取第一个非回环的IPv4地址，结果以最后一个网卡为准
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    // IPv6 addresses are skipped, so only IPv4 text is returned. It is null if no
                    // interface has a usable address or enumeration throws.
                    if (inetAddress instanceof Inet6Address) {
                        continue;
                    }
                    String ipAddress = inetAddress.getHostAddress();
                    // Only the exact loopback string is skipped; other loopback addresses pass.
                    if (ipAddress.equals("127.0.0.1")) {
                        continue;
                    }
                    hostIp = ipAddress;
                    break;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        MLog.e("BasicTools", "GPS_IP=====" + hostIp);
        return hostIp;
    }


    /**
     * @Title: intToRGB
     * @Description: 把Color.red(int)与green,blue整合出一个rgb
     */
    public static int intToRGB(int i) {
        // Keeps the low 24 bits and rebuilds the color as fully opaque, so 0x80FF0000 becomes
        // 0xFFFF0000.
        return Color.rgb((((0xFF0000 & i) >> 16)),
                (((0xFF00 & i) >> 8)), ((0xFF & i)));
    }

    /**
     * 设置状态
     *
     * @param type
     * @param status
     * @param subscribe
     */
    public static void setStatus(String type, String status, TextView subscribe) {
        // status must be a decimal integer, or parseInt throws NumberFormatException. Codes
        // outside 11 to 22 leave the TextView unchanged. Each label is prefixed with type.
        switch (Integer.parseInt(status)) {
            case 11:// 已下单
                subscribe.setText(type + "已下单");
                subscribe.setTextColor(BLUE_TEXT);
                break;

            case 12:
                subscribe.setText(type + "下单失败");
                subscribe.setTextColor(RED);
                break;

            case 13:
                subscribe.setText(type + "已接单");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 14:
                subscribe.setText(type + "不接单");
                subscribe.setTextColor(RED);
                break;
            case 15:
                subscribe.setText(type + "已揽件");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 16:
                subscribe.setText(type + "揽件失败");
                subscribe.setTextColor(RED);
                break;
            case 17:
                subscribe.setText(type + "派件中");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 18:
                subscribe.setText(type + "已签收");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 19:
                subscribe.setText(type + "签收失败");
                subscribe.setTextColor(RED);
                break;
            case 20:
                // In this prefixed variant, cancelled (20) and manual handling (21) are orange,
                // whereas the two-argument setStatus shows them in GRAY.
                subscribe.setText(type + "已取消");
                subscribe.setTextColor(ORANGE);
                break;
            case 21:
                subscribe.setText(type + "人工处理");
                subscribe.setTextColor(ORANGE);
                break;
            case 22:
                subscribe.setText(type + "已支付");
                subscribe.setTextColor(BLUE_TEXT);
                break;

        }

    }

    public static void setStatus(String status, TextView subscribe) {
        // Same code-to-label mapping as the prefixed variant, with the label alone and gray for 20
        // and 21.
        switch (Integer.parseInt(status)) {
            case 11:// 已下单
                subscribe.setText("已下单");
                subscribe.setTextColor(BLUE_TEXT);
                break;

            case 12:
                subscribe.setText("下单失败");
                subscribe.setTextColor(RED);
                break;

            case 13:
                subscribe.setText("已接单");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 14:
                subscribe.setText("不接单");
                subscribe.setTextColor(RED);
                break;
            case 15:
                subscribe.setText("已揽件");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 16:
                subscribe.setText("揽件失败");
                subscribe.setTextColor(RED);
                break;
            case 17:
                subscribe.setText("派件中");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 18:
                subscribe.setText("已签收");
                subscribe.setTextColor(BLUE_TEXT);
                break;
            case 19:
                subscribe.setText("签收失败");
                subscribe.setTextColor(RED);
                break;
            case 20:
                subscribe.setText("已取消");
                subscribe.setTextColor(GRAY);
                break;
            case 21:
                subscribe.setText("人工处理");
                subscribe.setTextColor(GRAY);
                break;
            case 22:
                subscribe.setText("已支付");
                subscribe.setTextColor(BLUE_TEXT);
                break;
        }
    }

    /**
     * 根据选择的时间设置 时间
     *
     * @param subscribeDate
     */
    public static String toDate(String subscribeDate) {
        String date = "";
        // Matching uses contains, so labels with extra text around the keyword still match. Today,
        // tomorrow and the day after map to offsets 0, 1 and 2. Empty or unmatched input returns
        // "".
        if (!TextUtils.isEmpty(subscribeDate)) {
            if (subscribeDate.contains("今天")) {
                date = getDate();
            } else if (subscribeDate.contains("明天")) {
                date = getAppointTime(1);
            } else if (subscribeDate.contains("后天")) {
                date = getAppointTime(2);
            }

        }
        return date;


    }

    /**
     * 根据选择的时间设置 时间
     *
     * @param timeRange
     */
    public static String toTime(String timeRange) {
        // Each slot that SendActivity offers maps to one hour. Input that matches no slot returns "".
        String time = "";
        if (!TextUtils.isEmpty(timeRange)) {
            // A two-hour slot maps to its middle hour, e.g. "10:00-12:00" becomes "11:00".
            // contains also lets labels carrying extra text match.
            if (timeRange.contains("9:00-10:00")) {
                time = "9:00";
            } else if (timeRange.contains("10:00-12:00")) {
                time = "11:00";
            } else if (timeRange.contains("12:00-14:00")) {
                time = "13:00";
            } else if (timeRange.contains("14:00-16:00")) {
                time = "15:00";
            }
        }
        return time;
    }

    /**
     * toast显示文字
     *
     * @param content
     */
    public static void showToast(Context context, String content) {
        if (toast == null) {
            // The toast is built once from the application context, so it does not hold on to the
            // first caller's activity.
            toast = new Toast(context.getApplicationContext());
        }
        TextView textView = new TextView(context.getApplicationContext());
        //设置背景及白色字体
        textView.setBackgroundResource(R.drawable.shape_toast_bg);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(30, 20, 30, 20);
        // The view has to be replaced before show(); the text is set afterwards on the same
        // TextView, so it still shows.
        toast.setView(textView);//把TextView设置给toast
        textView.setText(content);
        toast.show();//弹出toast

    }

    public static int getScreenHeight(Context context) {
        // Reads the pixel size from the resources' metrics, which can differ from the physical
        // display size that getScreenWidthHeight reads.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Login state comes only from the shared Constants.customerId; an empty or null id counts
        // as logged out.
        if (TextUtils.isEmpty(Constants.customerId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin(Context context) {
        // The context argument is not read; the result matches isLogin().
        if (TextUtils.isEmpty(Constants.customerId)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getTimeString(long[] time) {

        // A non-empty array must hold at least three entries, days, hours and minutes, or indexing
        // throws. A part shows only when it is above zero, so {1, 0, 30} gives "平均1天30分钟". An
        // empty array or all parts at zero or below give "".
        if (time.length > 0) {
            long day = time[0];
            long h = time[1];
            long m = time[2];
            if (day > 0 && h <= 0 && m <= 0) {
                return "平均" + day + "天";
            } else if (day <= 0 && h > 0 && m <= 0) {
                return "平均" + h + "小时";
            } else if (day <= 0 && h <= 0 && m > 0) {
                return "平均" + m + "分钟";
            } else if (day > 0 && h > 0 && m <= 0) {
                return "平均" + day + "天" + h + "小时";
            } else if (day > 0 && h > 0 && m > 0) {
                return "平均" + day + "天" + h + "小时" + m + "分钟";
            } else if (day > 0 && h <= 0 && m > 0) {
                return "平均" + day + "天" + m + "分钟";
            } else if (day <= 0 && h > 0 && m > 0) {
                return "平均" + h + "小时" + m + "分钟";
            } else if (day <= 0 && h <= 0 && m <= 0) {
                return "";
            }
        }
        return "";
    }

    public static String getTimeDDHHStr(long[] time) {
        // Minutes are never shown: {2, 3, 10} gives "2天3小时", and minutes alone, as in {0, 0, 45},
        // give "".
        if (time.length > 0) {
            long day = time[0];
            long h = time[1];
            long m = time[2];
            if (day > 0 && h <= 0 && m <= 0) {
                return day + "天";
            } else if (day <= 0 && h > 0 && m <= 0) {
                return h + "小时";
            } else if (day <= 0 && h <= 0 && m > 0) {
                return "";
            } else if (day > 0 && h > 0 && m <= 0) {
                return day + "天" + h + "小时";
            } else if (day > 0 && h > 0 && m > 0) {
                return day + "天" + h + "小时";
            } else if (day > 0 && h <= 0 && m > 0) {
                return day + "天";
            } else if (day <= 0 && h > 0 && m > 0) {
                return h + "小时";
            } else if (day <= 0 && h <= 0 && m <= 0) {
                return "";
            }
        }
        return "";
    }

    public static String getTimeDDHH(long[] time) {
        // Same selection as getTimeDDHHStr with the "平均" prefix added, so minutes alone still give
        // an empty string.
        if (time.length > 0) {
            long day = time[0];
            long h = time[1];
            long m = time[2];
            if (day > 0 && h <= 0 && m <= 0) {
                return "平均" + day + "天";
            } else if (day <= 0 && h > 0 && m <= 0) {
                return "平均" + h + "小时";
            } else if (day <= 0 && h <= 0 && m > 0) {
                return "";
            } else if (day > 0 && h > 0 && m <= 0) {
                return "平均" + day + "天" + h + "小时";
            } else if (day > 0 && h > 0 && m > 0) {
                return "平均" + day + "天" + h + "小时";
            } else if (day > 0 && h <= 0 && m > 0) {
                return "平均" + day + "天";
            } else if (day <= 0 && h > 0 && m > 0) {
                return "平均" + h + "小时";
            } else if (day <= 0 && h <= 0 && m <= 0) {
                return "";
            }
        }
        return "";
    }

    /**
     * 隐藏输入框
     *
     * @param context
     * @param v
     * @return
     */
    public static Boolean hideInputMethod(Context context, View v) {
        boolean isHide = false;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses v's window token, so v must be attached to a window. The result stays false
            // when the system service is missing.
            isHide = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return isHide;
    }

    /**
     * 点击editText 以外位置隐藏软键盘
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        boolean isShould = false;
        // Only an EditText can ask for hiding; null or any other view gives false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Uses strict comparisons, so a touch exactly on the border counts as outside.
            // Example: an EditText at (100, 200) sized 300 by 50 keeps the keyboard only for x in
            // (100, 400) and y in (200, 250).
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 如果用户点击的是输入框，则保持编辑状态
                isShould = false;
            } else {
                isShould = true;
            }
        }
        return isShould;
    }

    public static int[] getScreenWidthHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The default display's metrics fill the array as width then height.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] size = new int[2];
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;

        return size;
    }

    /**
     * @param context     上下文环境
     * @param packageName 目标应用包名
     * @return boolean 是否已安装
     * @Title: isAvilible
     * @Description: 判断是否安装目标应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // A linear scan of every installed package; flag 0 asks for basic info only, and the first
        // exact name match returns true.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {

                if (packageInfos.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Null until configImageLoader runs. After that it holds the display options passed to the
     * loader as its default.
     */
    public static DisplayImageOptions options;

    public static void configImageLoader(Context context, int resId) {

        // 构建图片显示选项，加载中、空地址和出错时都显示resId
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        // 构建图片加载器的全局配置并初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2097152))
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .writeDebugLogs().build();

        // Builds the global ImageLoader configuration: 3 threads, the newest request first (LIFO),
        // a 2 MB (2097152-byte) LRU memory cache, a 50 MB disk cache, and a 5 s connect and 30 s
        // read timeout. It must run before anything displays images through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);

    }


    /**
     * 将日期转化为指定日期格式
     *
     * @param content      内容
     * @param patternOld   源格式
     * @param patternNewer 新格式
     * @return
     */
    public static String formatDate(String content, String patternOld,
                                    String patternNewer) {
        // Parses content with patternOld and reformats with patternNewer. For example, a
        // getCurrentDate stamp with patternOld "yyyyMMddHHmmss" and patternNewer "yyyy-MM-dd"
        // gives the getDate form. A parse failure is swallowed and leaves date null.
        DateFormat dateFormat = new SimpleDateFormat(patternOld,
                Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(content);
        } catch (ParseException e) {
        }
        return datetimeToString(date, patternNewer);
    }

    public static String datetimeToString(Date date, String patterns) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat(patterns, Locale.getDefault());
        // A new formatter in the default locale is built on each call, so formatter state is never
        // shared between calls.
        return formatter.format(date);
    }

    public static Double getFormatMuchFloat(Double d, int scale) {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays 0.1 instead of its
        // binary expansion. ROUND_DOWN truncates toward zero: 3.14159 at scale 2 gives 3.14, and
        // -2.789 at scale 1 gives -2.7.
        BigDecimal bg = BigDecimal.valueOf(d);
        return bg.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
    }

    public static int dp2px(Context context, int dpVal) {
        // The float result is truncated to an int: at density 2.0, 10 dp becomes 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest dp: at density 2.0, 25 px is 12.5 plus 0.5, giving 13.
        return (int) (pxValue / scale + 0.5f);
    }

    //根据类型获取主题色
    public static int setThemecolor(Context context, String payChannel) {
        // "01" selects orange_theme and "00" dark_blue; "03", any other code, null and empty all
        // fall back to light_blue.
        if (!TextUtils.isEmpty(payChannel)) {
            if (payChannel.equals("03")) {

                return context.getResources().getColor(R.color.light_blue);

            } else if (payChannel.equals("01")) {

                return context.getResources().getColor(R.color.orange_theme);
            } else if (payChannel.equals("00")) {

                return context.getResources().getColor(R.color.dark_blue);
            }
        }
        return context.getResources().getColor(R.color.light_blue);

    }

}
