/*
 * Sorts a list of OrderItemInfo in place by the date in each item's day string, read as
 * year-month-day. Every comparison parses both days with the one shared SimpleDateFormat.
 */
package com.lornenor.hairbeauty.util;

import com.lornenor.hairbeauty.bean.OrderItemInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ClientNextSortOrder1 {
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static class MyComparator implements Comparator<OrderItemInfo> {
        private static final String TAG = "MyComparator";

        @Override
        public int compare(OrderItemInfo lhs, OrderItemInfo rhs) {
            // A missing or unparsable date counts as the latest one, so it sorts after every date.
            Date one = new Date(Long.MAX_VALUE);
            Date two = new Date(Long.MAX_VALUE);
            try {
                one = SDF.parse(lhs.getDay());
            } catch (Exception e) {
            }
            try {
                two = SDF.parse(rhs.getDay());
            } catch (Exception e) {
            }
            // Two items that both lack a readable day both hold the same maximal date, so they
            // compare as equal.
            return one.compareTo(two);
        }
    }

    public static void sort(List<OrderItemInfo> list) {
        // Collections.sort is stable, so items with equal days, or with no readable day, keep
        // their original order.
        Collections.sort(list, new MyComparator());
    }
    
    
    /**
     * Parses date with the given pattern and returns epoch milliseconds; a parse failure is thrown
     * to the caller.
     */
    private static Long transferStringDateToLong(String formatDate, String date)
            throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
        Date dt = sdf.parse(date);
        return dt.getTime();
    }
}
