/*
 * Collects string and time helpers used across the app: request signatures built from truncated
 * MD5 digests, Chinese relative-time labels, parsing of date text into epoch milliseconds,
 * UTF-8-byte-aware truncation, ID number shape checks, half-width to full-width conversion and
 * pulling values out of a query string. The signature and formatting helpers read shared state
 * from AppConfig (the access token and the date-time formatter). The day labels and ID checks take
 * strings and a context from UIUtils, so they depend on that state too. Parse failures are
 * printed, and the method returns 0 or the unchanged input instead of throwing.
 */
package com.draranix.pssc.util;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * Its digest prefix always comes first in the signatures built by getSign and getSign2.
     */
    public static final String KEY = "YOUR_SIGN_KEY";
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * One day in milliseconds: 86400 × 1000 = 86,400,000, which still fits in int arithmetic
     * before it is widened to long.
     */
    public static final long TIME_TODAY = 86400 * 1000;

    /**
     * The signature joins the first eight characters of the MD5 digests of KEY, the current access
     * token, APP_ID and the data, in that fixed order; changing the order changes every signature.
     * It returns an empty string when no token is set. getBytes() uses the platform default
     * charset, so non-ASCII data is hashed in that encoding.
     */
    public static String getSign(String data) {
        String token = AppConfig.accessTokenId;
        if (token == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        sb.append(MD5.getMessageDigest(KEY.getBytes()).substring(0, 8));
        sb.append(MD5.getMessageDigest(token.getBytes()).substring(0, 8));
        sb.append(MD5.getMessageDigest(APP_ID.getBytes()).substring(0, 8));
        sb.append(MD5.getMessageDigest(data.getBytes()).substring(0, 8));

        return sb.toString();
    }

    /**
     * Uses the same four-part digest layout as getSign, but the token is passed in rather than
     * read from AppConfig, and a different literal app id is hashed in third place; a null token
     * or null data throws on getBytes.
     */
    public static String getSign2(String data,String token) {
        StringBuilder sb = new StringBuilder();

        sb.append(MD5.getMessageDigest(KEY.getBytes()).substring(0, 8));
        sb.append(MD5.getMessageDigest(token.getBytes()).substring(0, 8));
        sb.append(MD5.getMessageDigest("YOUR_APP_ID_2".getBytes()).substring(0, 8));
        sb.append(MD5.getMessageDigest(data.getBytes()).substring(0, 8));

        return sb.toString();
    }


    //计算两个时间点的间隔
    public static String twoDateDistance(Date startDate, Date endDate) {

        // A null on either side gives null rather than a label.
        if (startDate == null || endDate == null) {
            return null;
        }
        // Picks the largest unit under its ceiling and truncates: under 60 s is "just now", then
        // minutes, hours, days below 7, weeks below 28 days, and months of exactly 4 weeks below
        // 24 weeks. For example, 90 minutes gives 90/60 = 1 hour. A negative span lands in the
        // first branch.
        long timeLong = endDate.getTime() - startDate.getTime();
        String time = null;
        if (timeLong < 60 * 1000) {
            time = "刚刚";
        } else if (timeLong < 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60;
            time = timeLong + "分钟前";
        } else if (timeLong < 60 * 60 * 24 * 1000) {
            timeLong = timeLong / 60 / 60 / 1000;
            time = timeLong + "小时前";
        } else if (timeLong < 60 * 60 * 24 * 7 * 1000) {
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            time = timeLong + "天前";
        } else if (timeLong < 60L * 60 * 24 * 7 * 4 * 1000) {
            timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
            time = timeLong + "周前";
        } else if (timeLong < 60L * 60 * 24 * 7 * 4 * 6 * 1000) {
            timeLong = timeLong / 1000 / 60 / 60 / 24 / 7 / 4;
            time = timeLong + "月前";
        } else {
           // Spans of 24 weeks or more show the absolute start time through the shared AppConfig
           // formatter.
           time = AppConfig.dateTimeFormat.format(startDate);
        }

        return time;
    }

    /**
     * Labels a timestamp as today, yesterday or MM-dd by comparing it with midnight of today and
     * of yesterday in the default time zone.
     */
    public static String passTodayOrYestoday(long time){

        Date date = new Date(time);
        Calendar now = Calendar.getInstance();

        Calendar today = Calendar.getInstance();
        today.set(Calendar.YEAR, now.get(Calendar.YEAR));
        today.set(Calendar.MONTH, now.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DATE));
        // Seconds and larger fields are zeroed, but milliseconds keep their current value, so each
        // boundary sits a fraction of a second after midnight.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar yestoday = Calendar.getInstance();
        yestoday.set(Calendar.YEAR, now.get(Calendar.YEAR));
        yestoday.set(Calendar.MONTH, now.get(Calendar.MONTH));
        // On the first day of a month, DATE - 1 is 0, which the lenient default Calendar rolls
        // back to the last day of the previous month.
        yestoday.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DATE) - 1);
        yestoday.set(Calendar.HOUR_OF_DAY, 0);
        yestoday.set(Calendar.MINUTE, 0);
        yestoday.set(Calendar.SECOND, 0);

        // now is reused to hold the given time only after both boundaries have been built from the
        // real current date.
        now.setTime(date);

        // after() is strict, so a time exactly on a boundary falls to the next branch; future
        // times also count as today.
        if(now.after(today)){
            return UIUtils.getString(R.string.today);
        }else if(now.after(yestoday)){
            return UIUtils.getString(R.string.yestoday);
        }else{
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
    }

    /**
     * Uses the same boundaries as passTodayOrYestoday but returns codes: -2 for today, -3 for
     * yesterday, otherwise the day of the year (1 to 366), so the negative codes never clash with
     * a day number. Days in different years can share a number.
     */
    public static int passTodayOrYestoday2(long time){

        Date date = new Date(time);
        Calendar now = Calendar.getInstance();

        Calendar today = Calendar.getInstance();
        today.set(Calendar.YEAR, now.get(Calendar.YEAR));
        today.set(Calendar.MONTH, now.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DATE));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        Calendar yestoday = Calendar.getInstance();
        yestoday.set(Calendar.YEAR, now.get(Calendar.YEAR));
        yestoday.set(Calendar.MONTH, now.get(Calendar.MONTH));
        yestoday.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DATE) - 1);
        yestoday.set(Calendar.HOUR_OF_DAY, 0);
        yestoday.set(Calendar.MINUTE, 0);
        yestoday.set(Calendar.SECOND, 0);

        now.setTime(date);

        if(now.after(today)){
            return -2;
        }else if(now.after(yestoday)){
            return -3;
        }else{
            return now.get(Calendar.DAY_OF_YEAR);
        }
    }


    /**
     * Millisecond variant with a shorter ladder: just now, minutes, hours, then days only below
     * four days. Any longer span is formatted from startTime by the shared AppConfig formatter,
     * and there is no weeks or months step.
     */
    public static String twoDateDistance(long startTime, long endTime) {
        String time = "";
        long timeLong = endTime - startTime;
        if (timeLong < 60 * 1000) {
            time = "刚刚";
        } else if (timeLong < 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60;
            time = timeLong + "分钟前";
        } else if (timeLong < 60 * 60 * 24 * 1000) {
            timeLong = timeLong / 60 / 60 / 1000;
            time = timeLong + "小时前";
        } else if (timeLong < 60 * 60 * 24 * 4 * 1000) {
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            time = timeLong + "天前";
        }  else {
            time = AppConfig.dateTimeFormat.format(startTime);
        }
        return time;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds in the default time zone, also
     * accepting a "T" between date and time. Text that cannot be parsed yields 0.
     */
    public static long strToLongTime(String strTime) {
        //这里是需要将时间戳格式改为yyyy-MM-dd HH:mm:ss格式后进行转型的。
        String newStrTime = strTime.replace("T", " ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            // parse reads from the start and ignores anything after the seconds, such as a
            // fractional part or a zone suffix.
            d = sdf.parse(newStrTime);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        long timeStemp = 0;
        if (null != d) {
            timeStemp = d.getTime();
        }
        return timeStemp;
    }

    /**
     * The output pattern is whatever the shared AppConfig formatter holds.
     */
    public static String long2strTime(long time) {
        return AppConfig.dateTimeFormat.format(new Date(time));
    }



    /**
     * 根据给定的时间返回时间差
     *
     * @param strTime
     * @return
     */
    public static String str2strTime(String strTime) {
        // Turns a "yyyy-MM-dd HH:mm:ss" string into a relative label measured against the current
        // time; if parsing fails, the original string is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date d = sdf.parse(strTime);
            Date today = new Date();
            strTime = twoDateDistance(d, today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * 将时分秒去绷定转化为13位时间戳
     * @param strTime
     * @return
     */
    public static long date2longTime(String strTime){
        // Gives the epoch milliseconds of midnight of a "yyyy-MM-dd" date in the default time
        // zone, or 0 when the text cannot be parsed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d;
        long timeLong = 0;
        try {
            d = sdf.parse(strTime);
            timeLong = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLong;
    }

    /**
     * 将字符串根据字节长度计算, 然后进行裁剪
     * @param src 源字符串
     * @param length 裁剪长度
     * @return
     */
    public static String cutStr(String src, int length) {
        if (null == src) return null;

        // The gate compares char count while the cut below counts UTF-8 bytes, so text of at most
        // length chars is returned whole even when its bytes exceed length.
        if (src.length() > length) {
            StringBuilder cut = new StringBuilder();
            int bytelen = 0;
            char[] chars = src.toCharArray();
            for (char c : chars) {
                try {
                    bytelen += String.valueOf(c).getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    Logger.e(e.getLocalizedMessage());
                }
                // Chars are kept while the running byte total stays within length, then "..." is
                // added. For example, "abcdef" with length 4 gives "abcd...", and six CJK chars (3
                // bytes each) with length 5 give the first char plus "...", since 6 bytes exceed
                // 5.
                if (bytelen <= length) {
                    cut.append(c);
                } else {
                    cut.append('.');
                    cut.append('.');
                    cut.append('.');
                    break;
                }
            }
            return cut.toString();
        }
        return src;
    }

    /**
     * 裁剪中间部分, 保留始和末
     * @param src
     * @param length
     * @return
     */
    public static String cutMiddleStr(String src, int length) {
        if (null == src) return null;
        // Null passes through, and strings of at most length chars, or any length below 3, are
        // returned unchanged.
        if (src.length() > length && length >= 3) {
            char[] chars = src.toCharArray();
            // Half of length, rounded down, is the UTF-8 byte budget for the head, and the same
            // budget decides when the tail stops.
            int beforelen = length / 2;
            StringBuilder before = new StringBuilder();
            int bytelen = 0;

            for (char c : chars) {
                try {
                    bytelen += String.valueOf(c).getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    Logger.e(e.getLocalizedMessage());
                }
                if (bytelen <= beforelen) {
                    before.append(c);
                } else {
                    // The head always ends here, because src has more chars than length and
                    // therefore more bytes than beforelen; resetting bytelen lets it count tail
                    // bytes.
                    bytelen = 0;
                    before.append('*');
                    before.append('*');
                    before.append('*');
                    break;
                }
            }

            int last = chars.length - 1;
            int insert = before.length();
            // Tail chars are inserted right after the "***" from the end backwards, which keeps
            // their order, and the loop stops only once the tail's bytes exceed the budget. For
            // example, "abcdefghij" with length 6 has budget 3, head "abc" and tail "ghij" (4
            // bytes), giving "abc***ghij".
            while (bytelen <= beforelen) {
                before.insert(insert, chars[last]);
                try {
                    bytelen += String.valueOf(chars[last]).getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    Logger.e(e.getLocalizedMessage());
                }
                last--;
            }

            return before.toString();
        }

        return src;
    }


    /**
     * 验证身份证号
     * @param idnumber
     * @return
     */
    public static boolean chkIdentity(String idnumber) {
        //位数验证 15 or 18
        if (null == idnumber)
            return false;
        // Only the shape is checked: 15 digits, or 17 digits followed by a digit or an uppercase
        // X, so a lowercase x fails; there is no checksum or date check. Null returns false
        // without a toast.
        int length = idnumber.length();
        if (length != 18 && length != 15) {
            // Both failure paths show the same format toast.
            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.address_identity_format));
            return false;
        } else {
            String piece = "^\\d{15}$";
            if (length == 18) {
                piece = "^\\d{17}([0-9]|X)$";
            }
            boolean rightly = idnumber.matches(piece);
            if (rightly)
                return true;
            else {
                //提示用户身份证号不合法
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.address_identity_format));
                return false;
            }
        }
    }

    /**
     * 字符串转unicode
     * @param string 源字符串
     * @return
     */
    public static String convertStr(String string) {

        if (string.length() <= 0) {
            if (string == null)
                string = "";
            StringBuffer sb = new StringBuffer(1000);
            sb.setLength(0);
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);
                sb.append("\\");
                sb.append("\\u");
                String s = Integer.toHexString(c >>> 8); // 取出高8位
                if (s.length() == 1)
                    sb.append("0");
                sb.append(s);
                s = Integer.toHexString(c & 0xFF); // 取出低8位
                if (s.length() == 1)
                    sb.append("0");
                sb.append(s);
            }
            return new String(sb);
        }
        return string;
    }

    /**
     * unicode 转字符串
     * @param utfString
     * @return
     */
    public static String revertStr(String utfString) {
        if (utfString.length() <= 0) {
            if (utfString == null)
                utfString = "";
            if (utfString.contains("\\u")) {
                StringBuilder sb = new StringBuilder(1000);
                for (int i = 0; i < utfString.length(); i += 6) {
                    String s = utfString.substring(i, i + 6);
                    String pre = s.substring(2);
                    int ch = 0;

                    for (int j = 0; j < pre.length(); j++) {
                        char k = pre.charAt(j);
                        // 这里要注意，k-'0'对k是数字的情况下才成立，
                        // 如果k是字符的情况要将其变成在字符中的顺序参与运算
                        if (k >= 'a' && k <= 'f')
                            k = (char) (k - 'a' + 10 + '0');
                        ch += (k - '0') * (int) (Math.pow(16, pre.length() - j - 1));
                    }
                    sb.append((char) ch);
                }
                return sb.toString();
            }
        }
        return utfString;
    }

    /**
     * 半角转全角
     * @param str
     */
    public static String halfToFull(String str) {

        // A space becomes the ideographic space U+3000, and each printable ASCII char from "!" to
        // "~" is shifted by 65248 (0xFEE0) into the full-width block; for example "A" (65) becomes
        // 65313, "Ａ". Other chars are left as they are.
        char[] c = str.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            if (c[i] == ' ') {
                c[i] = '　';
            } else if (c[i] > ' ' && c[i] < '\177') {
                c[i] =(char) (c[i]+65248);
            }
        }

        String trim = new String(c);
        return trim;
    }

    /**
     * Returns the text after the first occurrence of reg; for example, "page=2" with "=" gives
     * "2". Empty input, an empty reg or no match gives an empty string.
     */
    public static String getEndSubString(String parent ,String reg){
        if(TextUtils.isEmpty(parent)
                || TextUtils.isEmpty(reg)){
            return "";
        }
        int index = -1;
        index = parent.indexOf(reg);
        if(index < 0){
            return "";
        }
        // index + reg.length() - 1 + 1 reduces to the position just past the match.
        return parent.substring(index + reg.length() - 1 + 1, parent.length());
    }

    public static String transferNull2Zero(String priceStr){
        // Null, empty, all-space or the literal text "null" become "0"; any other value is
        // returned untrimmed.
        if(priceStr== null || priceStr.length() == 0 || priceStr.replace(" ", "").length() == 0 || priceStr.equals("null")){
            priceStr = "0";
        }
        return priceStr;
    }

    public static String filtNull(String str){
        if(str== null ){
            return "";
        }
        return str;
    }

    /**
     * Removes all spaces, splits on "&", and for each piece naming one of the listed keys stores
     * the text after its first "=". Pieces with no key leave null in their slot, so
     * "method=a&page=2&x=1" gives ["a", "2", null].
     */
    public static String[] getParams(String url){
        String[] params = url.replace(" ", "").split("&");
        if(url != null || params.length > 0){
            String[] value = new String[params.length];
            for(int i = 0 ; i < params.length; i ++){
                if(params[i].contains("method")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("method")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("page")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("act_id")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("addToCart")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("goodsId")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("goodsNum")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("promCode")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("promId")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("goodsId")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }else if(params[i].contains("id")){
                    value[i] = StringUtil.getEndSubString(params[i], "=");
                }
            }
            return value;
        }
        return null;
     }
}
