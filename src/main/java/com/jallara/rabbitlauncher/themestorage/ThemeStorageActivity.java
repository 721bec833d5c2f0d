/*
 * Lists the theme packages installed for this launcher and shows them as swipeable pages of up to
 * six thumbnails, with a row of page indicator dots below. onCreate creates a ThemeLayoutAdapter.
 * The adapter's constructor asks the package manager for activities that answer the launcher's
 * theme action, reads each package's config.xml and string resources through loadThemeList, sorts
 * the themes by title and inflates every page up front. Tapping a thumbnail opens
 * ThemePreviewActivity; a removed theme or a return from the shop makes updateThemeStorage rebuild
 * the pages, and an applied theme closes this screen. The adapter and the gallery's selection
 * listener share mThemeIndicator and mCurThemeIndicatorIndex, so the indicator row has to be
 * looked up before the adapter is built.
 */
package com.jallara.rabbitlauncher.themestorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.LauncherApplication;
import com.jallara.rabbitlauncher.R;
import com.jallara.rabbitlauncher.themeshop.ShopListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Hosts the theme gallery. Its two request codes tell onActivityResult whether it is returning
 * from a theme preview or from the shop.
 */
public class ThemeStorageActivity extends Activity {
    /**
     * One installed theme as read by loadThemeList. previewsRes and previewsThumbRes are filled in
     * step from the same preview-item element, so index n in both lists belongs to the same
     * preview. Either entry can be null if that attribute is absent.
     */
    private class ThemeItem {
        String packageName = null;
        String auth = null;
        String title = null;
        String info = null;
        String version = null;
        ArrayList<String> previewsRes = new ArrayList<String>();
        ArrayList<String> previewsThumbRes = new ArrayList<String>();
    }
    
    /**
     * Serves pre-built page layouts to the gallery. Each page holds up to six theme slots, and the
     * four id arrays below give the views of slot 0 through slot 5 in the same order.
     */
    public class ThemeLayoutAdapter extends BaseAdapter {
        /**
         * Completed pages in gallery order. The count, the items and the views all come from this
         * list, so every page stays in memory.
         */
        private ArrayList<LinearLayout> mLayoutData = new ArrayList<LinearLayout>();
        /**
         * Clickable container for each slot. It receives the ThemeItem as its tag and the touch
         * and click listeners.
         */
        public  int [] mThemePreviewRes = {
                    R.id.ThemePreview1, R.id.ThemePreview2, 
                    R.id.ThemePreview3, R.id.ThemePreview4, 
                    R.id.ThemePreview5, R.id.ThemePreview6
                };
        public  int [] mThemeIconRes = {
                    R.id.ThemeIcon1, R.id.ThemeIcon2, 
                    R.id.ThemeIcon3, R.id.ThemeIcon4, 
                    R.id.ThemeIcon5, R.id.ThemeIcon6
                };
        public  int [] mThemeTitleRes = {
                    R.id.ThemeTitle1, R.id.ThemeTitle2, 
                    R.id.ThemeTitle3, R.id.ThemeTitle4, 
                    R.id.ThemeTitle5, R.id.ThemeTitle6
                };
        public int [] mThemeInfoRes = {
                    R.id.ThemeInfo1, R.id.ThemeInfo2, 
                    R.id.ThemeInfo3, R.id.ThemeInfo4, 
                    R.id.ThemeInfo5, R.id.ThemeInfo6
                };
                
        private LayoutInflater mInflater;
        private Context mContext;
        private ArrayList<ThemeItem> mThemes = new ArrayList<ThemeItem>();
        /**
         * Package name of the theme that is applied now, read from LauncherApplication. It is
         * compared against each theme to choose the selected frame.
         */
        private String mCurrentThemePackage;
        
        public ThemeLayoutAdapter(Context context) {
            this.mContext = context;
            
            // Uses the outer activity's system service rather than mContext. In onCreate both are
            // the same activity.
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            LauncherApplication app = (LauncherApplication) getApplication();
            mCurrentThemePackage = app.getThemePackageName();
            
            // 설치된 테마 목록을 가져온다.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Replaces the ACTION_MAIN given to the constructor. Only activities that declare the
            // launcher package name plus ".theme" together with both categories below are found.
            intent.setAction(LauncherApplication.getInstance().getLauncherPackageName() + ".theme");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_INFO);
            final PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);
            
