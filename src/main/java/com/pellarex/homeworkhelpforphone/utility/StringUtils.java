/*
 * Static text helpers: grade labels for grades 1–9 built from a 1–12 lookup, parsing and
 * formatting with the yyyy-MM-dd'T'HH:mm:ss pattern, path-to-name extraction, byte-size text, and
 * a device UUID cached in a static field after the first call. checkUserName tests a name against
 * a letters-then-Chinese pattern and returns true when the name does not fit it.
 */
package com.pellarex.homeworkhelpforphone.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils{


    /**
     * Entry i is the label of grade i + 1, covering grades 1 through 6.
     */
    public static String[] getGradePrimaryList()
    {
        String gradeList[] = new String[6];
        for (int i = 0; i < 6; i++ )
        {
            gradeList[i] = getGradeString(i + 1);
        }
        return gradeList;
    }

    /**
     * Covers grades 7–9. Labels for 10–12 exist in getGradeString, but no list here returns them.
     */
    public static String[] getGradeMiddleList()
    {
        String gradeList[] = new String[3];
        for (int i = 0; i < 3; i++ )
            gradeList[i] = getGradeString(i + 7);
        return gradeList;
    }

    /**
     * Numbers outside 1–12 leave s null, so the caller receives null.
     */
    private static String getGradeString(int grade)
    {
        String s = null;
        switch(grade)
        {
//Primary:小学
            case 1:
                s = "一年级";
                break;
            case 2:
                s = "二年级";
                break;
            case 3:
                s = "三年级";
                break;
            case 4:
                s = "四年级";
                break;
            case 5:
                s = "五年级";
                break;
            case 6:
                s = "六年级";
                break;
//Middle:初中
            case 7:
                s = "七年级";
                break;
            case 8:
                s = "八年级";
                break;
            case 9:
                s = "九年级";
                break;
//High:高中
            case 10:
                s = "高一";
                break;
            case 11:
                s = "高二";
                break;
            case 12:
                s = "高三";
                break;
        }
        return s;
    }

    // format from ".NET standard date format string" to java date
    public final static String DOT_NET_STANDARD = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Returns the current time whenever parsing throws, so bad input never reaches the caller as
     * an exception.
     */
    public static java.util.Date parseDateString(String s)
    {
        java.util.Date date;
        try
        {
            DateFormat formatter = new SimpleDateFormat(DOT_NET_STANDARD);
            date = formatter.parse(s);
        } catch (Exception e)
        {
            date = new java.util.Date();
        }
        return date;
    }

    public static String toDateString(Date date)
    {
        // Output matches the pattern parseDateString reads, in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat(DOT_NET_STANDARD);
        return df.format(date);
    }

    /**
     * 从路径中截取文件名
     */
    public static String getFileName(String pathAndName){
        int start = pathAndName.lastIndexOf("/");
        int end = pathAndName.lastIndexOf(".");
        // "x/y.png" gives "y". A dot only before the last "/" gives null.
        if(start != -1 && end > start){
            return pathAndName.substring(start+1, end);
        }else{
            return null;
        }
    }

    /**
     * Everything after the last "/". A path with no slash gives null.
     */
    public static String getFileNameWithExtension(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if(start != -1)
            return pathandname.substring(start + 1, pathandname.length());
        else
            return null;
    }

    /**
     * Example: "abcdefghij" becomes "abcdefg...". Seven characters or fewer pass through
     * unchanged.
     */
    public static String getShoreName(String name) {
        if(name.length() > 7)
            name = name.substring(0, 7) + "...";
        return name;
    }

    /**
     * Example: 5242880 bytes gives 5120 KB, then 5120/1024 = 5 while 5/1024 = 0, so the result is
     * "5MB".
     */
    public static String getSizeString(long size)
    {
        String result = "";
        long tempsize = size / 1024;
        if (tempsize < 1)
        {
            result = size + "B";
        } else
        {
            size = tempsize;
            tempsize = tempsize / 1024;
            if (tempsize < 1)
            {
                result = size + "KB";
            } else
            {
                size = tempsize;
                tempsize = tempsize / 1024;
                if (tempsize < 1)
                {
                    result = size + "MB";
                } else
                {
                    result = tempsize + "GB";
                }
            }
        }
        return result;
    }


    public static String toDateString(String format, Date date) {
        // Deprecated Date getters return the year minus 1900 and a 0-based month, so both are
        // corrected before formatting.
        return String.format(format, date.getYear() + 1900, date.getMonth() + 1, date.getDate());
    }

    /**
     * Filled on the first getDeviceID call and returned unchanged on every later call.
     */
    private static String DeviceID = null;
    public static String getDeviceID(Context context)
    {
        if(DeviceID == null)
        {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null into "null", so the hashCode calls below are
            // always safe to make.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // Android ID hash forms the high half. The device-ID hash shifted left 32 bits, OR'd
            // with the SIM serial hash, forms the low half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            DeviceID = deviceUuid.toString();
        }
        return DeviceID;
    }
    //验证中文和字母
    //true 有特殊字符，false没有
    public static boolean checkUserName(String str){
        // Accepts ASCII letters, digits or underscores followed by characters in the CJK range
        // 4E00–9FA5, in that order. "abc中文" and the empty string match, but "中文abc" and "a-b" do
        // not.
        Pattern pat=Pattern.compile("^\\w*[\u4e00-\u9fa5]*$");
        Matcher matcher=pat.matcher(str);
        boolean flg=true;
        // find on an anchored pattern only succeeds when the whole string fits it. A match
        // therefore yields false, and anything else keeps true.
        if(matcher.find()){
            flg=false;
        }
            return flg;
    }
}
