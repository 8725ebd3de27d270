/*
 * Serves contacts under ContactsContract.AUTHORITY in Robolectric tests. fill stores the rows
 * statically and registers the class. Every query returns all rows sorted by sort key, ignoring
 * uri, selection and order, with the requested columns picked from each row.
 */
package com.lornenor.hairbeauty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/** The phone's contacts, as its contacts provider serves them: rows of name, sort key, number. */
public class PhoneContacts extends ContentProvider {
	private static String[][] rows;

	/** Gives the phone these contacts; only a test does that. */
	public static void fill(String[]... contacts) {
		rows = contacts;
		// Each fill replaces the static rows and registers the provider again, so queries see only
		// the last set given.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> columns = Arrays.asList(Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.NUMBER);
		List<String[]> sorted = new ArrayList<String[]>(Arrays.asList(rows));
		// Sorts by the second entry of each row; List.sort is stable, so rows with equal keys keep
		// their fill order.
		sorted.sort((a, b) -> a[1].compareTo(b[1]));
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] row : sorted) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// Each row must hold name, sort key and number in that order. A projection column
				// other than these three gives index -1, and the array access throws.
				values[i] = row[columns.indexOf(projection[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