            // 테마 정보를 면들어 리스트에 저장한다.
            loadThemeList(info, mThemes);
            
            // Sorting before the layouts are built fixes slot order by title. The loop indices
            // below are positions in this sorted list.
            Collections.sort(mThemes, ThemeComparator);
            
            ThemeItem item;
            LinearLayout itemLayout = null;
            
            // Theme i goes in page i / 6, slot i % 6. For example, with 8 themes, i = 0 to 5 fill
            // page 0 and i = 6 and 7 fill slots 0 and 1 of page 1.
            for (int i = 0; i < mThemes.size(); i++) {
                // itemLayout is null at the start and again right after each page is stored. A
                // fresh page is inflated only when a new group of six begins.
                if (itemLayout == null) {
                    Gallery.LayoutParams param = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
                    itemLayout = (LinearLayout)mInflater.inflate(R.layout.themestorage_item_layout, null);
                    itemLayout.setLayoutParams(param);
                }
                
                item = mThemes.get(i);
                
                // 테마 Preview Thumb 을 액자 이미시에 표시하기 위해 focus 면식의 LinearLayout 을 만든다.
                final LinearLayout preview = (LinearLayout)itemLayout.findViewById(mThemePreviewRes[i % 6]);
                // The click listener reads the theme back from this tag, so one listener body
                // serves every slot.
                preview.setTag(item);
                
                // Gives press feedback by swapping the background of the slot's first child. The
                // original drawable is saved on DOWN and put back on UP or CANCEL.
                preview.setOnTouchListener(new View.OnTouchListener() {
                    Drawable orgDrawable;
                    
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        
                        View v2 = ((ViewGroup)v).getChildAt(0);
                        
                        if (action == MotionEvent.ACTION_DOWN) {
                            orgDrawable = v2.getBackground();
                            
                            Drawable drawable = ThemeStorageActivity.this.getBaseContext().getResources().getDrawable(R.drawable.icon_frame_focus);
                            
                            v2.setBackgroundDrawable(drawable);
                        } else if (action == MotionEvent.ACTION_UP) {
                            v2.setBackgroundDrawable(orgDrawable);
                        } else if (action == MotionEvent.ACTION_CANCEL) {
                            v2.setBackgroundDrawable(orgDrawable);
                        }
                        
                        // Returning false leaves the event unconsumed, so the view's normal
                        // handling still runs and the click listener below fires.
                        return false;
                    }
                });
                
                // 테마 Preview Thumb 이 클릭시 이벤드 처리.
                preview.setOnClickListener(new View.OnClickListener() {
                    
                    // Sends the package name, title, info text and preview image names to the
                    // preview screen. The name list travels inside a Bundle under "previewsRes".
                    public void onClick(View v) {
                        
                        ThemeItem item1 = (ThemeItem)v.getTag();
                        
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("previewsRes", item1.previewsRes);
                        
                        Intent intent = new Intent(ThemeStorageActivity.this, ThemePreviewActivity.class);
                        intent.putExtra("themeitem_packagename", item1.packageName);
                        intent.putExtra("themeitem_title", item1.title);
                        intent.putExtra("themeitem_info", item1.info);
                        intent.putExtra("themeitem_previewsRes", bundle);
                        
                        // The result comes back to onActivityResult under REQUEST_PREVIEW_THEME.
                        startActivityForResult(intent, REQUEST_PREVIEW_THEME);
                    }
                });
                
                // 액자 이미지 표시
                ImageView iv = (ImageView)itemLayout.findViewById(mThemeIconRes[i % 6]);
                // getCurrentThemePosition scans the whole sorted list on each pass. Only the
                // matching index, or index 0 when no theme matches, gets the selected frame.
                if (getCurrentThemePosition() == i)
                    iv.setBackgroundResource(R.drawable.icon_frame_select);
                else
                    iv.setBackgroundResource(R.drawable.icon_frame);
                
                // 테마 타이틀 표시
                TextView tv = (TextView)itemLayout.findViewById(mThemeTitleRes[i % 6]);
                
