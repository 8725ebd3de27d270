/*
 * Sorts reminder items in place so that the latest next-appointment date comes first. Only the
 * leading yyyy-MM-dd day part of each client_next string is compared.
 */
package com.lornenor.hairbeauty.util;

import com.lornenor.hairbeauty.bean.RemindItemInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 按下次预约日期倒序排序
 *
 */
public class ClientNextSort2 {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final SimpleDateFormat SDF = new SimpleDateFormat(DATE_FORMAT);

    public static void sort(List<RemindItemInfo> list) {
        Collections.sort(list, new MyComparator());
    }

    private static class MyComparator implements Comparator<RemindItemInfo> {
        private static final String TAG = "MyComparator";

        @Override
        public int compare(RemindItemInfo lhs, RemindItemInfo rhs) {
            // A missing or unparsable date counts as the earliest one, so it sorts after every date.
            Date one = new Date(Long.MIN_VALUE);
            Date two = new Date(Long.MIN_VALUE);
            try {
                one = SDF.parse(lhs.getClient_next());
            } catch (Exception e) {
            }
            try {
                two = SDF.parse(rhs.getClient_next());
            } catch (Exception e) {
            }
            // Comparing two against one reverses natural order, so a later lhs gives a negative
            // result and is placed first. Items on the same day compare equal and keep their input
            // order, since Collections.sort is stable.
            return two.compareTo(one);
        }

    }

    /**
     * Parses date with the given pattern into epoch milliseconds, and a parse failure propagates
     * to the caller.
     */
    private static Long transferStringDateToLong(String formatDate, String date) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
        Date dt = sdf.parse(date);
        return dt.getTime();
    }
}
