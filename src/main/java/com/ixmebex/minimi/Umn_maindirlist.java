/*
 * Builds all the rows once in onCreate, from a single MediaStore query sorted by modification
 * date, and shows them through the inner DirListAdapter. The first row is the "ALL" entry and
 * counts every photo. Each later row is one folder by its bucket display name, with its count and
 * newest file for the picture. Picking a row returns its seldir with RESULT_OK; the close button
 * finishes without a result.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Folder choice: "All Photos", then each photo folder with its newest photo, name and count.
 * A choice returns "userseldir" ("ALL" or the folder name).
 */
public class Umn_maindirlist extends Activity {
	/**
	 * Thumbnail bound in pixels, passed to Get_ThumbBitmap as both width and height.
	 */
	private static final int THUMSZ = 120;

	private ImageButton _dirlist_ib_close = null;
	private ListView _dirlist_iv_photodirlist = null;

	/**
	 * seldir is what the caller gets back and title is what the row shows; folder rows use the
	 * bucket name for both.
	 */
	private static class DirRow {
		String seldir;
		String title;
		String newestfn = "";
		int fncnt = 0;

		DirRow(String vSeldir, String vTitle) {
			seldir = vSeldir;
			title = vTitle;
		}
	}
	private ArrayList<DirRow> _dirList = new ArrayList<DirRow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmn_maindirlist);

		load_PhotoDir();

		_dirlist_ib_close = (ImageButton)findViewById(R.id.dirlist_ib_close);
		_dirlist_ib_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		_dirlist_iv_photodirlist = (ListView)findViewById(R.id.dirlist_iv_photodirlist);
		_dirlist_iv_photodirlist.setAdapter(new DirListAdapter(this));
		_dirlist_iv_photodirlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent();
				// position indexes _dirList directly, since the adapter lists it in order with
				// nothing added.
				i.putExtra("userseldir", _dirList.get(position).seldir);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * Newest first, so the first photo met in a folder is its newest one.
	 */
	private void load_PhotoDir() {
		DirRow allRow = new DirRow("ALL", "All Photos");
		_dirList.add(allRow);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With no cursor, only "All Photos" is listed, with count 0 and no picture.
		if ( cursor == null ) {
			return;
		}
		while ( cursor.moveToNext() ) {
			String tmpfn = cursor.getString(0);
			String tmpdir = cursor.getString(1);

			DirRow dirRow = null;
			// The search starts at 1 to skip the "ALL" row. Each photo scans every folder found so
			// far, so the work grows with folders times photos.
			for ( int i = 1; i < _dirList.size(); i++ ) {
				if ( _dirList.get(i).seldir.equals(tmpdir) ) {
					dirRow = _dirList.get(i);
				}
			}
			// A folder's first photo met is its newest by the sort order, so it becomes the
			// folder's picture.
			if ( dirRow == null ) {
				dirRow = new DirRow(tmpdir, tmpdir);
				dirRow.newestfn = tmpfn;
				_dirList.add(dirRow);
			}
			dirRow.fncnt++;

			// The cursor's very first row is the newest photo of all, so it gives "All Photos" its
			// picture.
			if ( allRow.fncnt == 0 ) {
				allRow.newestfn = tmpfn;
			}
			allRow.fncnt++;
		}
		cursor.close();
	}

	private class DirListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public DirListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return _dirList.size();
		}

		public Object getItem(int position) {
			return _dirList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if ( convertView == null ) {
				convertView = mInflater.inflate(R.layout.fmn_maindirlist_layout, parent, false);
			}
			DirRow row = _dirList.get(position);

			ImageView ivbk_photodir_userimg = (ImageView)convertView.findViewById(R.id.ivbk_photodir_userimg);
			// An empty newestfn clears the image, so a recycled view does not keep another row's
			// thumbnail.
			if ( row.newestfn.equals("") ) {
				ivbk_photodir_userimg.setImageBitmap(null);
			} else {
				ivbk_photodir_userimg.setImageBitmap(Umn_main_photolist_adapter.Get_ThumbBitmap(row.newestfn, THUMSZ, THUMSZ));
			}
			((TextView)convertView.findViewById(R.id.tvbk_photodir_layout_dirname)).setText(row.title);
			((TextView)convertView.findViewById(R.id.tvbk_photodir_layout_fncnt)).setText(Integer.toString(row.fncnt));

			return convertView;
		}
	}
}