                // 테마 정보 표시
                LinearLayout linear = (LinearLayout)itemLayout.findViewById(mThemeInfoRes[i % 6]);
                
                // Only slots that hold a theme have their container made visible. On a last page
                // with fewer than six themes, the unused slots keep whatever visibility the
                // inflated layout gives them.
                ViewGroup parent = (ViewGroup)iv.getParent();
                parent.setVisibility(View.VISIBLE);
                
                // If the theme package cannot be resolved, its thumbnail, title, version and
                // author are all left as inflated. The frame and listeners set above still apply.
                try {
                    Resources resources = getPackageManager().getResourcesForApplication(item.packageName);

                    // 테마 미리보기 이미지 설정
                    try {
                        // Uses only the first preview's thumbnail. A theme with no preview-item
                        // makes get(0) throw, and the catch leaves the image unset.
                        int themePreviewThumbRes1 = resources.getIdentifier(item.previewsThumbRes.get(0), "drawable", item.packageName);
                        Drawable themePreviewThumb1 = resources.getDrawable(themePreviewThumbRes1);
                        iv.setAdjustViewBounds(true);
                        iv.setImageDrawable(themePreviewThumb1);
                    } catch (Exception e) { }

                    // 테마 Title 설정.
                    try {
                        String themeTitle = item.title;
                        tv.setText(themeTitle);
                    } catch (Exception e) { }
                    
                    try {
                        // The info container is expected to hold the version text as child 0 and
                        // the author text as child 1.
                        TextView tvVersion = (TextView)linear.getChildAt(0);
                        tvVersion.setText(item.version);
                    } catch (Exception e) { }
                    
                    try {
                        TextView tvAuth = (TextView)linear.getChildAt(1);
                        tvAuth.setText(item.auth);
                    } catch (Exception e) { }
                } catch (PackageManager.NameNotFoundException e) {

                }
                
