/*
 * Shows an opened user folder. onFinishInflate wires the close button and the grid, and bind later
 * fills them from a UserFolderInfo. bind uses mCloseButton and mContent, so it must run after
 * inflation, which fromXml guarantees. Grid clicks start the tapped shortcut through the launcher.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.jallara.launcherlib.settings.Preferences;

/**
 * The open view of a user folder (R.layout.user_folder): its name on a button that closes it, and
 * its apps as desk icons (R.layout.application) in a grid with as many columns as a desk; a click
 * on an app starts it.
 */
public class UserFolder extends Folder implements AdapterView.OnItemClickListener {
	private Button mCloseButton;
	private GridView mContent;

	public UserFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new, unbound folder view from R.layout.user_folder.
	 */
	static UserFolder fromXml(Context context) {
		return (UserFolder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCloseButton = (Button) findViewById(R.id.folder_close);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		mContent = (GridView) findViewById(R.id.folder_content);
		mContent.setOnItemClickListener(this);
		// Index 0 of the arrangement's {columns, rows} pair, so the grid has as many columns as a
		// desk.
		mContent.setNumColumns(Launcher.CellArrangementValue[Preferences.getInstance()
				.getScreenCellArrangementType()][0]);
	}

	@Override
	void bind(FolderInfo info) {
		super.bind(info);
		final UserFolderInfo folder = (UserFolderInfo) info;
		final IconCache iconCache = mLauncher.getIconCache();
		CharSequence title = folder.getTitle(iconCache);
		// A null title leaves the button's existing text unchanged.
		if (title != null) {
			mCloseButton.setText(title);
		}
		// The adapter reads folder.contents on every call, so the grid order is the list order and
		// positions index it directly.
		mContent.setAdapter(new BaseAdapter() {
			public int getCount() {
				return folder.contents.size();
			}

			public Object getItem(int position) {
				return folder.contents.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled BubbleTextView, or inflates a new icon with parent's layout
				// params but unattached, as getView requires.
				BubbleTextView view = (convertView instanceof BubbleTextView) ? (BubbleTextView) convertView
						: (BubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.application,
								parent, false);
				ShortcutInfo item = folder.contents.get(position);
				view.updateFromItemInfo(iconCache, item);
				view.setTag(item);
				return view;
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the adapter's getItem, which is the contents entry at this
		// position.
		ShortcutInfo item = (ShortcutInfo) parent.getItemAtPosition(position);
		mLauncher.startActivitySafely(item.getIntent(), item);
	}
}
