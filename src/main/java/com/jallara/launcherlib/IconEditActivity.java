/*
 * Lets the user change one launcher item's label, icon and, for shortcuts and dock actions, the
 * app or action it opens, and hands the choices back through setResult rather than storing them.
 * onCreate loads the item named by the launching Intent and fills a preview. Three managed dialogs
 * and two picker activities then update shared fields such as mCustomBitmap, mChangeIntent,
 * mChangeActionName and mThemeResName. The OK button packs whatever changed into a result Intent.
 * The revert button instead returns a restore request carrying the original intent.
 */
package com.jallara.launcherlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.engine.OLog;
import com.jallara.launcherlib.actions.RunActionActivity;
import com.jallara.launcherlib.settings.LauncherSettings.Favorites;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Item ids, picked bitmaps and flags all live in fields of this activity, and the inner dialog and
 * adapter classes read and write them directly.
 */
public class IconEditActivity extends Activity implements View.OnClickListener {

    /**
     * EXTRA_DRAWERINFO in the launching Intent makes getEditItemInfo look the item up in the app
     * database, and both result paths echo it back.
     */
    public final static String EXTRA_DRAWERINFO = "EXTRA_DRAWERINFO";
    /**
     * Set to true only in the result built by the revert button.
     */
    public final static String EXTRA_SHORTCUT_RESTORE = "EXTRA_SHORTCUT_RESTORE";
    /**
     * True in the OK result when mIconRestore is set, that is after an app was picked or restore
     * was the last icon menu choice.
     */
    public final static String EXTRA_ICON_RESTORE = "EXTRA_ICON_RESTORE";

    /**
     * Kinds of AppListItem: a launchable activity, or a dock bar action taken from the hotseats
     * array.
     */
    private final static int ITEM_TYPE_APPLICATION = 0;
    private final static int ITEM_TYPE_ACTION = 1;

    /**
     * Ids of the managed dialogs built in onCreateDialog.
     */
    private static final int DIALOG_ICON_TYPE = 1;
    private static final int DIALOG_SELECT_THEME_ICON = 2;
    private static final int DIALOG_SELECT_APPLICATION = 3;

    /**
     * Request codes for onActivityResult: a plain image pick, and a crop that comes back as a
     * bitmap extra.
     */
    private static final int PICK_CUSTOM_ICON = 1;
    private static final int PICK_CUSTOM_PICTURE = 2;

    public final static String EXTRA_FREE_FROM_THEMEINFO = "EXTRA_FREE_FROM_THEMEINFO";
    /**
     * Bit flags OR-ed into mAppliedInfo by setAppliedInfo. Each uses its own hex digit, so a crop
     * followed by a renamed title gives 0x01 | 0x1000 = 0x1001.
     */
    public final static long APPLIED_ICON_NORMAL_PICTURE = 0x01;
    public final static long APPLIED_ICON_RESIZED_PICTURE = 0x10;
    public final static long APPLIED_ICON_THEME_INFO = 0x100;

    public final static String EXTRA_THEME_ICON_INDEX = "EXTRA_THEME_ICON_INDEX";
    public final static String EXTRA_APPLICATIONINFO = "EXTRA_APPLICATIONINFO";
    public final static String EXTRA_DOCKBAR_ACTIONINFO = "EXTRA_DOCKBAR_ACTIONINFO";
    public final static String EXTRA_APPLIED_INFO = "EXTRA_APPLIED_INFO";

    public final static long APPLIED_TITLE = 0x1000;

    public final static long RESTORE_TITLE = 0x010000;
    public final static long RESTORE_ICON = 0x100000;
    /**
     * Both restore bits together: 0x010000 | 0x100000 = 0x110000.
     */
    public final static long RESTORE_ALL_OF_THEM = RESTORE_TITLE | RESTORE_ICON;

    private RelativeLayout mMainLayout;
    /**
     * Section for choosing a different target app. It is hidden for drawer items and for items
     * that are neither shortcuts nor actions.
     */
    private LinearLayout mEditActivityLayout;

    private Button btEditIcon;
    private Button btEditName;
    private Button btEditActivity;
    private Button btOk;
    private Button btRevert;
    private EditText edLabel;

    private TextView tvHead;
    private TextView tvMain;
    private TextView tvRename;

    /**
     * Preview of the edited item; every icon choice and label edit is drawn here first.
     */
    private BubbleTextView shortcutPreview = null;

    /**
     * Shared application icon cache. It supplies titles and icons for the preview, the app list,
     * sorting and restore.
     */
    private IconCache mIconCache;

    /**
     * Target edge in pixels for every picked picture. It is set from the system app icon dimension
     * in onCreate and survives state saving.
     */
    private int mIconSize;

    /* 변경된 Activity App Icon 의 Intent 및 Theme Resource Index */
    private Intent mChangeIntent = null;
    private AppListItem mSelectAppItem = null;
    /**
     * Container of the edited item. The dock bar value makes the app list also offer hotseat
     * actions.
     */
    private long mEditItemContainer;

    private IconTypeDialog mIconTypeDialog = null;
    private ThemeIconGridViewAdapter mThemeIconAdapter;
    /**
     * Item being edited. When it is null, onCreate finishes the activity at once.
     */
    private IconItemInfo mEditItemInfo = null;

