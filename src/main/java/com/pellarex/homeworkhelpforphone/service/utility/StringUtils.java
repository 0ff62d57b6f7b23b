/*
 * Static helpers that turn grade numbers 1–12 into labels and back, course names into numbers 1–9,
 * dates into and out of the yyyy-MM-dd'T'HH:mm:ss pattern, file paths into names, and byte counts
 * into size text. The three grade-list builders all go through getGradeString, and getGrade
 * reverses that mapping, so a label changed in one place must change in the other. getDeviceID
 * stores its result in a static field. Only the first call reads the device, and every later call
 * returns that same string.
 */
package com.pellarex.homeworkhelpforphone.service.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class StringUtils{


    /**
     * Index i holds the label for grade i + 1, so the array covers grades 1–6 in order.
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
     * Offset 7 makes index 0 grade 7, so the array covers grades 7–9.
     */
    public static String[] getGradeMiddleList()
    {
        String gradeList[] = new String[3];
        for (int i = 0; i < 3; i++ )
            gradeList[i] = getGradeString(i + 7);
        return gradeList;
    }

    /**
     * Offset 10 makes index 0 grade 10, so the array covers grades 10–12.
     */
    public static String[] getGradeHighList()
    {
        String gradeList[] = new String[3];
        for (int i = 0; i < 3; i++ )
            gradeList[i] = getGradeString(i + 10);
        return gradeList;
    }

    /**
     * s starts as null and no case matches outside 1–12, so any other number returns null.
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

    /**
     * Comparing from the literal side means a null course does not throw. Null and any unknown
     * name both return -1.
     */
    public static int getCourseID(String course)
    {
        int courseID = -1;
        if ("语文".equals(course))
            courseID = 1;
        else if ("数学".equals(course))
            courseID = 2;
        else if ("英语".equals(course))
            courseID = 3;
        else if ("物理".equals(course))
            courseID = 4;
        else if ("化学".equals(course))
            courseID = 5;
        else if ("生物".equals(course))
            courseID = 6;
        else if ("历史".equals(course))
            courseID = 7;
        else if ("地理".equals(course))
            courseID = 8;
        else if ("政治".equals(course))
            courseID = 9;
        return courseID;
    }

    /**
     * Inverse of getGradeString: a label gives 1–12, and null or any other text gives -1.
     */
    public static int getGrade(String grade)
    {
        int gradeID = -1;
        if ("一年级".equals(grade))
            gradeID = 1;
        else if ("二年级".equals(grade))
            gradeID = 2;
        else if ("三年级".equals(grade))
            gradeID = 3;
        else if ("四年级".equals(grade))
            gradeID = 4;
        else if ("五年级".equals(grade))
            gradeID = 5;
        else if ("六年级".equals(grade))
            gradeID = 6;
        else if ("七年级".equals(grade))
            gradeID = 7;
        else if ("八年级".equals(grade))
            gradeID = 8;
        else if ("九年级".equals(grade))
            gradeID = 9;
        else if ("高一".equals(grade))
            gradeID = 10;
        else if ("高二".equals(grade))
            gradeID = 11;
        else if ("高三".equals(grade))
            gradeID = 12;
        return gradeID;
    }

    // format from ".NET standard date format string" to java date
    public final static String DOT_NET_STANDARD = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * A new formatter is made on each call, so no SimpleDateFormat state is shared between
     * callers. If parsing throws, for example on text that does not match the pattern, the current
     * time is returned instead of failing.
     */
    public static java.util.Date parseDateString(String s)
    {
        java.util.Date date;
        try
        {
            DateFormat formatter = new SimpleDateFormat(DOT_NET_STANDARD);
            // parse reads only as much as the pattern needs, so extra text after the seconds, such
            // as a fraction, is ignored. The default time zone is used.
            date = formatter.parse(s);
        } catch (Exception e)
        {
            date = new java.util.Date();
        }
        return date;
    }

    /**
     * Uses the same pattern and default time zone as parseDateString, so its output parses back to
     * the same second.
     */
    public static String toDateString(Date date)
    {
        SimpleDateFormat df = new SimpleDateFormat(DOT_NET_STANDARD);
        return df.format(date);
    }

    /**
     * 从路径中截取文件名
     */
    public static String getFileName(String pathAndName){
        int start = pathAndName.lastIndexOf("/");
        int end = pathAndName.lastIndexOf(".");
        // Both a "/" and a "." after it are required: "a/b.txt" gives "b". A dot only in a
        // directory, as in "a.b/c", gives null.
        if(start != -1 && end > start){
            return pathAndName.substring(start+1, end);
        }else{
            return null;
        }
    }

    /**
     * Keeps everything after the last "/", so "a/b.txt" gives "b.txt" and a trailing slash gives
     * "". Text with no slash at all, even "b.txt", gives null.
     */
    public static String getFileNameWithExtension(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if(start != -1)
            return pathandname.substring(start + 1, pathandname.length());
        else
            return null;
    }

    /**
     * Names of 7 characters or fewer are returned unchanged. Longer ones are cut to 7 characters
     * plus "...", so "abcdefghij" becomes "abcdefg...".
     */
    public static String getShoreName(String name) {
        if(name.length() > 7)
            name = name.substring(0, 7) + "...";
        return name;
    }

    /**
     * Each step uses integer division by 1024 and drops the remainder. 1023 gives "1023B". 1536
     * gives 1536/1024 = 1, so "1KB". A negative size divides to 0 or less and is printed in bytes.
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
                    // Values past the MB step are always shown in whole GB, with no larger unit.
                    result = tempsize + "GB";
                }
            }
        }
        return result;
    }


    /**
     * The format gets three ints in this order: year, month, day. getYear counts from 1900 and
     * getMonth from 0, hence the +1900 and +1. For example, "%d/%d/%d" yields year/month/day with
     * a 1-based month.
     */
    public static String toDateString(String format, Date date) {
        return String.format(format, date.getYear() + 1900, date.getMonth() + 1, date.getDate());
    }

    /**
     * Shared cache for every caller: it is filled once and then reused no matter which Context is
     * passed later.
     */
    private static String DeviceID = null;
    public static String getDeviceID(Context context)
    {
        if(DeviceID == null)
        {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Prefixing "" turns a null return into the text "null", so the hashCode calls below
            // never meet null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The high 64 bits come from the Android ID hash. The low 64 bits hold the device-ID
            // hash in the upper half, OR'd with the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            DeviceID = deviceUuid.toString();
        }
        return DeviceID;
    }
}
