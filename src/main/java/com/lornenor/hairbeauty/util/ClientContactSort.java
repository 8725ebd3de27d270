/*
 * Sorts a contact list in place by each entry's sort key, using that key's own compareTo.
 */
package com.lornenor.hairbeauty.util;

import com.lornenor.hairbeauty.bean.ContactData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 通信录排序
 */
public class ClientContactSort {

    public static void sort(ArrayList<ContactData> list) {
        Collections.sort(list, new MyComparator());
    }

    private static class MyComparator implements Comparator<ContactData> {
        private static final String TAG = "MyComparator";

        @Override
        public int compare(ContactData lhs, ContactData rhs) {
            // Any exception while comparing, such as a null key, leaves 0, so the pair is treated
            // as equal.
            int i = 0;
            try {
                i = lhs.getSortKey().compareTo(rhs.getSortKey());
            } catch (Exception e) {
            }
            return i;
        }

    }

    /**
     * Parses date with the given pattern into epoch milliseconds, and a parse failure is thrown to
     * the caller.
     */
    private static Long transferStringDateToLong(String formatDate, String date) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
        Date dt = sdf.parse(date);
        return dt.getTime();
    }
}