    /**
     * Original action name of an ActionInfo item; null for shortcuts.
     */
    private String mDefaultActionName;
    /**
     * Action picked from the app list. It is set only for action rows and is sent on OK as
     * EXTRA_DOCKBAR_ACTIONINFO.
     */
    private String mChangeActionName;
    /**
     * Original launch intent of a ShortcutInfo item. Restore uses it when no new app was picked,
     * and revert sends it back.
     */
    private Intent mDefaultIntent;
    /**
     * Baseline label. OK sends a new name only when the edit field no longer equals it.
     */
    private String mChangeTitleName;
    /**
     * Icon chosen so far from a picture, a crop, a theme icon or a picked app. While it is null,
     * OK sends no icon.
     */
    private Bitmap mCustomBitmap;

    PackageManager mPackageManager;

    private boolean isDrawerInfo;
    /**
     * Set when an app is picked or restore is chosen, and cleared on every other icon menu choice.
     */
    private boolean mIconRestore = false;
    private long mAppliedInfo = 0L;
    /**
     * Becomes true after a picture, a crop or a title change, and is sent on every OK.
     */
    private boolean mFreeFromThemeInfo = false;
    private LauncherApplication launcherApp;

    /**
     * Resource name of the chosen theme icon. It is cleared whenever a picture or crop replaces
     * that icon.
     */
    private String mThemeResName = null;

    /**
     * Only ever adds bits; nothing in this activity clears mAppliedInfo.
     */
    private void setAppliedInfo(long value) {
        mAppliedInfo |= value;
    }

    private long getAppliedInfo() {
        return mAppliedInfo;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each key written here is read back under the same name in onRestoreInstanceState, so
        // adding or removing one changes the entry count that method checks.
        outState.putParcelable("mBitmap", mCustomBitmap);
        outState.putParcelable("mDefaultIntent", mDefaultIntent);
        outState.putInt("mIconSize", mIconSize);
        outState.putBoolean("btOk_enabled", btOk.isEnabled());
        outState.putBoolean("btPickIcon_enabled", btEditIcon.isEnabled());
        outState.putBoolean("isDrawerInfo", isDrawerInfo);
        outState.putParcelable("mChangeIntent", mChangeIntent);
        outState.putString("mChangeActionName", mChangeActionName);

    }