                // 6개가 채워졌거나 마지막 테마인 경우 6개씩 끈어 Layout Data 로 보관한다.
                if ((i + 1) % 6 == 0 || i == (mThemes.size() - 1)) {
                    mLayoutData.add(itemLayout);
                    itemLayout = null;
                }
            }
            
            // Theme Preview Indicator
            for (int i = 0; i < mLayoutData.size(); i++) {
                ImageView iv = new ImageView(mContext);
                iv.setImageResource(R.drawable.contentsbox_indicator_selector);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 4 on the left and right, none above or below.
                param.setMargins(4, 0, 4, 0);
                mThemeIndicator.addView(iv, param);
            }
        }
        
        public int getCount() {
            return mLayoutData.size();
        }
        
        public Object getItem(int position) {
            return mLayoutData.get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Returns the index of the applied theme in the sorted mThemes, or 0 when no installed
         * theme matches the applied package.
         */
        public int getCurrentThemePosition() {
            for (int i = 0; i < mThemes.size(); i++) {
                ThemeItem item = mThemes.get(i);
                
                // 현재 설정된 테마 Package 와 설치된 테마 Package 와 일치하면 i 값을 Return.
                if (mCurrentThemePackage.equals(item.packageName))
                    return i;
            }
            
            return 0;
        }
        
        /**
         * Rebuilds everything the constructor built, from the current package list. Themes, pages
         * and indicators are cleared first so nothing is left from the last build, and the
         * indicator position is then clamped to the new page count.
         */
        public void updateThemeStorage() {
            mThemes.clear();
            mLayoutData.clear();
            mThemeIndicator.removeAllViews();
            
            
            LauncherApplication app = (LauncherApplication) getApplication();
            mCurrentThemePackage = app.getThemePackageName();
            
            // 설치된 테마 목록을 가져온다.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(LauncherApplication.getInstance().getLauncherPackageName() + ".theme");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_INFO);
            final PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);
            
            // 테마 정보를 면들어 리스트에 저장한다.
            loadThemeList(info, mThemes);

            Collections.sort(mThemes, ThemeComparator);
            
            ThemeItem item;
            LinearLayout itemLayout = null;
            
            for (int i = 0; i < mThemes.size(); i++) {
                if (itemLayout == null) {
                    Gallery.LayoutParams param = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
                    itemLayout = (LinearLayout)mInflater.inflate(R.layout.themestorage_item_layout, null);
                    itemLayout.setLayoutParams(param);
                }
                
                item = mThemes.get(i);
                
                // 테마 Preview Thumb 을 액자 이미시에 표시하기 위해 focus 면식의 LinearLayout 을 만든다.
                final LinearLayout preview = (LinearLayout)itemLayout.findViewById(mThemePreviewRes[i % 6]);
                preview.setTag(item);
                
                preview.setOnTouchListener(new View.OnTouchListener() {
                    Drawable orgDrawable;
                    
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        
                        View v2 = ((ViewGroup)v).getChildAt(0);
                        
                        if (action == MotionEvent.ACTION_DOWN) {
                            orgDrawable = v2.getBackground();
                            
                            Drawable drawable = ThemeStorageActivity.this.getBaseContext().getResources().getDrawable(R.drawable.icon_frame_focus);
                            
                            v2.setBackgroundDrawable(drawable);
                        } else if (action == MotionEvent.ACTION_UP) {
                            v2.setBackgroundDrawable(orgDrawable);
                        } else if (action == MotionEvent.ACTION_CANCEL) {
                            v2.setBackgroundDrawable(orgDrawable);
                        }
                        
                        return false;
                    }
                });
                
                // 테마 Preview Thumb 이 클릭시 이벤드 처리.
                preview.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View v) {
                        
                        ThemeItem item1 = (ThemeItem)v.getTag();
                        
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("previewsRes", item1.previewsRes);
                        
                        Intent intent = new Intent(ThemeStorageActivity.this, ThemePreviewActivity.class);
                        intent.putExtra("themeitem_packagename", item1.packageName);
                        intent.putExtra("themeitem_title", item1.title);
                        intent.putExtra("themeitem_info", item1.info);
                        intent.putExtra("themeitem_previewsRes", bundle);
                        
                        startActivityForResult(intent, REQUEST_PREVIEW_THEME);
                    }
                });
                
                // 액자 이미지 표시
                ImageView iv = (ImageView)itemLayout.findViewById(mThemeIconRes[i % 6]);
                if (getCurrentThemePosition() == i)
                    iv.setBackgroundResource(R.drawable.icon_frame_select);
                else
                    iv.setBackgroundResource(R.drawable.icon_frame);
                
                // 테마 타이틀 표시
                TextView tv = (TextView)itemLayout.findViewById(mThemeTitleRes[i % 6]);
                
                // 테마 정보 표시
                LinearLayout linear = (LinearLayout)itemLayout.findViewById(mThemeInfoRes[i % 6]);
                
                ViewGroup parent = (ViewGroup)iv.getParent();
                parent.setVisibility(View.VISIBLE);
                
                try {
                    Resources resources = getPackageManager().getResourcesForApplication(item.packageName);

                    // 테마 미리보기 이미지 설정
                    try {
                        int themePreviewThumbRes1 = resources.getIdentifier(item.previewsThumbRes.get(0), "drawable", item.packageName);
                        Drawable themePreviewThumb1 = resources.getDrawable(themePreviewThumbRes1);
                        iv.setAdjustViewBounds(true);
                        iv.setImageDrawable(themePreviewThumb1);
                    } catch (Exception e) { }

                    // 테마 Title 설정.
                    try {
                        String themeTitle = item.title;
                        tv.setText(themeTitle);
                    } catch (Exception e) { }
                    
                    try {
                        TextView tvVersion = (TextView)linear.getChildAt(0);
                        tvVersion.setText(item.version);
                    } catch (Exception e) { }
                    
                    try {
                        TextView tvAuth = (TextView)linear.getChildAt(1);
                        tvAuth.setText(item.auth);
                    } catch (Exception e) { }
                } catch (PackageManager.NameNotFoundException e) {

                }
                
                // 6개가 채워졌거나 마지막 테마인 경우 6개씩 끈어 Layout Data 로 보관한다.
                if ((i + 1) % 6 == 0 || i == (mThemes.size() - 1)) {
                    mLayoutData.add(itemLayout);
                    itemLayout = null;
                }
            }
            
            // Theme Preview Indicator.
            for (int i = 0; i < mLayoutData.size(); i++) {
                ImageView iv = new ImageView(mContext);
                iv.setImageResource(R.drawable.contentsbox_indicator_selector);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(4, 0, 4, 0);
                mThemeIndicator.addView(iv, param);
            }
            
            // Theme Preview Indicator Position 조정.
            if (mLayoutData.size() <= mCurThemeIndicatorIndex)
                mCurThemeIndicatorIndex--;
            // Guards the case where no themes remain: 0 pages gives -1 after the decrement, which
            // is reset to 0.
            if (mCurThemeIndicatorIndex < 0)
                mCurThemeIndicatorIndex = 0;
            for (int i = 0; i < mThemeIndicator.getChildCount(); i++) {
                mThemeIndicator.getChildAt(i).setSelected(false);
            }
            // With no pages there are no indicator children, so nothing is marked selected.
            if (mCurThemeIndicatorIndex < mThemeIndicator.getChildCount())
                mThemeIndicator.getChildAt(mCurThemeIndicatorIndex).setSelected(true);
            mThemeGallery.setSelection(mCurThemeIndicatorIndex);
            
            // The gallery asks for views again only after this call, so it must come after
            // mLayoutData has been refilled.
            notifyDataSetChanged();
        }
        
        /**
         * Returns the stored page whatever convertView is. Each page already holds its views, so
         * nothing is inflated here.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return mLayoutData.get(position);
        }
    }
    
    /**
     * Row of page dots, one per entry in mLayoutData. It is filled by the adapter and updated by
     * the gallery selection listener.
     */
    private LinearLayout     mThemeIndicator;
    private ThemeGallery     mThemeGallery;
    private ThemeLayoutAdapter mThemeLayoutAdapter;
    private final int REQUEST_PREVIEW_THEME = 100;
    private final int REQUEST_GO_STORE = 101;
    /**
     * Page that was last selected in the gallery. updateThemeStorage restores it after a rebuild.
     */
    private int mCurThemeIndicatorIndex = 0;
    
    /**
     * Orders themes by title with a locale-sensitive Collator. loadThemeList gives every stored
     * theme a title, either its own or the load-error string.
     */
    public static final Comparator<ThemeItem> ThemeComparator = new Comparator<ThemeItem>()
    {
        private final Collator   collator = Collator.getInstance();

        public int compare(ThemeItem object1, ThemeItem object2) {
            return collator.compare(object1.title, object2.title);
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themestorage);
        
        // Must be assigned before the adapter is created, because the adapter's constructor adds
        // the indicator dots to this view.
        mThemeIndicator = (LinearLayout)findViewById(R.id.storage_indicator);
        
        mThemeLayoutAdapter = new ThemeLayoutAdapter(this);
        mThemeGallery = (ThemeGallery)findViewById(R.id.themeGallery);
        mThemeGallery.setAdapter(mThemeLayoutAdapter);
        mThemeGallery.setAnimationDuration(300);
        mThemeGallery.setSelection(0);
        mThemeGallery.setSpacing(0);
        mThemeGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            // Finds the indicator through the gallery's parent and highlights the dot at the page
            // position. It records that position so a later rebuild can return to the same page.
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                LinearLayout indicator = (LinearLayout) ((ViewGroup) parent.getParent()).findViewById(R.id.storage_indicator);
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    indicator.getChildAt(i).setSelected(false);
                }
                indicator.getChildAt(position).setSelected(true);
                
                mCurThemeIndicatorIndex = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
            
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // A removed theme rebuilds the list, an applied theme closes this screen, and any other
        // result changes nothing.
        case REQUEST_PREVIEW_THEME:
            // A removed theme rebuilds the list, an applied one closes this screen, and any other
            // result changes nothing.
            if(resultCode == ThemePreviewActivity.RESULT_THEME_REMOVED) {
                mThemeLayoutAdapter.updateThemeStorage();
            } else if(resultCode == ThemePreviewActivity.RESULT_THEME_APPLIED) {
                finish();
            }
            break;
        // Rebuilds whatever the result is, since themes may have been installed while the shop was
        // open.
        case REQUEST_GO_STORE:
            mThemeLayoutAdapter.updateThemeStorage();
            break;
        }
    }

    /**
     * 테마 정보를 가져온다.
     * @param result 테마 정보
     * @param deviceThemes 테마 리스트
     */
    private void loadThemeList(final List<ResolveInfo> result, List<ThemeItem> deviceThemes) {        
        for (final ResolveInfo info : result) {
            ThemeItem newItem = new ThemeItem();
            InputStream in = null;
            
            try {
                newItem.packageName = info.activityInfo.packageName;

                // Loads the theme package's own resources, so the asset and string lookups below
                // read from that package and not from this app.
                Resources resources = getPackageManager().getResourcesForApplication(newItem.packageName);

                in = resources.getAssets().open("config.xml");
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(in, "utf-8");

                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if(eventType == XmlPullParser.START_TAG) {
                        String tag = xpp.getName();
                        // A config tag with a version above 1 throws and drops the theme. A
                        // missing version attribute makes parseInt fail, which also drops it.
                        if(tag.equalsIgnoreCase("config")) {
                            String version = xpp.getAttributeValue(null, "version");
                            if(Integer.parseInt(version) > 1)
                                throw new Exception("Version error");
                        } else if(tag.equalsIgnoreCase("auth")) {
                            // Moves to the text inside the auth element. This value is replaced
                            // after parsing by the theme_developer string or the error text.
                            xpp.next();
                            newItem.auth = xpp.getText();
                        } else if(tag.equalsIgnoreCase("preview-item")) {
                            String img = xpp.getAttributeValue(null, "img");
                            String thumb = xpp.getAttributeValue(null, "thumb");

                            newItem.previewsRes.add(img);
                            newItem.previewsThumbRes.add(thumb);
                        }
                    }

                    // The parser moves forward one event per pass until END_DOCUMENT, so every tag
                    // in config.xml is checked once.
                    eventType = xpp.next();
                }

                in.close();

                try {
                    // getIdentifier returns 0 when the package has no such string, and
                    // getString(0) then throws. That sends the field to the error text, and the
                    // same happens for info, auth and version.
                    int themeTitleRes = resources.getIdentifier("theme_title", "string", newItem.packageName);
                    newItem.title = resources.getString(themeTitleRes);
                } catch (Exception e) {
                    newItem.title = getString(R.string.theme_resource_load_error);
                }

                try {
                    int themeInfoRes = resources.getIdentifier("theme_info", "string", newItem.packageName);
                    newItem.info = resources.getString(themeInfoRes);
                } catch (Exception e) {
                    newItem.info = getString(R.string.theme_resource_load_error);
                }
                
                try {
                    int themeAuthRes = resources.getIdentifier("theme_developer", "string", newItem.packageName);
                    newItem.auth = resources.getString(themeAuthRes);
                } catch (Exception e) {
                    newItem.auth = getString(R.string.theme_resource_load_error);
                }
                
                try {
                    int themeVersionRes = resources.getIdentifier("theme_version", "string", newItem.packageName);
                    newItem.version = resources.getString(themeVersionRes);
                } catch (Exception e) {
                    newItem.version = getString(R.string.theme_resource_load_error);
                }

                // Reached only after config.xml has been read through. The four string lookups
                // above never stop the theme from being added.
                deviceThemes.add(newItem);
            } catch (Exception e) {
                // On any failure the theme is not added. The stream is closed here, if it was
                // opened, and the loop goes on to the next package.
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e1) { }
            }
        }
    }
    
    /**
     * Opens the shop. Its return always rebuilds the theme list through REQUEST_GO_STORE. The
     * public void method taking a View has the signature an android:onClick layout attribute
     * needs.
     */
    public void buttonStoreHandler(View view) {
        Intent intent = new Intent(ThemeStorageActivity.this, ShopListActivity.class);
        startActivityForResult(intent, REQUEST_GO_STORE);
    }
    
    /**
     * Hands off to the launcher's settings screen through the launcher's shared instance.
     */
    public void buttonSettingHandler(View view) {
        Launcher.getInstance().startSettingsActivity();
    }
}
