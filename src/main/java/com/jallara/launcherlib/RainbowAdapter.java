package com.jallara.launcherlib;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the name at each position from objects and the icon from resolveInfos at the same index.
 * Both lists must stay aligned, and resolveInfos must be at least as long as objects.
 */
public class RainbowAdapter extends ArrayAdapter<String>{
		private final String TAG = "RainbowAdapter";
		private final int resId;
		private Context mContext;
		private List<String> mDataList;

		private List<ResolveInfo> mResolveInfos;
		
		/*
		 * 생성자
		 */
		public RainbowAdapter(Context context, int textViewResourceId, List<String> objects, List<ResolveInfo> resolveInfos) {
			super(context, textViewResourceId, objects);
			mContext = context;
			mDataList = objects;
			resId = textViewResourceId;
			mResolveInfos = resolveInfos;
		}
		
		
		/*
		 * (non-Javadoc)
		 *아답터 뷰
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			RainbowViewHolder holder;
			// A row is inflated only when no recycled view is offered. The holder kept in the tag
			// avoids repeated view lookups.
			if (v == null) {
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflator.inflate(resId, null);
				holder = new RainbowViewHolder();
				holder.ivPhoto = (ImageView) v.findViewById(R.id.iv_image);
				holder.tvName = (TextView) v.findViewById(R.id.tv_item);
				v.setTag(holder);
			} else {
				holder = (RainbowViewHolder)v.getTag();
			}
			final String name = mDataList.get(position);
			// A null name leaves the recycled row's previous icon and text in place.
			if (name != null) {
				// The icon is loaded through PackageManager on every bind.
				holder.ivPhoto.setImageDrawable(mResolveInfos.get(position).loadIcon(mContext.getPackageManager()));
				holder.tvName.setText(name);
			}
			return v;
			
		}
		
		/**
		 * The Class RainbowViewHolder.
		 *홀더
		 */
		class RainbowViewHolder {
			
			/** The iv photo. */
			ImageView ivPhoto;	// 아이콘 이미지
			
			/** The tv name. */
			TextView tvName;	// 이름
		}		
	}
