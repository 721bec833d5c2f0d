/*
 * Backs a list for picking apps to add, sorted by title. A tap toggles a check mark, and the
 * number of checked entries may not exceed a given limit. A parallel boolean array, indexed by
 * list position, holds the checked state and is built after the sort so positions match. An
 * optional text view shows the count as selected/limit, and getAddedApplicationList returns the
 * intents of the checked items in list order.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddApplicationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final LayoutInflater mInflater;
	private List<ShortcutInfo> mItems;
	private IconCache mIconCache;
	private Context context;
	private int mAvailableCount;
	private int mSelectCount = 0;
	private TextView mInfoView;
	private boolean mCheckedAppList[];

	class ViewHolder {
		TextView mTitleView;
		ImageView mIconView;
		ImageView mAppCheckedView;
	}

	public AddApplicationAdapter(Context context, List<ShortcutInfo> data, IconCache iconCache, int availableCount,
			TextView infoView) {
		this.context = context;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = data;
		mIconCache = iconCache;
		// Sorts the caller's list in place, so the caller sees the new order too; this must come
		// before the checked array is built, since positions index both.
		Collections.sort(mItems, getAppNameComparator());
		mAvailableCount = availableCount;
		mInfoView = infoView;
		// Works before the array exists because it reads only the two counters, set just above,
		// giving " (0/N)".
		if (mInfoView != null)
			updateApplicationAdded();
		mCheckedAppList = new boolean[mItems.size()];
		for (int i = 0; i < mItems.size(); i++)
			mCheckedAppList[i] = false;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ShortcutInfo item = (ShortcutInfo) getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.add_application_item, parent, false);
			holder = new ViewHolder();

			holder.mTitleView = (TextView) convertView.findViewById(R.id.add_application_title);
			holder.mIconView = (ImageView) convertView.findViewById(R.id.add_application_icon);
			holder.mAppCheckedView = (ImageView) convertView.findViewById(R.id.add_application_checked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTitleView.setText(item.getTitle(mIconCache));
		holder.mIconView.setBackgroundDrawable(new BitmapDrawable(item.getIcon(mIconCache)));		
		// Set on every bind, since a recycled row may still show the check mark of another
		// position.
		holder.mAppCheckedView.setVisibility(mCheckedAppList[position] ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean checkApplicationAdded(int selectCount) {
		boolean result = true;
		// Example: with a limit of 3 and 3 already checked, a fourth tap asks for 4, fails, shows
		// a toast and leaves the state unchanged.
		if (selectCount > mAvailableCount) {
			result = false;
			Toast.makeText(context, context.getString(R.string.add_application_toast_msg), Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Resets the limit and clears every check for reuse with the same items; the info view is not
	 * refreshed here, so call updateApplicationAdded to show the zero count.
	 */
	public void init(int availableCount) {
		mAvailableCount = availableCount;
		mSelectCount = 0;
		for (int i = 0; i < mItems.size(); i++)
			mCheckedAppList[i] = false;
	}

	public void updateApplicationAdded() {
		if (mInfoView == null)
			return;
		String text = " (" + String.valueOf(mSelectCount) + "/" + String.valueOf(mAvailableCount) + ")";
		mInfoView.setText(text);
	}

	public ArrayList<Intent> getAddedApplicationList() {
		ArrayList<Intent> addList = new ArrayList<Intent>();
		for (int i = 0; i < mItems.size(); i++)
			if (mCheckedAppList[i] == true)
				addList.add(mItems.get(i).intent);
		return addList;
	}

	private Comparator<ShortcutInfo> getAppNameComparator() {
		// The collator orders titles by the default locale's rules rather than by raw character
		// codes.
		final Collator sCollator = Collator.getInstance();
		return new Comparator<ShortcutInfo>() {
			@Override
			public final int compare(ShortcutInfo a, ShortcutInfo b) {
				return sCollator.compare(a.getTitle(mIconCache), b.getTitle(mIconCache));
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean checked = mCheckedAppList[position];
		// Updates only the tapped row's holder instead of rebinding the whole list.
		ViewHolder holder = (ViewHolder) view.getTag();

		// Only checking a new item is limited; unchecking always goes through and frees a slot.
		if (!checked) {
			if (!checkApplicationAdded(mSelectCount + 1))
				return;
			mSelectCount++;
		} else
			mSelectCount--;

		holder.mAppCheckedView.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
		mCheckedAppList[position] = checked ? false : true;

		updateApplicationAdded();
	}
}
