package com.jallara.launcherlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.engine.JallaraAsset;
import com.jallara.engine.JallaraGLSurfaceView;
import com.jallara.engine.JallaraSoundEffect;
import com.jallara.engine.JallaraTimerManager;
import com.jallara.launcherlib.actions.RunActionActivity;
import com.jallara.launcherlib.appdb.AppDB;
import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.packet.PacketInterfaceFactory;
import com.jallara.launcherlib.quickactionbar.ActionItem;
import com.jallara.launcherlib.quickactionbar.SimpleQuickAction;
import com.jallara.launcherlib.settings.DeskSetInfoPreferences;
import com.jallara.launcherlib.settings.LauncherSettings.Favorites;
import com.jallara.launcherlib.settings.Preferences;
import com.jallara.launcherlib.settings.SettingsActivity;
import com.jallara.launcherlib.widget.JallaraWidgetHostView;
import com.jallara.launcherlib.widget.JallaraWidgetInfo;
import com.jallara.launcherlib.widget.JallaraWidgetManager;
import com.jallara.xai.XQContentsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: desks of icons (Workspace of CellLayouts) drawn by the 3D engine, the dock, the
 * app drawer and the item popup.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "Launcher";

	/** Columns and rows of a desk or drawer page, indexed by the cell arrangement setting. */
	public static int[][] CellArrangementValue = { { 4, 4 }, { 4, 5 }, { 5, 5 } };

	private static final int DEFAULT_SCREEN_COUNT = 5;

	/** The dock's views by cell, in R.array.hotseats order. */
	private static final int[] DOCK_VIEW_IDS = { R.id.normal_phone_layout, R.id.normal_contacts_layout,
			R.id.normal_app_layout, R.id.normal_message_layout, R.id.normal_browser_layout };

	private static Launcher sInstance;

	private LauncherModel mModel;
	private IconCache mIconCache;
	private AppDB mAppDB;

	Workspace mWorkspace;
	private ScreenIndicator mScreenIndicator;
	private AllApps2D mAllAppsGrid;
	private DragController mDragController;
	private XAIManager mXAIManager;
	private JallaraGLSurfaceView mGLView;
	private ImageView mCoverageBackView;
	private ProgressDialog mThemeProgress;
	private SimpleQuickAction mQuickAction;

	public JallaraAsset sptAsset;

	boolean mDrawerIconEdit = true;
	private boolean mPaused = true;

	View mDockPhone;
	View mDockContact;
	View mDockNormalHome;
	View mDockMessage;
	View mDockBrower;

	public static Launcher getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;

		LauncherApplication app = (LauncherApplication) getApplication();
		mModel = app.setLauncher(this);
		Preferences.getInstance().setLauncher(this);
		mIconCache = app.getIconCache();
		mAppDB = app.getAppDB();
		app.loadTheme();
		loadDeskSetType();

		sptAsset = JallaraAsset.getInstance(this);
		JallaraSoundEffect.getInstance(this);

		setContentView(R.layout.launcher);
		setupViews();
		startAppWidgetHost();

		mModel.startLoader(this, true);
		startProtocol();
	}

	private void setupViews() {
		mDragController = new DragController(this);

		mWorkspace = (Workspace) findViewById(R.id.workspace);
		mScreenIndicator = (ScreenIndicator) findViewById(R.id.screen_indicator);
		mWorkspace.setIndicator(mScreenIndicator);
		mWorkspace.setDragController(mDragController);
		((DeleteZone) findViewById(R.id.delete_zone)).setDragController(mDragController);
		mWorkspace.setOnLongClickListener(this);
		mXAIManager = new XAIManager(this);
		mXAIManager.setWorkspace(mWorkspace);
		createScreens(getDeskScreenCount());

		mAllAppsGrid = (AllApps2D) findViewById(R.id.all_apps_view);
		mAllAppsGrid.setLauncher(this);
		mAllAppsGrid.setDragController(mDragController);
		mAllAppsGrid.setVisibility(View.GONE);

		mDockPhone = findViewById(R.id.normal_phone_layout);
		mDockContact = findViewById(R.id.normal_contacts_layout);
		mDockNormalHome = findViewById(R.id.normal_app_layout);
		mDockMessage = findViewById(R.id.normal_message_layout);
		mDockBrower = findViewById(R.id.normal_browser_layout);

		mCoverageBackView = new ImageView(this);
		mCoverageBackView.setVisibility(View.GONE);
		addContentView(mCoverageBackView, new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		// inflated with this launcher as its context, the GL view made it its renderer's agent
		mGLView = (JallaraGLSurfaceView) findViewById(R.id.glview);

		applyThemeToViews();
	}

	/**
	 * The screen count of the current desk set, which is stored with the default count when it
	 * is not saved yet. A store that cannot be read gives 0, and then the default count.
	 */
	private int getDeskScreenCount() {
		DeskSetInfoPreferences.initDeskSetInfo(this, DeskSetManager.deskSetType);
		DeskSetManager.deskSetCount = DeskSetInfoPreferences.getDeskSetCount(this);
		int count = DeskSetInfoPreferences.getScreenCount(this, DeskSetManager.deskSetType);
		return count > 0 ? count : DEFAULT_SCREEN_COUNT;
	}

	/**
	 * The workspace keeps its indicator's page count and its current screen in range as desks
	 * come and go.
	 */
	private void createScreens(int count) {
		while (mWorkspace.getChildCount() > count) {
			mWorkspace.removeViewAt(mWorkspace.getChildCount() - 1);
		}
		while (mWorkspace.getChildCount() < count) {
			CellLayout screen = (CellLayout) getLayoutInflater().inflate(R.layout.workspace_screen, mWorkspace, false);
			mWorkspace.addView(screen);
		}
	}

	/**
	 * Theme drawables that the launcher's own views show.
	 */
	private void applyThemeToViews() {
		LauncherApplication app = (LauncherApplication) getApplication();
		mWorkspace.setNormalOutlineFrameDrawable(app.getThemeDeskNormalFrame());
		mWorkspace.setEditOutlineFrameDrawable(app.getThemeDeskEditFrame());
		mScreenIndicator.setItemDrawable(app.getThemeDeskIndicator());
		mAllAppsGrid.setIndicatorDrawable(app.getThemeDrawerIndicator());
		mAllAppsGrid.applyThemeBorder(app.getThemeDrawerItemBorder());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		mGLView.onResume();
		JallaraTimerManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
		mGLView.onPause();
		JallaraTimerManager.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JallaraTimerManager.getInstance().removeAllTimer();
		JallaraSoundEffect.getInstance(this).deinit();
		sptAsset.deinit();
		mAppWidgetHost.stopListening();
		JallaraWidgetManager.getInstance(this).deinit();
	}

	@Override
	public void onBackPressed() {
		if (isAllAppsVisible()) {
			closeAllApps(true);
		} else if (mXAIManager.isScreenSelectorActivated()) {
			mXAIManager.dispatchBackPressed();
		} else if (!mWorkspace.isScreenMode(SmartWorkspace.SCREEN_NORMAL_MODE)) {
			setScreenMode(SmartWorkspace.SCREEN_NORMAL_MODE, true);
		}
	}

	// ---- binding, called by LauncherModel ----

	/**
	 * Clears the desks before a reload binds them again.
	 */
	void startBinding() {
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			((CellLayout) mWorkspace.getChildAt(i)).removeAllViews();
		}
	}

	/**
	 * Shows the desk and dock items.
	 */
	void bindItems(List<ItemInfo> items) {
		for (ItemInfo item : items) {
			TextView dock = getDockView(item);
			if (dock != null) {
				bindDockItem(dock, (IconItemInfo) item);
			} else if (item.container == Favorites.CONTAINER_DESKTOP && item instanceof IconItemInfo) {
				if (item.screen < mWorkspace.getChildCount()) {
					mWorkspace.addInScreen(createShortcut((IconItemInfo) item), item.screen, item.cellX, item.cellY,
							item.spanX, item.spanY);
				}
			} else if (item.container == Favorites.CONTAINER_DESKTOP) {
				bindDeskWidget(item);
			}
		}
	}

	/**
	 * The dock view of a dock item; null for an item that is not in the dock's five slots.
	 */
	private TextView getDockView(ItemInfo info) {
		if (info.container != Favorites.CONTAINER_DOCKBAR || info.cellX >= DOCK_VIEW_IDS.length) {
			return null;
		}
		return (TextView) findViewById(DOCK_VIEW_IDS[info.cellX]);
	}

	/**
	 * A dock view shows its item's icon and title and runs it on a click.
	 */
	private void bindDockItem(TextView dock, IconItemInfo info) {
		dock.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(info.getIcon(mIconCache)), null, null);
		dock.setText(info.getTitle(mIconCache));
		dock.setTag(info);
		dock.setOnClickListener(this);
		dock.setOnLongClickListener(this);
	}

	void bindAllApplications(ArrayList<ShortcutInfo> apps) {
		mAllAppsGrid.setApps(apps);
	}

	/**
	 * A desk icon for the item; a click runs it, a long press shows its popup.
	 */
	View createShortcut(IconItemInfo info) {
		BubbleTextView favorite = (BubbleTextView) getLayoutInflater().inflate(R.layout.application, null, false);
		favorite.updateFromItemInfo(mIconCache, info);
		favorite.setTag(info);
		favorite.setOnClickListener(this);
		favorite.setOnLongClickListener(this);
		return favorite;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof ShortcutInfo) {
			startActivitySafely(((ShortcutInfo) tag).intent, tag);
		} else if (tag instanceof ActionInfo) {
			startActivitySafely(((ActionInfo) tag).getIntent(), tag);
		} else if (tag instanceof FolderInfo) {
			openFolder((FolderInfo) tag);
		}
	}

	/**
	 * A long press on a desk item shows its popup (a widget has none) and starts dragging it; on the
	 * bare desk it opens edit mode, and in edit mode the add dialog.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v == mWorkspace) {
			if (mWorkspace.isScreenMode(SmartWorkspace.SCREEN_EDIT_MODE)) {
				showAddDialog();
			} else {
				setScreenMode(SmartWorkspace.SCREEN_EDIT_MODE, true);
			}
			return true;
		}
		Object tag = v.getTag();
		if (tag instanceof IconItemInfo) {
			showSimpleActions((IconItemInfo) tag, v, null);
		}
		// an app widget may report the same press twice (its own check and View's)
		if (tag instanceof ItemInfo && v.getParent() instanceof CellLayout && !mDragController.isDragging()) {
			mWorkspace.startDrag(v);
		}
		return tag instanceof ItemInfo;
	}

	/**
	 * Starts the app; a launch of a component is counted in AppDB.
	 */
	void startActivitySafely(Intent intent, Object tag) {
		if (intent == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			if (tag instanceof ShortcutInfo && intent.getComponent() != null) {
				mAppDB.increaseLaunchCounter(intent.getComponent());
				if (Preferences.getInstance().getDrawerSortOrder() != Preferences.SORT_BY_TITLE) {
					mAllAppsGrid.sort(true);
				}
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Unable to launch. tag=" + tag + " intent=" + intent, e);
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Launcher does not have the permission to launch " + intent, e);
		}
	}

	// ---- item popup ----

	void showSimpleActions(final IconItemInfo info, final View anchor, Object unused) {
		final SimpleQuickAction qa = new SimpleQuickAction(anchor);
		for (final ItemInfo.EditAction action : info.getAvailableSimpleActions(anchor, this)) {
			ActionItem item = new ActionItem();
			item.setTitle(action.getTitleResourceId() != 0 ? getString(action.getTitleResourceId())
					: String.valueOf(action.getTitleString()));
			item.setIcon(action.getIconResourceId() != 0 ? getResources().getDrawable(action.getIconResourceId())
					: action.getIconDrawable());
			item.setActivate(action.getActivate());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					qa.dismiss();
					info.executeAction(action, anchor, Launcher.this);
				}
			});
			qa.addActionItem(item);
		}
		mQuickAction = qa;
		qa.show();
	}

	public void menuClose() {
		if (mQuickAction != null && mQuickAction.isShowing()) {
			mQuickAction.dismiss();
		}
		mQuickAction = null;
	}

	boolean getDeskSimpleEdit() {
		return true;
	}

	// ---- drawer ----

	AllAppsView getAllAppsView() {
		return mAllAppsGrid;
	}

	boolean isAllAppsVisible() {
		return mAllAppsGrid.getVisibility() == View.VISIBLE;
	}

	/**
	 * Opened from edit mode, the drawer is add mode's panel (Workspace.onChangedScreenMode).
	 */
	void showAllApps(boolean animated) {
		if (mWorkspace.isScreenMode(SmartWorkspace.SCREEN_EDIT_MODE)) {
			setScreenMode(SmartWorkspace.SCREEN_ADD_MODE, animated);
		} else {
			mAllAppsGrid.showGrid(true, animated);
		}
	}

	void closeAllApps(boolean animated) {
		if (isAllAppsVisible()) {
			mAllAppsGrid.zoom(0.0f, animated);
			hideSoftKeyBoard(mAllAppsGrid.getSearchView());
		}
	}

	/**
	 * AllApps2D tells when its zoom finished: 0 closed, 1 open.
	 */
	void zoomed(float zoom) {
		if (zoom == 0.0f) {
			mAllAppsGrid.setVisibility(View.GONE);
			// add mode's panel closed (back key): the desks go back to normal
			if (mWorkspace.getChangingScreenMode() == SmartWorkspace.SCREEN_ADD_MODE) {
				setScreenMode(SmartWorkspace.SCREEN_NORMAL_MODE, true);
			}
		}
	}

	void hideSoftKeyBoard(EditText e) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
	}

	boolean useAntialise() {
		return true;
	}

	// ---- desk ----

	public Workspace getWorkspace() {
		return mWorkspace;
	}

	int getCurrentScreen() {
		return mWorkspace.getCurrentScreen();
	}

	/**
	 * Through SmartWorkspace's handler, whose message codes are the modes (1 normal, 2 edit, 3 add).
	 */
	void setScreenMode(int mode, boolean animate) {
		Handler handler = mWorkspace.getMessageHandler();
		handler.dispatchMessage(handler.obtainMessage(mode, animate ? 1 : 0, 0));
	}

	void openFolder(FolderInfo info) {
		closeFolder();
		if (info instanceof UserFolderInfo) {
			UserFolder folder = UserFolder.fromXml(this);
			folder.bind(info);
			mWorkspace.openFolder(folder);
		}
	}

	void closeFolder() {
		Folder folder = mWorkspace.getOpenFolder();
		if (folder != null) {
			folder.close();
		}
	}

	/**
	 * Takes the item's view off its desk, the item out of its folder, or a dock item off its dock
	 * view (left as a dock slot without a row is shown at start).
	 */
	void removeDesktopItem(ItemInfo info) {
		TextView dock = getDockView(info);
		if (dock != null) {
			dock.setCompoundDrawables(null, null, null, null);
			dock.setText(null);
			dock.setTag(null);
			mXAIManager.getDockMenu().updateIcons();
			return;
		}
		ItemInfo folder = mModel.getItemInfoById(info.container);
		if (folder instanceof UserFolderInfo) {
			((UserFolderInfo) folder).remove((ShortcutInfo) info);
			refreshDeskIcon(folder);
			return;
		}
		View v = mWorkspace.findViewForInfo(info);
		if (v != null) {
			mWorkspace.removeItem(v);
		}
	}

	/**
	 * The popup's create-shortcut action: a copy of the drawer app on the first free cell of the
	 * current desk.
	 */
	void AddShortcut(ShortcutInfo info) {
		int screen = mWorkspace.getCurrentScreen();
		int[] cell = mWorkspace.findVacantCell(screen, 1, 1);
		if (cell == null) {
			Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
			return;
		}
		onDropToDesk(info, screen, cell[0], cell[1]);
	}

	/**
	 * A new item dropped on a free desk cell (a drawer app): a copy is stored and shown there.
	 */
	void onDropToDesk(ItemInfo info, int screen, int cellX, int cellY) {
		IconItemInfo item = copyForDesk(info);
		if (item == null) {
			return;
		}
		mModel.addItemToDatabase(this, item, Favorites.CONTAINER_DESKTOP, screen, cellX, cellY);
		mWorkspace.addInScreen(createShortcut(item), screen, cellX, cellY, 1, 1);
	}

	private static IconItemInfo copyForDesk(ItemInfo info) {
		if (!(info instanceof ShortcutInfo)) {
			return null;
		}
		ShortcutInfo item = new ShortcutInfo((ShortcutInfo) info);
		item.id = ItemInfo.NO_ID;
		return item;
	}

	/**
	 * A desk item the workspace moved to another cell.
	 */
	void onDeskItemMoved(ItemInfo info, int screen, int cellX, int cellY) {
		info.container = Favorites.CONTAINER_DESKTOP;
		info.screen = screen;
		info.cellX = cellX;
		info.cellY = cellY;
		mModel.updateItemInDatabase(this, info);
	}

	/**
	 * An app dropped on a user folder's icon goes into the folder: a drawer app as a new row, a desk
	 * item by moving its row.
	 */
	void onDropToFolder(UserFolderInfo folder, ShortcutInfo item) {
		if (item.id == ItemInfo.NO_ID || item.container != Favorites.CONTAINER_DESKTOP) {
			item = (ShortcutInfo) copyForDesk(item);
			mModel.addItemToDatabase(this, item, folder.id, 0, 0, 0);
		} else {
			item.container = folder.id;
			mModel.updateItemInDatabase(this, item);
		}
		folder.add(item);
		refreshDeskIcon(folder);
	}

	private void refreshDeskIcon(ItemInfo info) {
		View v = mWorkspace.findViewForInfo(info);
		if (v instanceof BubbleTextView) {
			((BubbleTextView) v).updateFromItemInfo(mIconCache, (IconItemInfo) info);
		}
	}

	void UninstallPackage(String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
		startActivity(intent);
	}

	String getPackageNameFromIntent(Intent intent) {
		if (intent == null) {
			return null;
		}
		ComponentName cn = intent.getComponent();
		return cn != null ? cn.getPackageName() : intent.getPackage();
	}

	/**
	 * Runs one of R.array.hotseats' launcher actions by its lower-case name.
	 */
	public void runLauncherAction(String actionName) {
		if ("appdrawer".equals(actionName)) {
			showAllApps(true);
		} else if ("phone".equals(actionName)) {
			startActivitySafely(new Intent(Intent.ACTION_DIAL), actionName);
		} else if ("contacts".equals(actionName)) {
			startActivitySafely(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CONTACTS), actionName);
		} else if ("message".equals(actionName)) {
			startActivitySafely(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING), actionName);
		} else if ("browser".equals(actionName)) {
			startActivitySafely(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER), actionName);
		}
	}

	// ---- settings ----

	public void startSettingsActivity() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	void startSettingsActivityForResult(int requestCode) {
		startActivityForResult(new Intent(this, SettingsActivity.class), requestCode);
	}

	/**
	 * A setting changed in the settings screen takes effect here.
	 */
	public void applySetting(String key) {
		Preferences pref = Preferences.getInstance();
		if (Preferences.KEY_DRAWER_SORT.equals(key)) {
			mAllAppsGrid.sort(false);
		} else if (Preferences.KEY_DRAWER_CELL_ARRANGEMENT.equals(key)) {
			mAllAppsGrid.setApps(new ArrayList<ShortcutInfo>(mModel.mAllApps));
		} else if (Preferences.KEY_SCREEN_CELL_ARRANGEMENT.equals(key)) {
			mModel.startLoader(this, false);
		} else if (Preferences.KEY_TRANSITION_EFFECT.equals(key)) {
			mWorkspace.setTransitionEffect(pref.getSelectTransitionEffect());
		} else if (Preferences.KEY_TRANSITION_EFFECT_DRAWER.equals(key)) {
			mAllAppsGrid.setTransitionEffect(pref.getSelectTransitionEffectForDrawer());
		} else if (Preferences.KEY_DESK_INDICATOR_VISIBLE.equals(key)) {
			mScreenIndicator.setVisibility(pref.getDeskIndicatorVisible() ? View.VISIBLE : View.INVISIBLE);
		} else if (Preferences.KEY_SELECT_WALLPAPER.equals(key)) {
			applyTheme();
		}
	}

	/**
	 * The desk set's saved name and screen count are applied to the desks.
	 */
	void changeDeskSetInfo(int deskSetIndex) {
		DeskSetManager.deskSetCount = DeskSetInfoPreferences.getDeskSetCount(this);
		if (deskSetIndex == DeskSetManager.deskSetType) {
			changeDeskSet();
		}
	}

	/**
	 * The desk type changed: the desks of that set are shown.
	 */
	public void changeDeskSet() {
		createScreens(getDeskScreenCount());
		mModel.startLoader(this, false);
	}

	// ---- accessors ----

	public LauncherModel getModel() {
		return mModel;
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public AppDB getAppDB() {
		return mAppDB;
	}

	public XAIManager getXAIManager() {
		return mXAIManager;
	}

	JallaraGLSurfaceView getGLSurfaveView() {
		return mGLView;
	}

	public int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getDeviceHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The engine's layer space is laid out for a 480x800 screen; these give layer units per pixel.
	 */
	public float getRateWidth() {
		return 480.0f / getDeviceWidth();
	}

	public float getRateHeight() {
		return 800.0f / getDeviceHeight();
	}

	boolean isPaused() {
		return mPaused;
	}

	String getThemeTitle() {
		return ((LauncherApplication) getApplication()).getThemeTitle();
	}

	Drawable getThemeFolderIconDrawable() {
		return ((LauncherApplication) getApplication()).getThemeFolderIcon();
	}

	Drawable getDeskItemBorder() {
		return ((LauncherApplication) getApplication()).getThemeDeskItemBorder();
	}

	Drawable getDrawerItemBorder() {
		return ((LauncherApplication) getApplication()).getThemeDrawerItemBorder();
	}

	/**
	 * The theme's preview image, named by the saved theme preview resource.
	 */
	Drawable getThemePreviewDrawable() {
		LauncherApplication app = (LauncherApplication) getApplication();
		android.content.res.Resources res = app.getThemePackageResources();
		int id = res.getIdentifier(app.getThemePreviewDrawableString(), "drawable", app.getThemePackageName());
		return id != 0 ? res.getDrawable(id) : null;
	}

	// ---- engine ----

	public void setXQContentsView(XQContentsView v) {
		mXAIManager.setContentsView(v);
	}

	public void requestRenderGLView() {
		mGLView.requestRender();
	}

	public void pauseAnimations() {
		mXAIManager.pauseAnimations();
	}

	public void resumeAnimations() {
		mXAIManager.resumeAnimations();
	}

	public boolean isLiveWallpaper() {
		return false;
	}

	/**
	 * The renderer calls this once its surface exists. Nothing in this app holds signals back for
	 * the engine (JallaraConst's SIGNAL_ codes are sent nowhere), so there is nothing to flush.
	 */
	public void flushSignals() {
	}

	/**
	 * The engine hands over its last frame (RGBA rows, bottom row first); it covers the GL view
	 * until clearCoverageBackView.
	 */
	public void SetCaptureLastScene(int width, int height, byte[] pixels) {
		int[] colors = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = ((height - 1 - y) * width + x) * 4;
				colors[y * width + x] = ((pixels[i + 3] & 0xff) << 24) | ((pixels[i] & 0xff) << 16)
						| ((pixels[i + 1] & 0xff) << 8) | (pixels[i + 2] & 0xff);
			}
		}
		final Bitmap b = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCoverageBackView.setImageBitmap(b);
				mCoverageBackView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void clearCoverageBackView(final int n) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCoverageBackView.setVisibility(View.GONE);
				mCoverageBackView.setImageBitmap(null);
			}
		});
	}

	public void dismissThemeProgress(int n) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mThemeProgress != null) {
					mThemeProgress.dismiss();
					mThemeProgress = null;
				}
			}
		});
	}

	/**
	 * The widget chosen in WidgetStorageActivity goes on the current desk: on the cells its config
	 * names when they are free, otherwise on the first free block of its size. It is stored and
	 * shown through JallaraWidgetManager.
	 */
	public void addJallaraWidget(JallaraWidgetInfo info) {
		int screen = mWorkspace.getCurrentScreen();
		info.spanX = info.spanXY[0];
		info.spanY = info.spanXY[1];
		int[] cell = info.cellXY;
		if (!((CellLayout) mWorkspace.getChildAt(screen)).isVacant(cell[0], cell[1], info.spanX, info.spanY, null)) {
			cell = mWorkspace.findVacantCell(screen, info.spanX, info.spanY);
		}
		if (cell == null) {
			Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
			return;
		}
		mModel.addItemToDatabase(this, info, Favorites.CONTAINER_DESKTOP, screen, cell[0], cell[1]);
		bindDeskWidget(info);
	}

	/**
	 * The screen selector shows every desk: each Jallara widget takes a fresh snapshot of its
	 * scene (on the GL thread, at the next frame).
	 */
	public void showAllJallaraWidget() {
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			ViewGroup desk = (ViewGroup) mWorkspace.getChildAt(i);
			for (int j = 0; j < desk.getChildCount(); j++) {
				if (desk.getChildAt(j) instanceof JallaraWidgetHostView) {
					((JallaraWidgetHostView) desk.getChildAt(j)).updateViewSnapshot();
				}
			}
		}
		requestRenderGLView();
	}

	/**
	 * A Jallara widget's touch down turns this on: the rest of the gesture also goes to the GL
	 * view, where the widget's scene runs (see dispatchTouchEvent).
	 */
	public void setGLViewTouchEventEnable(boolean enable) {
		mGLViewTouchEventEnable = enable;
	}

	// ---- server ----

	/**
	 * The update step (PacketUpdate -> LauncherNotification.updateProcess) posts here, 10 s later,
	 * a message whose Bundle holds the new version's "URL": the launcher offers the update and
	 * opens that URL when the user accepts.
	 */
	public Handler versionCheckHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			final String url = msg.getData().getString("URL");
			// the server's link is opened only as an https or market link
			if (!url.startsWith("https://") && !url.startsWith("market://"))
				return;
			new AlertDialog.Builder(Launcher.this)
					.setIcon(R.drawable.ic_launcher_home)
					.setTitle(R.string.launcher_update_title)
					.setMessage(R.string.launcher_update_content)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivitySafely(intent, null);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		}
	};

	/**
	 * HttpSender builds its one factory from the launcher; the packets keep no launcher and reach
	 * the current one through getInstance() when they run.
	 */
	public PacketInterfaceFactory makePacketInterfaceFactory() {
		return new PacketInterfaceFactory();
	}

	private static final long PROTOCOL_START_DELAY = 3000;

	/**
	 * Call at the end of onCreate, after the model's loader has been started (each *Delay task
	 * waits while the drawer apps are loading, then asks the service).
	 * Without a uid only the activation is sent: PacketActivation saves the uid and then starts the
	 * heartbeat alarm and the version check itself. With a uid both start here, heartbeat first:
	 * the two services share LauncherApplication's alarm flag and the heartbeat start gives up
	 * when it is already set (the tasks run one after another on AsyncTask's serial executor, so
	 * the service sees the heartbeat start first).
	 */
	private void startProtocol() {
		if (ProtocolUtil.getUid().length() == 0) {
			ProtocolUtil.startActivationActionDelay(PROTOCOL_START_DELAY);
		} else {
			ProtocolUtil.startHeartbeatActionDelay(PROTOCOL_START_DELAY);
			ProtocolUtil.startVersionCheckActionDelay(PROTOCOL_START_DELAY);
		}
	}

	// ---- handlers ----

	/**
	 * 1: dock item click (arg1 = the dock view's id), 2: dock item long press, 3: redraw.
	 */
	private final Handler mMainThreadServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				findViewById(msg.arg1).performClick();
				break;
			case 2:
				findViewById(msg.arg1).performLongClick();
				break;
			case 3:
				requestRenderGLView();
				break;
			}
		}
	};

	Handler getMainThreadServiceHandler() {
		return mMainThreadServiceHandler;
	}

	/**
	 * 1: a theme is being applied; shows the progress until the engine has drawn it and reloads the
	 * theme.
	 */
	Handler mThemeProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && mThemeProgress == null) {
				mThemeProgress = ProgressDialog.show(Launcher.this, null, getString(R.string.pdialog_msg_apply_theme), true);
			}
			if (msg.what == 1) {
				applyTheme();
			}
		}
	};

	/** Re-applies the theme's desk icons; LauncherApplication retries while the theme is missing. */
	Handler retryThemeDeskIconApplyCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			applyTheme();
		}
	};

	/**
	 * While a drag runs the drag controller takes the touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onDragTouch(ev);
		if (mDragController.dispatchTouchEvent(ev)) {
			if (mGLViewTouchEventEnable) {
				// the drag took the gesture over: the GL view's part of it ends
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				forwardTouchToGLView(cancel);
				cancel.recycle();
			}
			return true;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		forwardTouchToGLView(ev);
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mXAIManager.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/** The drawer's bottom bar asks for these through showDialog. */
	static final int DIALOG_HISTORY = 3;
	static final int DIALOG_RUNNING_APPS = 4;
	static final int DIALOG_DRAWER_SORT = 241;

	/** How many recently launched apps the history dialog lists. */
	private static final int HISTORY_SIZE = 10;

	/**
	 * The drawer's dialogs, built anew each time they are shown (a dismissed one is removed), so
	 * they show the current order, history and running apps.
	 */
	@Override
	protected android.app.Dialog onCreateDialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == DIALOG_DRAWER_SORT) {
			final String[] values = getResources().getStringArray(R.array.settings_sorting_values);
			int checked = java.util.Arrays.asList(values).indexOf(
					Integer.toString(Preferences.getInstance().getDrawerSortOrder()));
			builder.setTitle(R.string.title_select_drawer_sort).setSingleChoiceItems(R.array.settings_sorting_names,
					checked, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Preferences.getInstance().setDrawerSortOrder(Integer.parseInt(values[which]));
							mAllAppsGrid.sort(false);
							dialog.dismiss();
						}
					});
		} else if (id == DIALOG_HISTORY) {
			builder.setTitle(R.string.history_title).setPositiveButton(R.string.history_delete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAppDB.clearLaunchHistory();
							if (Preferences.getInstance().getDrawerSortOrder() == Preferences.SORT_BY_RECENT_LAUNCH) {
								mAllAppsGrid.sort(false);
							}
						}
					});
			setAppList(builder, mAppDB.getLaunchHistory(HISTORY_SIZE), id);
		} else if (id == DIALOG_RUNNING_APPS) {
			final android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// the drawer's apps whose package has a running process, the launcher's own left out
			java.util.HashSet<String> packages = new java.util.HashSet<String>();
			List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
					packages.addAll(java.util.Arrays.asList(process.pkgList));
				}
			}
			packages.remove(getPackageName());
			final ArrayList<ShortcutInfo> running = new ArrayList<ShortcutInfo>();
			for (ShortcutInfo app : mModel.mAllApps) {
				if (packages.contains(app.intent.getComponent().getPackageName())) {
					running.add(app);
				}
			}
			android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
			am.getMemoryInfo(memory);
			builder.setTitle(R.string.run_title)
					.setMessage(getString(R.string.run_used_memory,
							android.text.format.Formatter.formatShortFileSize(this, memory.totalMem - memory.availMem)))
					.setPositiveButton(R.string.run_all_kill_process, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (ShortcutInfo app : running) {
								am.killBackgroundProcesses(app.intent.getComponent().getPackageName());
							}
						}
					});
			setAppList(builder, running, id);
		} else {
			return super.onCreateDialog(id);
		}
		android.app.Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(id);
			}
		});
		return dialog;
	}

	/**
	 * The dialog's list of those apps that are installed, each with its name and icon; a tap
	 * starts the app and closes the dialog.
	 */
	private void setAppList(AlertDialog.Builder builder, List<ShortcutInfo> apps, final int dialogId) {
		final ArrayList<ShortcutInfo> shown = new ArrayList<ShortcutInfo>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<android.content.pm.ResolveInfo> icons = new ArrayList<android.content.pm.ResolveInfo>();
		for (ShortcutInfo app : apps) {
			android.content.pm.ResolveInfo ri = getPackageManager().resolveActivity(app.intent, 0);
			if (ri != null) {
				shown.add(app);
				names.add(app.getTitle(mIconCache).toString());
				icons.add(ri);
			}
		}
		android.widget.ListView list = new android.widget.ListView(this);
		list.setAdapter(new RainbowAdapter(this, R.layout.dialog_item, names, icons));
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long rowId) {
				dismissDialog(dialogId);
				startActivitySafely(shown.get(position).intent, shown.get(position));
			}
		});
		builder.setView(list);
	}

	private float mTouchDownX;
	private float mTouchDownY;

	/**
	 * Outside add mode the drawer does not stay open while one of its apps is dragged: once the
	 * finger moves, the popup and the drawer give way to the desks.
	 */
	private void onDragTouch(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mTouchDownX = ev.getRawX();
			mTouchDownY = ev.getRawY();
			return;
		}
		int slop = android.view.ViewConfiguration.get(this).getScaledTouchSlop();
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragController.isDragging() && isAllAppsVisible()
				&& !mWorkspace.isScreenMode(SmartWorkspace.SCREEN_ADD_MODE)
				&& Math.hypot(ev.getRawX() - mTouchDownX, ev.getRawY() - mTouchDownY) > slop) {
			menuClose();
			closeAllApps(false);
		}
	}

	/**
	 * A long press on the bare desk offers what can be added to the desk in view: apps or a new
	 * user folder.
	 */
	void showAddDialog() {
		CharSequence[] items = { getString(R.string.group_applications), getString(R.string.group_folder) };
		new AlertDialog.Builder(this).setTitle(R.string.menu_item_add_item)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							showAddApplicationDialog();
						} else {
							addFolder();
						}
					}
				}).show();
	}

	/**
	 * Drawer apps picked in AddApplicationAdapter, at most as many as the desk in view has free
	 * cells, go on those cells.
	 */
	void showAddApplicationDialog() {
		View layout = getLayoutInflater().inflate(R.layout.add_application_main, null);
		CellLayout desk = (CellLayout) mWorkspace.getChildAt(getCurrentScreen());
		final AddApplicationAdapter adapter = new AddApplicationAdapter(this, new ArrayList<ShortcutInfo>(mModel.mAllApps),
				mIconCache, desk.getVacantCellCount(), (TextView) layout.findViewById(R.id.applictaion_info));
		android.widget.ListView list = (android.widget.ListView) layout.findViewById(R.id.applictaion_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		new AlertDialog.Builder(this).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (Intent intent : adapter.getAddedApplicationList()) {
							AddShortcut(new ShortcutInfo(ItemInfo.NO_ID, intent.getComponent()));
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * A new, empty user folder named R.string.folder_name on the first free cell of the desk in
	 * view.
	 */
	void addFolder() {
		int screen = getCurrentScreen();
		int[] cell = mWorkspace.findVacantCell(screen, 1, 1);
		if (cell == null) {
			Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
			return;
		}
		UserFolderInfo folder = new UserFolderInfo();
		folder.setTitle(getString(R.string.folder_name));
		mModel.addItemToDatabase(this, folder, Favorites.CONTAINER_DESKTOP, screen, cell[0], cell[1]);
		mWorkspace.addInScreen(createShortcut(folder), screen, cell[0], cell[1], 1, 1);
	}

	/**
	 * IconEditActivity's result (the popup's edit action): a drawer app's title and icon go to
	 * AppDB, whose broadcast reloads the drawer; a desk, folder or dock item takes them, its new app
	 * or action, and is saved and shown again. A new app or action or a restored icon drops the
	 * item's own icon; a new app or action also drops its own title unless one was typed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onDeskSetResult(requestCode, resultCode);
		if (requestCode != ItemInfo.REQUEST_ICON_EDIT || resultCode != RESULT_OK || data == null) {
			return;
		}
		long id = data.getLongExtra(IconEditActivity.EXTRA_APPLICATIONINFO, ItemInfo.NO_ID);
		String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		String themeIcon = data.getStringExtra(IconEditActivity.EXTRA_THEME_ICON_INDEX);
		Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String actionName = data.getStringExtra(IconEditActivity.EXTRA_DOCKBAR_ACTIONINFO);
		boolean restore = data.getBooleanExtra(IconEditActivity.EXTRA_SHORTCUT_RESTORE, false);
		boolean dropIcon = restore || data.getBooleanExtra(IconEditActivity.EXTRA_ICON_RESTORE, false);
		if (data.getBooleanExtra(IconEditActivity.EXTRA_DRAWERINFO, false)) {
			if (restore || title != null) {
				mAppDB.setAppTitle(id, title);
			}
			if (dropIcon || icon != null) {
				mAppDB.setAppIcon(id, dropIcon ? null : icon);
			}
			return;
		}
		ItemInfo found = mModel.getItemInfoById(id);
		if (!(found instanceof IconItemInfo)) {
			return;
		}
		IconItemInfo info = (IconItemInfo) found;
		if (intent != null && info instanceof ActionInfo) {
			((ActionInfo) info).intent = intent;
			info = new ShortcutInfo((ActionInfo) info);
		} else if (intent != null) {
			((ShortcutInfo) info).intent = intent;
		} else if (actionName != null && info instanceof ActionInfo) {
			((ActionInfo) info).actionName = actionName;
		} else if (actionName != null) {
			info = new ActionInfo((ShortcutInfo) info, actionName);
		}
		if (actionName != null) {
			((ActionInfo) info).intent = RunActionActivity.getLauncherActionIntent(this, actionName);
		}
		if (title != null || restore || intent != null || actionName != null) {
			info.setTitle(title);
		}
		if (themeIcon != null || dropIcon || data.getBooleanExtra(IconEditActivity.EXTRA_FREE_FROM_THEMEINFO, false)) {
			info.mThemeIconResName = dropIcon ? null : themeIcon;
		}
		if (dropIcon || icon != null) {
			// a ShortcutInfo shows a chosen theme icon by its name, so it follows the theme
			info.setIcon(dropIcon || (themeIcon != null && info instanceof ShortcutInfo) ? null : icon);
		}
		mModel.mItemsIdMap.put(info.id, info);
		mModel.updateItemInDatabase(this, info);
		TextView dock = getDockView(info);
		if (dock != null) {
			bindDockItem(dock, info);
			mXAIManager.getDockMenu().updateIcons();
		} else {
			refreshDeskIcon(info);
			ItemInfo folder = mModel.getItemInfoById(info.container);
			if (folder != null) {
				refreshDeskIcon(folder);
			}
		}
	}

	private static final int REQUEST_DESKSET_SETTING = 3000;

	/** Options menu: add a desk set, change the current one, pick the desk type, settings. */
	static final int MENU_DESKSET_ADD = android.view.Menu.FIRST;
	static final int MENU_DESKSET_SETTING = android.view.Menu.FIRST + 1;
	static final int MENU_DESK_TYPE = android.view.Menu.FIRST + 2;
	static final int MENU_SETTINGS = android.view.Menu.FIRST + 3;
	static final int MENU_CONTENTS_BOX = android.view.Menu.FIRST + 4;

	/**
	 * The current desk set is the desk type that DeskTypeSettingActivity saved ("0", "1", ...).
	 */
	private void loadDeskSetType() {
		DeskSetManager.deskSetType = Integer.parseInt(android.preference.PreferenceManager
				.getDefaultSharedPreferences(this).getString(DeskSetManager.DESKSET_TYPE, "0"));
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_DESKSET_ADD, 0, R.string.deskset_setting_title2);
		menu.add(0, MENU_DESKSET_SETTING, 0, R.string.deskset_setting_title);
		menu.add(0, MENU_DESK_TYPE, 0, R.string.settings_deskmode);
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_setting);
		menu.add(0, MENU_CONTENTS_BOX, 0, R.string.menu_contents_box);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DESKSET_ADD:
			startDeskSetSetting(DeskSetManager.DESKSET_SETTING_ADD);
			return true;
		case MENU_DESKSET_SETTING:
			startDeskSetSetting(DeskSetManager.DESKSET_SETTING_CHANGE);
			return true;
		case MENU_DESK_TYPE:
			startActivity(new Intent(this, com.jallara.launcherlib.settings.DeskTypeSettingActivity.class));
			return true;
		case MENU_SETTINGS:
			startSettingsActivity();
			return true;
		case MENU_CONTENTS_BOX:
			// the contents box: the installed themes and widgets
			startActivity(new Intent(this, com.jallara.rabbitlauncher.themestorage.ThemeContentsBoxActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The desk set screen for the current desk set; adding ignores the index.
	 */
	private void startDeskSetSetting(int mode) {
		Intent intent = new Intent(this, DeskSetSettingActivity.class);
		intent.putExtra(DeskSetManager.DESKSET_SETTING_EXTRA_KEY, DeskSetManager.deskSetType);
		intent.putExtra(DeskSetManager.DESKSET_SETTING_TYPE_EXTRA_KEY, mode);
		startActivityForResult(intent, REQUEST_DESKSET_SETTING);
	}

	/**
	 * An added desk set was stored at the old desk set count and is counted here; a changed one
	 * was applied by the desk set screen itself.
	 */
	private void onDeskSetResult(int requestCode, int resultCode) {
		if (requestCode == REQUEST_DESKSET_SETTING && resultCode == DeskSetManager.RESULT_ADD_OK) {
			changeDeskSetInfo(DeskSetManager.deskSetCount);
		}
	}

	/**
	 * ChangeThemeReceiver has set the new theme: its tables are read again, the themed icons are
	 * dropped from the cache, and the desks, dock and drawer are bound again with the theme's icons,
	 * frames, indicators and borders. The progress stays until the engine has drawn the new theme:
	 * the launcher comes back, its GL surface is created again and JallaraRenderer calls
	 * dismissThemeProgress after two frames.
	 */
	void applyTheme() {
		((LauncherApplication) getApplication()).loadTheme();
		mIconCache.flushThemeCache();
		applyThemeToViews();
		mModel.startLoader(this, false);
	}

	static final int APPWIDGET_HOST_ID = 1024;

	AppWidgetHost mAppWidgetHost;
	private boolean mGLViewTouchEventEnable;

	/**
	 * The host of the desk's Android app widgets; its views are LauncherAppWidgetHostViews.
	 */
	private void startAppWidgetHost() {
		mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID) {
			@Override
			protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
				return new LauncherAppWidgetHostView(context);
			}
		};
		mAppWidgetHost.startListening();
	}

	/**
	 * A desk widget's view: a Jallara widget through JallaraWidgetManager, an app widget through the
	 * AppWidgetHost (a widget that can't be shown gets the host view's error view).
	 */
	private void bindDeskWidget(ItemInfo item) {
		View view;
		if (item instanceof JallaraWidgetInfo) {
			view = ((JallaraWidgetInfo) item).getWidget(this);
		} else if (item instanceof LauncherAppWidgetInfo) {
			int id = ((LauncherAppWidgetInfo) item).appWidgetId;
			view = mAppWidgetHost.createView(this, id, AppWidgetManager.getInstance(this).getAppWidgetInfo(id));
			view.setTag(item);
		} else {
			return;
		}
		view.setOnLongClickListener(this);
		mWorkspace.addInScreen(view, item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
	}

	/**
	 * While setGLViewTouchEventEnable is on, the event goes to the GL view too, in its own
	 * coordinates; the gesture's end turns it off.
	 */
	private void forwardTouchToGLView(MotionEvent ev) {
		if (!mGLViewTouchEventEnable) {
			return;
		}
		int[] location = new int[2];
		mGLView.getLocationInWindow(location);
		MotionEvent event = MotionEvent.obtain(ev);
		event.offsetLocation(-location[0], -location[1]);
		mGLView.onTouchEvent(event);
		event.recycle();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mGLViewTouchEventEnable = false;
		}
	}
}