    /**
     * Runs after onCreate, so the restored values overwrite what loadFromEditItemInfo set. The
     * preview is redrawn from the saved bitmap only when one exists.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // onSaveInstanceState writes eight keys of its own. Requiring at least nine entries means
        // the bundle also holds what super added, not just a partial set.
        if (savedInstanceState != null && savedInstanceState.size() >= 9) {
            mCustomBitmap = (Bitmap) savedInstanceState.getParcelable("mBitmap");
            mDefaultIntent = (Intent) savedInstanceState.getParcelable("mDefaultIntent");
            mIconSize = savedInstanceState.getInt("mIconSize");
            if (mCustomBitmap != null) {
                shortcutPreview.setCompoundDrawablesWithIntrinsicBounds(null,
                        new FastBitmapDrawable(mCustomBitmap), null, null);
            }

            btEditIcon.setEnabled(savedInstanceState.getBoolean("btPickIcon_enabled"));
            btOk.setEnabled(savedInstanceState.getBoolean("btOk_enabled"));
            isDrawerInfo = savedInstanceState.getBoolean("isDrawerInfo");
            mChangeIntent = (Intent) savedInstanceState.getParcelable("mChangeIntent");
            mChangeActionName = savedInstanceState.getString("mChangeActionName");
        }

        // Called after the fields are restored, so the framework then restores view state such as
        // the label text.
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The application object supplies the icon cache, the databases and the theme icons used
        // throughout.
        launcherApp = (LauncherApplication) getApplication();
        mIconCache = launcherApp.getIconCache();

        setContentView(R.layout.custom_shortcuts);

        btEditActivity = (Button) findViewById(R.id.shortcut_edit_activity_button);
        btEditActivity.setOnClickListener(this);

        mMainLayout = (RelativeLayout) findViewById(R.id.shortcut_main);
        mEditActivityLayout = (LinearLayout) mMainLayout
                .findViewById(R.id.shortcut_middle_edit_activity);

        btEditIcon = (Button) findViewById(R.id.shortcut_edit_image_button);
        btEditIcon.setOnClickListener(this);
        // The icon, name and OK buttons start disabled; loadFromEditItemInfo enables them once an
        // item is found.
        btEditIcon.setEnabled(false);
        btEditName = (Button) findViewById(R.id.shortcut_edit_name_button);
        btEditName.setOnClickListener(this);
        btEditName.setEnabled(false);
        btOk = (Button) findViewById(R.id.shortcut_ok);
        btOk.setEnabled(false);
        btOk.setOnClickListener(this);
        btRevert = (Button) findViewById(R.id.shortcut_revert);
        btRevert.setOnClickListener(this);
        edLabel = (EditText) findViewById(R.id.shortcut_label);
        tvHead = (TextView) findViewById(R.id.header);
        tvMain = (TextView) findViewById(R.id.shortcut_top_name);
        tvRename = (TextView) findViewById(R.id.shortcut_preview);

        mPackageManager = getPackageManager();
        // The dimension is in pixels, and the cast truncates it: 72.5 becomes 72.
        mIconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        // getEditItemInfo already changes btRevert and mEditActivityLayout, so the view lookups
        // above must run first.
        mEditItemInfo = getEditItemInfo();

        if (mEditItemInfo == null) {
            Log.e("IconEditActivity", "Edit Item Info was null.");
            finish();
        } else {
            // The preview is assigned only here, which is why the text watcher checks it for null.
            shortcutPreview = (BubbleTextView) findViewById(R.id.shortcut_preview);
            shortcutPreview.updateFromItemInfo(mIconCache, mEditItemInfo);

            // Mirrors every edit of the label onto the preview as it is typed.
            edLabel.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (shortcutPreview != null) {
                        shortcutPreview.setText(s);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });

            // The label stays read-only until the name button is pressed.
            editNameDisable();

            loadFromEditItemInfo(mEditItemInfo);
        }

    }

    /**
     * Makes the label editable, gives it the active background and asks for the soft keyboard.
     */
    private void editNameEnable() {
        edLabel.setEnabled(true);
        edLabel.setBackgroundResource(R.drawable.pop_1_activityname_e);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edLabel, 0);
    }

    /**
     * Reverse of editNameEnable. onClick calls it before opening any dialog, so the keyboard is
     * hidden first.
     */
    private void editNameDisable() {
        edLabel.setEnabled(false);
        edLabel.setBackgroundResource(R.drawable.pop_1_activityname);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edLabel.getWindowToken(), 0);
    }

    /**
     * Accepts only an ACTION_EDIT Intent carrying EXTRA_APPLICATIONINFO as a long item id;
     * getLongExtra falls back to 0. Drawer items come from the app database and must match exactly
     * one row. Other items come from the model. Anything that is not an IconItemInfo yields null.
     */
    private IconItemInfo getEditItemInfo() {
        Intent intent = getIntent();

        if (intent != null && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_EDIT)) {
            if (intent.hasExtra(EXTRA_APPLICATIONINFO)) {
                long itemId = intent.getLongExtra(EXTRA_APPLICATIONINFO, 0);
                ItemInfo itemInfo = null;
                if (intent.hasExtra(EXTRA_DRAWERINFO)) {
                    // Drawer items show the revert button and hide the app change section; both
                    // views must already have been found.
                    btRevert.setVisibility(View.VISIBLE);
                    mEditActivityLayout.setVisibility(View.GONE);
                    isDrawerInfo = true;
                    List<ShortcutInfo> shortcutInfoList = launcherApp.getAppDB().getApps(
                            new long[] {
                                itemId
                            });
                    if (shortcutInfoList.size() == 1) {
                        itemInfo = shortcutInfoList.get(0);
                    }
                } else {
                    itemInfo = launcherApp.getModel().getItemInfoById(itemId);
                }

                if (itemInfo instanceof IconItemInfo) {
                    return (IconItemInfo) itemInfo;
                }
            }
        }

        return null;
    }

    /**
     * Copies the title, the default intent or action name, and the icon from the item into the
     * fields and the preview, then enables the edit buttons.
     */
    private void loadFromEditItemInfo(IconItemInfo editItemInfo) {
        if (editItemInfo != null) {

            mEditItemContainer = editItemInfo.container;
            // Both a missing container and the drawer container get the drawer header text.
            if (editItemInfo.container == ItemInfo.NO_ID
                    || editItemInfo.container == Favorites.CONTAINER_DRAWER) {
                tvHead.setText(R.string.shortcut_header_drawer);
            }

            edLabel.setText(editItemInfo.getTitle(mIconCache));

            // 수정 유무를 판단하기 위해 초기 타이틀 이름을 저장
            mChangeTitleName = editItemInfo.getTitle(mIconCache).toString();

            // Only ShortcutInfo and ActionInfo keep the app change section. Any other item, such
            // as a folder, hides it and uses the folder texts.
            if (editItemInfo instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) editItemInfo;
                mDefaultIntent = info.intent;
                mDefaultActionName = null;
            } else if (editItemInfo instanceof ActionInfo) {
                ActionInfo actionInfo = (ActionInfo) editItemInfo;
                mDefaultActionName = actionInfo.actionName;
                mDefaultIntent = null;
            } else {
                mEditActivityLayout.setVisibility(View.GONE);
                tvHead.setText(getString(R.string.shortcut_header_folder));
                tvMain.setText(getString(R.string.shortcuts_folder_edit));
            }

            shortcutPreview.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(
                    editItemInfo.getIcon(mIconCache)), null, null);

            // The buttons are enabled for every item type that reaches this point.
            btEditIcon.setEnabled(true);
            btEditName.setEnabled(true);
            btOk.setEnabled(true);

            if (mDefaultIntent != null) {
                ComponentName cn = mDefaultIntent.getComponent();
                if (cn != null) {
                    if (cn.getClassName().equals(RunActionActivity.class.getName())
                            && mDefaultIntent.getAction().equals(
                                    RunActionActivity.ACTION_LAUNCHERACTION)) {

                    } else {
                        ActivityInfo ai = null;
                        try {
                            ai = mPackageManager.getActivityInfo(cn, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (ai != null) {
                            String cnTitle = ai.loadLabel(mPackageManager).toString();
                            if (cnTitle == null) {
                                cnTitle = ai.name;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies an app or action picked from the list. Resetting mChangeTitleName to the new title
     * means OK sends no EXTRA_SHORTCUT_NAME unless the user edits the label afterwards. The item's
     * title is also changed in memory. A BitmapDrawable's bitmap is reused as is; any other
     * drawable is drawn into a new icon bitmap.
     */
    private void updateFromEditItemInfo(String title, Drawable icon) {

        mChangeTitleName = title;
        edLabel.setText(title);
        mEditItemInfo.setTitle(title);

        if (icon != null && icon instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) icon;
            mCustomBitmap = bd.getBitmap();
        } else {
            mCustomBitmap = Utilities.createIconBitmap(icon, getApplicationContext());
        }

        shortcutPreview.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(
                mCustomBitmap), null, null);
        shortcutPreview.setText(title);

        btEditIcon.setEnabled(true);
        btOk.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current icon untouched.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Decodes in two passes: first the bounds only, then a downsampled image. The stream
            // is reopened because the first pass consumed it.
            case PICK_CUSTOM_ICON: {
                Uri photoUri = data.getData();
                try {
                    InputStream input = getContentResolver().openInputStream(photoUri);
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(input, null, option);
                    input.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The scale is width over icon size, truncated: a 1024 pixel wide image with a
                    // 72 pixel icon gives 14. BitmapFactory rounds this down to a power of two,
                    // here 8, giving 128 pixels, which the step below scales to 72. Values below 1
                    // act as 1.
                    int scale = (int) (option.outWidth / (float) mIconSize);
                    options.inSampleSize = scale;
                    input = getContentResolver().openInputStream(photoUri);
                    mCustomBitmap = BitmapFactory.decodeStream(input, null, options);
                    input.close();

                    if (mCustomBitmap != null) {
                        // Only the width is compared, and a wider result is squeezed into a square
                        // icon whatever its aspect ratio.
                        if (mCustomBitmap.getWidth() > mIconSize) {
                            mCustomBitmap = Bitmap.createScaledBitmap(mCustomBitmap, mIconSize,
                                    mIconSize, true);
                        }
                        shortcutPreview.setCompoundDrawablesWithIntrinsicBounds(null,
                                new FastBitmapDrawable(mCustomBitmap), null, null);
                        setAppliedInfo(APPLIED_ICON_RESIZED_PICTURE);
                        // Any user picture marks the item as no longer following the theme. This
                        // is sent back on OK as EXTRA_FREE_FROM_THEMEINFO, and a theme icon chosen
                        // before is dropped.
                        mFreeFromThemeInfo = true;
                        mThemeResName = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // The cropper returns its bitmap in the data extra, as requested by return-data in the
            // crop intent built in IconTypeDialog.
            case PICK_CUSTOM_PICTURE: {
                OLog.d("ifsunsee", "onActivityResult1 %d " + data, requestCode);
                if (data != null) {
                    // Kept so that a rejected crop can fall back to the earlier choice.
                    Bitmap previous = mCustomBitmap;
                    mCustomBitmap = (Bitmap) data.getParcelableExtra("data");
                    if (mCustomBitmap != null) {
                        int bitmapWidth = mCustomBitmap.getWidth();
                        // Only the width is checked. A crop narrower than the icon size is refused
                        // with a toast, and the preview and the chosen icon are left as they were.
                        if (bitmapWidth < mIconSize) {
                            mCustomBitmap = previous;
                            Toast.makeText(getApplicationContext(),
                                    R.string.toast_icon_size_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // A crop wider than the icon is scaled down to a square of mIconSize.
                            if (bitmapWidth > mIconSize) {
                                mCustomBitmap = Bitmap.createScaledBitmap(mCustomBitmap, mIconSize,
                                        mIconSize, true);
                            }
                            shortcutPreview.setCompoundDrawablesWithIntrinsicBounds(null,
                                    new FastBitmapDrawable(mCustomBitmap), null, null);
                            setAppliedInfo(APPLIED_ICON_NORMAL_PICTURE);
                            mFreeFromThemeInfo = true;
                            mThemeResName = null;
                        }
                    }
                }
            }
                break;
        }
    }

    /**
     * Dispatches the five buttons by identity. Each button that opens a dialog first ends label
     * editing.
     */
    public void onClick(View v) {
        if (v.equals(btEditActivity)) {
            editNameDisable();
            showDialog(DIALOG_SELECT_APPLICATION);
        } else if (v.equals(btEditIcon)) {
            editNameDisable();
            showDialog(DIALOG_ICON_TYPE);
        } else if (v.equals(btEditName)) {
            editNameEnable();
            edLabel.setSelected(true);
            edLabel.setPrivateImeOptions("defaultInputmode=english;");
            edLabel.requestFocus();
        } else if (v.equals(btOk)) {
            // Builds the result from what changed since loading. An unchanged title, intent or
            // action is left out.
            Intent mReturnData = new Intent();

            // Activity 역시 값이 변경됐으면 실행할 Intent에 값을 첨부한다.
            if (mChangeIntent != null) {
                mReturnData.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mChangeIntent);
            }
            // 액션이 변경됐으면 액션 이름을 첨부한다.
            if (mChangeActionName != null) {
                mReturnData.putExtra(EXTRA_DOCKBAR_ACTIONINFO, mChangeActionName);
            }

            // 만약에 타이틀 이름이 변경된 경우 해당 이름을 실행할 Intent에 값을 첨부한다.
            String strEdLabel = edLabel.getText().toString();
            // A label change also marks the item as free of theme info.
            if (!(mChangeTitleName.equals(strEdLabel))) {
                mReturnData.putExtra(Intent.EXTRA_SHORTCUT_NAME, strEdLabel);
                setAppliedInfo(APPLIED_TITLE);
                mFreeFromThemeInfo = true;
            }

            // Echoes the same item id that getEditItemInfo loaded.
            Intent intent = getIntent();

            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_EDIT)) {
                if (intent.hasExtra(EXTRA_APPLICATIONINFO)) {
                    long itemId = intent.getLongExtra(EXTRA_APPLICATIONINFO, 0);
                    mReturnData.putExtra(EXTRA_APPLICATIONINFO, itemId);
                }
            }

            // The theme resource name is sent only together with a bitmap. Choosing a theme icon
            // always sets both.
            if (mCustomBitmap != null) {
                mReturnData.putExtra(Intent.EXTRA_SHORTCUT_ICON, mCustomBitmap);

                // 테마 아이콘 사용시 테마정보 전달
                if (mThemeResName != null) {
                    mReturnData.putExtra(EXTRA_THEME_ICON_INDEX, mThemeResName);
                    setAppliedInfo(APPLIED_ICON_THEME_INFO);
                }
            }

            // Sent on every OK, whether true or false.
            mReturnData.putExtra(EXTRA_FREE_FROM_THEMEINFO, mFreeFromThemeInfo);

            if (isDrawerInfo) {
                mReturnData.putExtra(EXTRA_DRAWERINFO, true);
            }
            if (mIconRestore) {
                mReturnData.putExtra(EXTRA_ICON_RESTORE, true);
            }

            setResult(RESULT_OK, mReturnData);
            finish();
        } else if (v.equals(btRevert)) {
            // The revert result carries the original intent, an explicit null name and icon, and
            // EXTRA_SHORTCUT_RESTORE. No bitmap or flags from this session are included.
            Intent mReturnData = new Intent();

            if (mDefaultIntent != null) {
                mReturnData.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mDefaultIntent);
            }

            mReturnData.putExtra(Intent.EXTRA_SHORTCUT_NAME, (String) null);

            Intent intent = getIntent();

            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_EDIT)) {
                if (intent.hasExtra(EXTRA_APPLICATIONINFO)) {
                    long itemId = intent.getLongExtra(EXTRA_APPLICATIONINFO, 0);
                    mReturnData.putExtra(EXTRA_APPLICATIONINFO, itemId);
                }
            }

            mReturnData.putExtra(Intent.EXTRA_SHORTCUT_ICON, (Parcelable) null);

            if (isDrawerInfo) {
                mReturnData.putExtra(EXTRA_DRAWERINFO, true);
            }

            mReturnData.putExtra(EXTRA_SHORTCUT_RESTORE, true);

            setResult(RESULT_OK, mReturnData);
            finish();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // The icon menu is rebuilt each time it is shown, because its restore entry depends on
        // mChangeIntent, which can change between showings.
        switch (id) {
            case DIALOG_ICON_TYPE:
                mIconTypeDialog.initAdapter();
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        // Managed dialogs are built once per id and reused by showDialog, so the theme grid and
        // the app list load only on first use.
        switch (id) {
            case DIALOG_ICON_TYPE:
                OLog.i("ifsunsee", "onCreateDialog ");
                mIconTypeDialog = new IconTypeDialog();
                dialog = mIconTypeDialog.createDialog(this);
                break;
            case DIALOG_SELECT_THEME_ICON:
                SelectThemeIconDialog sto = new SelectThemeIconDialog();
                dialog = sto.createDialog();
                break;
            case DIALOG_SELECT_APPLICATION:
                CreateEditApplication cea = new CreateEditApplication();
                dialog = cea.createDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Called from IconTypeDialog when the theme icon entry is picked.
     */
    void showSeleteThemeDialog() {
        showDialog(DIALOG_SELECT_THEME_ICON);
    }

    /**
     * Grid of theme icons. Picking one sets mCustomBitmap and mThemeResName and closes the grid.
     */
    private class SelectThemeIconDialog {

        Dialog createDialog() {
            View v = View.inflate(IconEditActivity.this, R.layout.select_theme_icon_layout, null);
            GridView grid = (GridView) v.findViewById(R.id.item_list);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    // Dismisses first. The item is then read from the activity's adapter field,
                    // which was set when this dialog was built.
                    cleanup();
                    ThemeIconItem theme_icon_item = (ThemeIconItem) mThemeIconAdapter.getItem(i);
                    Drawable selectedThemeDrawable = theme_icon_item.getIconDrawable();
                    // Draws the theme drawable into an icon bitmap, so OK can send it the same way
                    // as a picture.
                    mCustomBitmap = Utilities.createIconBitmap(selectedThemeDrawable,
                            IconEditActivity.this);
                    shortcutPreview.setCompoundDrawablesWithIntrinsicBounds(null,
                            new FastBitmapDrawable(mCustomBitmap), null, null);
                    mThemeResName = theme_icon_item.getIconResName();
                }
            });
            mThemeIconAdapter = new ThemeIconGridViewAdapter();
            grid.setAdapter(mThemeIconAdapter);

            AlertDialog.Builder b = new AlertDialog.Builder(IconEditActivity.this);

            b.setTitle(getString(R.string.shortcuts_theme_icon_title));
            b.setView(v);

            b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallows the menu key while the grid is open; every other key is left to the
                    // dialog.
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        return true;
                    }
                    return false;
                }
            });

            AlertDialog dialog = b.create();

            return dialog;
        }

        private void cleanup() {
            dismissDialog(DIALOG_SELECT_THEME_ICON);
        }
    }

    /**
     * Lists every launcher activity, sorted by title. For dock bar items it lists the hotseat
     * actions first. Clicking an entry hands it to mUpdateInfoHandler.
     */
    class ApplicationEditAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater;

        private List<AppListItem> mAppItem = new ArrayList<AppListItem>();

        /**
         * Builds the list once: it queries all launcher activities, sorts them by cached title and
         * appends them after any actions.
         */
        public ApplicationEditAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager pm = getPackageManager();
            final List<ResolveInfo> appInfo = pm.queryIntentActivities(mainIntent, 0);
            Collections.sort(appInfo, getAppNameComparator());
            initAppData(appInfo);
        }

        /**
         * For a dock bar item, hotseat array entries become action rows first, skipping
         * "*APPDRAWER*". Asterisks are stripped and the rest is lowercased, so "*Abc*" becomes
         * "abc", which then keys the theme gesture title and icon.
         */
        public void initAppData(List<ResolveInfo> appInfo) {
            if (mEditItemContainer == Favorites.CONTAINER_DOCKBAR) {

                Resources r = getResources();
                String[] actions = r.getStringArray(R.array.hotseats);

                for (int i = 0; i < actions.length; i++) {
                    String action;
                    action = actions[i];
                    if (!action.equals("*APPDRAWER*")) {
                        action = action.replace("*", "").toLowerCase();
                        mAppItem.add(new AppListItem(ITEM_TYPE_ACTION,
                                launcherApp.getThemeGestureTitle(action) + " (ACTION)",
                                launcherApp.getThemeGestureIcon(action), action));
                    }
                }
            }
            // Application rows start with no title or icon; getView fills these in.
            for (ResolveInfo info : appInfo) {
                mAppItem.add(new AppListItem(info));
            }
        }

        @Override
        public int getCount() {
            return mAppItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through ViewHolder. Titles and icons are looked up on first display and
         * stored on the item, so later scrolling and the click handler reuse them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppListItem item = (AppListItem) getItem(position);
            View view;
            ViewHolder holder;

            if (convertView == null) {
                view = mInflater.inflate(R.layout.select_application_item, parent, false);
                holder = new ViewHolder();

                holder.mTitleView = (TextView) view.findViewById(R.id.select_application_title);
                holder.mIconView = (ImageView) view.findViewById(R.id.select_application_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            if ((item.mTitle == null || item.equals("")) && item.mInfo != null) {
                ComponentName cn = new ComponentName(item.mPackageName, item.mActivityName);
                // The cached title comes first, with the package label as the fallback.
                CharSequence appTitle = mIconCache.getTitle(cn, item.mInfo);
                if (appTitle == null) {
                    appTitle = item.mInfo.loadLabel(mPackageManager);
                }
                item.mTitle = appTitle.toString();
            }
            holder.mTitleView.setText(item.mTitle);

            if (item.mIcon == null && item.mInfo != null) {
                ComponentName cn = new ComponentName(item.mPackageName, item.mActivityName);
                // The cached icon comes first, with the package manager icon as the fallback.
                Bitmap originalIcon = mIconCache.getIcon(cn, item.mInfo);
                if (originalIcon == null) {
                    item.mIcon = item.mInfo.loadIcon(mPackageManager);
                } else {
                    item.mIcon = new BitmapDrawable(originalIcon);
                }
            }
            holder.mIconView.setBackgroundDrawable(item.mIcon);

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Application rows get a launch intent for their component with new-task flags; action
            // rows go as they are. The item is passed in a message, so mUpdateInfoHandler applies
            // it after this callback returns.
            mIconRestore = true;
            AppListItem item = (AppListItem) getItem(position);
            if (item.mItemType == ITEM_TYPE_APPLICATION) {
                ComponentName cn = new ComponentName(item.mPackageName, item.mActivityName);
                if (cn != null) {
                    item.mIntent = new Intent(Intent.ACTION_MAIN, null);
                    item.mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    item.mIntent.setComponent(cn);
                    item.mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
            }
            Message msg = new Message();
            msg.obj = item;
            mUpdateInfoHandler.sendMessage(msg);

        }

    }

    /**
     * Builds the app list dialog and dismisses it through its managed id when cancelled.
     */
    private class CreateEditApplication implements DialogInterface.OnCancelListener,
            DialogInterface.OnDismissListener {

        public CreateEditApplication() {
        }

        Dialog createDialog() {
            View layout = View.inflate(IconEditActivity.this, R.layout.select_application_main,
                    null);

            ApplicationEditAdapter mEditApplicationAdapter = new ApplicationEditAdapter();
            GridView appGridView = (GridView) layout.findViewById(R.id.applictaion_list);

            appGridView.setAdapter(mEditApplicationAdapter);
            appGridView.setOnItemClickListener(mEditApplicationAdapter);

            Dialog dialog = new Dialog(IconEditActivity.this, R.style.Theme_Dialog_NoTitleBar);
            dialog.setContentView(layout);
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            return dialog;
        }

        public void onCancel(DialogInterface dialog) {
            cleanup();
        }

        public void onDismiss(DialogInterface dialog) {
        }

        private void cleanup() {
            try {
                dismissDialog(DIALOG_SELECT_APPLICATION);
            } catch (Exception e) {
                // An exception is thrown if the dialog is not visible, which is
                // fine
            }
        }
    }

    /**
     * Holds the two child views of a list row so they are found only once.
     */
    class ViewHolder {
        TextView mTitleView;
        ImageView mIconView;
    }

    /**
     * One row of the app list, either an application or an action.
     */
    class AppListItem {
        int mItemType = ITEM_TYPE_APPLICATION;
        String mTitle = null;
        Drawable mIcon = null;
        String mPackageName = null;
        String mActivityName = null;
        String mActionName = null;
        ResolveInfo mInfo = null;
        Intent mIntent = null;

        /**
         * Action row: the title, icon and action name are known up front.
         */
        public AppListItem(int type, String title, Drawable icon, String action) {
            this.mItemType = type;
            this.mTitle = title;
            this.mIcon = icon;
            this.mActionName = action;
        }

        /**
         * Application row: only the component is known here, and the title, icon and intent are
         * filled in later.
         */
        public AppListItem(ResolveInfo info) {
            this.mInfo = info;
            mPackageName = info.activityInfo.packageName;
            mActivityName = info.activityInfo.name;
        }
    }

    /**
     * Applies the chosen row. Both change fields are cleared first, so only the intent or only the
     * action name ends up set. Title and icon are applied only when both exist, and then the app
     * list closes.
     */
    public Handler mUpdateInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            mChangeIntent = null;
            mChangeActionName = null;
            AppListItem info = (AppListItem) msg.obj;
            if (info.mTitle != null && info.mIcon != null) {
                updateFromEditItemInfo(info.mTitle, info.mIcon);
            }

            if (info.mItemType == ITEM_TYPE_APPLICATION) {
                mChangeIntent = info.mIntent;
            } else {
                mChangeActionName = info.mActionName;
            }
            mSelectAppItem = info;
            dismissDialog(DIALOG_SELECT_APPLICATION);
        }
    };

    /**
     * 아이콘 변경을 위한 Dialog
     */
    protected class IconTypeDialog implements DialogInterface.OnClickListener,
            DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
            AdapterView.OnItemClickListener {
        /**
         * Icon source menu. Its entries are matched by their displayed text in onItemClick.
         */
        private Dialog mIconTypeDialog = null;
        private IconTypeAdapter mAdapter = null;
        LayoutInflater mInflater = null;
        private Context context;

        /**
         * Keeps the context for string lookups and fills the menu before the list is inflated.
         */
        Dialog createDialog(Context context) {

            this.context = context;
            initAdapter();
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.icon_edit_image_layout, null);
            ListView listView = (ListView) v.findViewById(R.id.list);
            listView.setAdapter(mAdapter);

            Dialog dialog = new Dialog(IconEditActivity.this, R.style.Theme_Dialog_NoTitleBar);
            dialog.setContentView(v);
            listView.setOnItemClickListener(this);

            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);

            mIconTypeDialog = dialog;
            return dialog;
        }

        /**
         * Back or a touch outside closes the menu through its managed id.
         */
        public void onCancel(DialogInterface dialog) {
            cleanup();
        }

        public void onClick(DialogInterface dialog, int which) {
        }

        public void onDismiss(DialogInterface dialog) {
        }

        private void cleanup() {
            dismissDialog(DIALOG_ICON_TYPE);
        }

        /**
         * Order is fixed: the two picture sources first, the restore option only when a source for
         * the original icon exists, and the theme icon last. For a shortcut outside the drawer, a
         * component is needed on the chosen or default intent. For an action, only a newly chosen
         * app counts. For a user folder, restore is always offered.
         */
        public void initAdapter() {
            IconItemInfo itemInfo = mEditItemInfo;

            if (mAdapter == null) {
                mAdapter = new IconTypeAdapter(IconEditActivity.this,
                        R.layout.icon_edit_image_item);
            }
            // Cleared each time, so repeated showings do not duplicate entries.
            mAdapter.clear();
            mAdapter.add(getString(R.string.shortcuts_select_picture));
            mAdapter.add(getString(R.string.shortcuts_crop_picture));

            if ((itemInfo.itemType == Favorites.ITEM_TYPE_USER_FOLDER
                    || itemInfo.itemType == Favorites.ITEM_TYPE_SHORTCUT || itemInfo.itemType == Favorites.ITEM_TYPE_ACTION)) {
                if (itemInfo.itemType == Favorites.ITEM_TYPE_SHORTCUT) {
                    if (itemInfo.container != ItemInfo.NO_ID
                            && itemInfo.container != Favorites.CONTAINER_DRAWER) {
                        ComponentName cn = null;
                        if (mChangeIntent != null) {
                            cn = mChangeIntent.getComponent();
                        } else {
                            cn = mDefaultIntent.getComponent();
                        }

                        if (cn != null) {
                            mAdapter.add(getString(R.string.shortcuts_restore_picture));
                        }
                    }
                } else if (itemInfo.itemType == Favorites.ITEM_TYPE_ACTION) {
                    ComponentName cn = null;
                    if (mChangeIntent != null) {
                        cn = mChangeIntent.getComponent();
                    }
                    if (cn != null) {
                        mAdapter.add(getString(R.string.shortcuts_restore_picture));
                    }
                } else {
                    mAdapter.add(getString(R.string.shortcuts_restore_picture));
                }
            }

            mAdapter.add(getString(R.string.shortcuts_theme_icon));
        }

        /**
         * Every choice clears mIconRestore first, and only restore sets it again. The menu closes
         * after any choice.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mIconRestore = false;

            String msg_title = mAdapter.getItem(position);

            if (msg_title.equals(context.getString(R.string.shortcuts_select_picture))) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                IconEditActivity.this.startActivityForResult(Intent.createChooser(pickIntent,
                        "Select icon"), PICK_CUSTOM_ICON);
            } else if (msg_title.equals(context.getString(R.string.shortcuts_crop_picture))) {
                // Asks a cropper for a square of mIconSize pixels, returned inline;
                // PICK_CUSTOM_PICTURE reads it from the data extra.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                int imageSize = mIconSize;
                int aspectX = imageSize;
                int aspectY = imageSize;

                intent.putExtra("crop", "true");
                intent.putExtra("outputX", aspectX);
                intent.putExtra("outputY", aspectY);
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("return-data", true);
                IconEditActivity.this.startActivityForResult(intent, PICK_CUSTOM_PICTURE);
            } else if (msg_title.equals(context.getString(R.string.shortcuts_restore_picture))) {
                Bitmap orgBitmap;

                // Restore only changes the preview. Shortcuts and actions take the cached icon of
                // the effective intent. A user folder clears the item's own icon so the preview falls
                // back to its default.
                switch (mEditItemInfo.itemType) {
                    case Favorites.ITEM_TYPE_SHORTCUT:
                    case Favorites.ITEM_TYPE_ACTION:
                        Intent intent;
                        if (mChangeIntent != null) {
                            intent = mChangeIntent;
                        } else {
                            intent = mDefaultIntent;
                        }
                        orgBitmap = mIconCache.getIcon(intent);
                        shortcutPreview.setCompoundDrawablesWithIntrinsicBounds(null,
                                new FastBitmapDrawable(orgBitmap), null, null);
                        break;

                    case Favorites.ITEM_TYPE_USER_FOLDER:
                        mEditItemInfo.setIcon(null);
                        shortcutPreview.updateFromItemInfo(mIconCache, mEditItemInfo);
                        break;
                }
                mIconRestore = true;
            } else if (msg_title.equals(context.getString(R.string.shortcuts_theme_icon))) {
                // The theme grid opens before this menu is closed below.
                showSeleteThemeDialog();
            }

            cleanup();
        }
    };

    /**
     * List adapter for the icon menu. Rows show only the entry text.
     */
    public class IconTypeAdapter extends ArrayAdapter<String> {
        Context context = null;

        public IconTypeAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.context = context;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LinearLayout itemView;

            if (view != null) {
                // 겹치거나 스크롤시 들어온다
                itemView = (LinearLayout) view;
            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = (LinearLayout) inflater.inflate(R.layout.icon_edit_image_item, null);
            }

            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            TextView itemTitle = (TextView) itemView.findViewById(R.id.title);
            String currentItem = getItem(position);
            itemTitle.setText(currentItem);

            return itemView;
        }
    }

    /**
     * Pairs a theme icon resource name with its drawable. The one-argument constructor leaves the
     * drawable null.
     */
    class ThemeIconItem {
        String mIconResName;

        Drawable mIconDrawable;

        ThemeIconItem(String iconResName, Drawable icon) {
            mIconResName = iconResName;
            mIconDrawable = icon;
        }

        ThemeIconItem(String iconResName) {
            this.mIconResName = iconResName;
        }

        public String getIconResName() {
            return mIconResName;
        }

        public Drawable getIconDrawable() {
            return mIconDrawable;
        }
    }

    class ThemeIconGridViewAdapter extends BaseAdapter {

        private ArrayList<ThemeIconItem> mThemeIcon;

        public ThemeIconGridViewAdapter() {
            init();
        }

        /**
         * Skips theme indexes without a drawable, so grid positions can differ from theme indexes.
         * The name stored with each item is what OK sends.
         */
        public void init() {
            mThemeIcon = new ArrayList<ThemeIconItem>();
            int themeIconCount = launcherApp.getThemeIconCount();

            for (int i = 0; i < themeIconCount; i++) {
                String iconRef = launcherApp.getThemeIconName(i);
                Drawable icon = launcherApp.getThemeIcon(i);
                if (icon != null) {
                    mThemeIcon.add(new ThemeIconItem(iconRef, icon));
                }
            }
        }

        @Override
        public int getCount() {
            return mThemeIcon.size();
        }

        @Override
        public Object getItem(int position) {
            return mThemeIcon.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;

            ThemeIconItem item = (ThemeIconItem) getItem(position);
            Drawable icon = item.getIconDrawable();

            if (convertView == null) {
                iv = new ImageView(IconEditActivity.this);
                // Cells are a fixed 72 by 72 pixels, independent of mIconSize.
                iv.setLayoutParams(new GridView.LayoutParams(72, 72));
                iv.setAdjustViewBounds(false);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                iv = (ImageView) convertView;
            }
            iv.setImageDrawable(icon);

            return iv;
        }
    }

    /**
     * Orders apps by their icon cache titles using the default locale's collation rules, so the
     * list reads alphabetically for the current language.
     */
    private Comparator<ResolveInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return new Comparator<ResolveInfo>() {
            public final int compare(ResolveInfo a, ResolveInfo b) {
                return collator.compare(mIconCache.getTitle(new ComponentName(a.activityInfo.packageName, a.activityInfo.name), a),
                        mIconCache.getTitle(new ComponentName(b.activityInfo.packageName, b.activityInfo.name), b));
            }
        };
    }
}
