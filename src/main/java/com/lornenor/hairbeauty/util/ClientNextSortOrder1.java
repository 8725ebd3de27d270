package com.lornenor.hairbeauty.util;

import com.lornenor.hairbeauty.bean.OrderItemInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Sorts order items by their day string, parsed as yyyy-MM-dd, oldest first.
 */
public class ClientNextSortOrder1 {
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static class MyComparator implements Comparator<OrderItemInfo> {
        private static final String TAG = "MyComparator";

        @Override
        public int compare(OrderItemInfo lhs, OrderItemInfo rhs) {
            int i = 0;
            // Any day that fails to parse (null or another format) compares as equal, so such
            // items keep no defined position.
            try {
                Date one = SDF.parse(lhs.getDay());
                Date two = SDF.parse(rhs.getDay());
                long diff = one.getTime() - two.getTime();
                // Collapses the millisecond difference to -1/0/1 instead of casting the long,
                // which could overflow an int.
                i = diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            } catch (Exception e) {
            }
            return i;
        }
    }

    public static void sort(List<OrderItemInfo> list) {
        Collections.sort(list, new MyComparator());
    }
    
    
    private static Long transferStringDateToLong(String formatDate, String date)
            throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
        Date dt = sdf.parse(date);
        return dt.getTime();
    }
}
