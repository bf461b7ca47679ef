/*
 * Answers every query, whatever its URI, with a fresh listing of the image files under external
 * storage, filtered and sorted in memory.
 */
package com.ixmebex.minimi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Android's media provider (MediaStore, authority "media"), whose Robolectric fake
 * needs native SQLite. Every query lists the image files (.jpg .jpeg .png) under external storage
 * afresh, as if all of them were indexed, and answers in a MatrixCursor. Columns: _id, _data,
 * _display_name, bucket_display_name (the parent folder's name), date_modified (s), date_taken (ms);
 * selection: "column = ?" terms joined by AND; sort: "column [ASC|DESC]".
 * Set up with Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).
 */
public class MediaStoreStandIn extends ContentProvider {
	static final List<String> COLUMNS = Arrays.asList(Media._ID, Media.DATA, Media.DISPLAY_NAME,
			Media.BUCKET_DISPLAY_NAME, Media.DATE_MODIFIED, Media.DATE_TAKEN);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<File> files = new ArrayList<>();
		collect(Environment.getExternalStorageDirectory(), files);
		files.sort(Comparator.comparing(File::getPath));

		List<Object[]> rows = new ArrayList<>();
		for ( File f : files ) {
			rows.add(new Object[] { (long)rows.size() + 1, f.getAbsolutePath(), f.getName(),
					f.getParentFile().getName(), f.lastModified() / 1000, f.lastModified() });
		}
		if ( selection != null ) {
			String[] terms = selection.split("(?i)\\s+AND\\s+");
			for ( int i = 0; i < terms.length; i++ ) {
				String[] t = terms[i].split("=");
				if ( t.length != 2 || !t[1].trim().equals("?") ) {
					throw new IllegalArgumentException("unsupported selection: " + selection);
				}
				int col = column(t[0].trim());
				String arg = selectionArgs[i];
				rows.removeIf(r -> !String.valueOf(r[col]).equals(arg));
			}
		}
		if ( sortOrder != null ) {
			String[] s = sortOrder.trim().split("\\s+");
			int col = column(s[0]);
			Comparator<Object[]> c = Comparator.comparing(r -> (Comparable)r[col]);
			rows.sort(s.length > 1 && s[1].equalsIgnoreCase("DESC") ? c.reversed() : c);
		}
		String[] proj = projection != null ? projection : COLUMNS.toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(proj);
		for ( Object[] r : rows ) {
			Object[] out = new Object[proj.length];
			for ( int i = 0; i < proj.length; i++ ) {
				out[i] = r[column(proj[i])];
			}
			cursor.addRow(out);
		}
		return cursor;
	}

	private static int column(String name) {
		int i = COLUMNS.indexOf(name);
		if ( i < 0 ) {
			throw new IllegalArgumentException("unknown column: " + name);
		}
		return i;
	}

	private static void collect(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if ( list == null ) {
			return;
		}
		for ( File f : list ) {
			String n = f.getName().toLowerCase();
			if ( f.isDirectory() ) {
				collect(f, out);
			} else if ( n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") ) {
				out.add(f);
			}
		}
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
