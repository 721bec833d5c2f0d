/*
 * Mirrors the desk views of a Workspace as layers in a scene. It registers itself as the
 * workspace's hierarchy listener and keeps mDesks (desks in child order) and mDeskIndexMap (desk
 * view to list position), rebuilding the map after each add, remove or relayout. When the page
 * loads it looks up the named layers on page 0, sizes the workspace layer to the workspace view
 * and creates a layer for each known desk. Cell layers hang under desk layers, and their removal
 * or reparenting is deferred to the renderer or GL thread through queued runnables.
 */
package com.jallara.launcherlib;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jallara.engine.JallaraRenderer;
import com.jallara.xai.XQContentsView;
import com.jallara.xai.XQLayer;
import com.jallara.xai.XQPage;
import com.jallara.xai.XQScene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class XAIWorkspace extends XQContentsView 
	implements Workspace.ChildEventDelegator {
	
	private static final String TAG = "Launcher.XAIWorkspace";
	private static final boolean LOGD = false;

	/**
	 * Maps each desk view to its position in mDesks and also serves as the lock guarding both
	 * collections.
	 */
	private LinkedHashMap<View, Integer> mDeskIndexMap = new LinkedHashMap<View, Integer>();
	private ArrayList<XAIDesk> mDesks = new ArrayList<XAIDesk>();
	
	private XQLayer mLinkedLayer = null;
	private XQLayer mRootLayer = null;
	private XQLayer mCoverageLayer = null;
	private Workspace mWorkspace = null;
	public int mIndicatorHeight = 0;
	
	/**
	 * Set only at the end of onPageLoad; until then new desks get no layer, and createAllDeskLayer
	 * builds their layers at load.
	 */
	private boolean mbPageLoaded = false;
	
	public XAIWorkspace(Workspace workspace){
		super();
		
		setWorkspace(workspace);
	}
	public XAIWorkspace(){
	}
	
	public void setWorkspace(Workspace workspace){
		mWorkspace = workspace;
		// From here on, child add and remove events on the workspace drive the desk tracking
		// below.
		mWorkspace.setOnHierarchyChangeListener(this);
	}
	
	public XQLayer getLinkedLayer() { return mLinkedLayer; }
	public XQLayer getCoverageLayer() { return mCoverageLayer; } 
	public Workspace getWorkspace() { return mWorkspace; }
	public int getDeskCount() { return mDesks.size(); }
	
	@Override
	protected void onInitialize(XQScene scene) {
		super.onInitialize(scene);
		
		Launcher launcher = Launcher.getInstance();
		launcher.setXQContentsView(this);
		
		Rect rect = new Rect();
		Window window = launcher.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		// The top of the visible display frame is the space taken above the window content; a
		// frame top of 50 gives a height of 50.
		mIndicatorHeight = rect.top;

		Log.d(TAG, "onInitialize scene="+scene);
	}
	
	public float getIndicatorOffset(){
		// Half the indicator height, negated: a height of 50 returns -25.
		return (float)(-mIndicatorHeight *0.5f);
	}
	
	@Override
	protected void onPageLoad(XQPage page) {
		super.onPageLoad(page);

		Log.d(TAG, "onPageLoad page="+page);
		
	    // Layers are always taken from page 0 of the scene, whatever page was passed in.
	    XQPage rootPage = mScene.getPage(0);
	    mLinkedLayer = rootPage.findLayer("workspace");
	    mRootLayer = rootPage.findLayer("root");
	    mCoverageLayer = rootPage.findLayer("Coverage");
	    
	    float rate = 1f;
	    rate = Launcher.getInstance().getRateHeight();
	    // The indicator height is scaled by the launcher's height rate, and half of it lifts the
	    // root layer: height 50 and rate 1.2 give an offset of -60 and a y position of -30.
	    float offset = (float) (-mIndicatorHeight* rate); 
    	mRootLayer.setPosition(0f, offset/2f, -0f);
	    
		int desireWidth = mWorkspace.getWidth(); 
		int desireHeight = mWorkspace.getHeight();
		mLinkedLayer.setWidth(desireWidth);
		mLinkedLayer.setHeight(desireHeight);
	    
		if(mLinkedLayer!=null){
			mLinkedLayer.setSelectable(false);
		}
		if(mCoverageLayer!=null){
			mCoverageLayer.setSelectable(false);
		}
		// Builds layers for desks that were registered before the page finished loading.
		createAllDeskLayer();
		
		mbPageLoaded = true;
	}
	
	public boolean isPageLoaded()
	{
		return mbPageLoaded;
	}

	public XQLayer createLayer(XAIDesk xaiDesk){
		// The layer is named by the desk view's string value, the same key findXAILayer searches
		// with.
		XQLayer layer = mScene.createLayer(String.valueOf(xaiDesk.mLinkedGroup), "2D");
		layer.setWidth(xaiDesk.getWidth());
		layer.setHeight(xaiDesk.getHeight());
		mLinkedLayer.addLayer(layer);
		return layer;
	}
	
	public XAIDeskCell findDeskCellFromView(View child){
		XAIDeskCell cell = null;
		
		if(child != null){
			// A cell view must be a direct child of a registered desk view, otherwise null is
			// returned.
			View desk = (View)child.getParent();
			XAIDesk xaiDesk = findDeskOfView(desk);
			cell = xaiDesk!=null? xaiDesk.findCell(child) : null;
		}
		
		return cell;
	}
	
	public XQLayer createChildLayer(XAIDesk desk, XAIDeskCell cell){
		XQLayer desklayer = desk.getLayer();
		XQLayer cellLayer = null;
		if(desklayer==null) return cellLayer;
		
		// The cell's string value serves as both layer name and type, and the layer sits at the
		// cell's x and y inside the desk layer.
		cellLayer =  mScene.createLayer(String.valueOf(cell), String.valueOf(cell));
		cellLayer.setWidth(cell.getWidth());
		cellLayer.setHeight(cell.getHeight());
		cellLayer.setPosition(cell.getX(), cell.getY(), 0);
		desklayer.addLayer(cellLayer);
		return cellLayer;
	}
	
	public void removeChildLayer(XAIDesk desk, XAIDeskCell cell){
		final XQLayer desklayer = desk.getLayer();
		final XQLayer cellLayer = cell.getLayer();
		
		// The texture is released at once, while deleting the layer is queued to the renderer
		// through pushRunnable.
		JallaraRenderer.removeCellTexture(cell);

		JallaraRenderer.pushRunnable(new Runnable()
		{

			@Override
			public void run() {
				Log.e("XAIWorkspce" , "removeChildLayer : " + cellLayer.getName() + "-" + desklayer.getName());
				desklayer.deleteLayer(cellLayer);
			}
		});
	}
	
	public void moveChildLayer(XAIDeskCell cell, XAIDesk movedTarget){
		final XQLayer cellLayer = cell.getLayer();
		final XQLayer oldParent = cellLayer.getParent();
		final XQLayer newParent = movedTarget.getLayer();
		
		// The cell's parent changes now, but the layer reparenting runs later on the GL thread;
		// the old and new parents are captured beforehand so the queued run uses them.
		cell.setParent(movedTarget);
		
		Launcher.getInstance().getGLSurfaveView().queueEvent(new Runnable()
		{
			@Override
			public void run() {
				oldParent.removeLayer(cellLayer);
				newParent.addLayer(cellLayer);
			}
		});

		movedTarget.addCell(cell);
	}
	
	public XQLayer findXAILayer(Object view){
		if(mLinkedLayer!=null)
			return mLinkedLayer.findLayer(String.valueOf(view));
		return null;
	}

	@Override
	public void onLayoutUpdateAllChildViews(ViewGroup parent) {
		// Rebuilds mDesks in the parent's current child order by looking up each child's old
		// position; any exception leaves mDesks as it was.
		synchronized(mDeskIndexMap){
			try{
				ArrayList<XAIDesk> tempScreenArray = new ArrayList<XAIDesk>();
				
				int childCount = parent.getChildCount();
				for(int i=0; i<childCount; i++){
					View view= parent.getChildAt(i);
					if(view == null)
						throw new NullPointerException();
					int index = mDeskIndexMap.get(view);
					tempScreenArray.add(mDesks.get(index));
				}
				
				mDesks = (ArrayList<XAIDesk>)tempScreenArray.clone();
			}catch(Exception e){
			}
		}
		
		regenerateScreenMap();
	}
	
	@Override
	public void onChildViewAdded(View parent, View child) {
		// The child's position among the parent's children decides where the new desk goes in
		// mDesks.
		int index = ((ViewGroup)parent).indexOfChild(child);
				
		synchronized(mDeskIndexMap){
			
			XAIDesk desk = new XAIDesk(this, mDesks.size(), (ViewGroup)child);
			mDesks.add(index,  desk);
			mDeskIndexMap.put(child, index);

			// Attach XAIDesk now if page load is completed.
			if( isInitialized() && isPageLoaded() ) {
				desk.createLayer(this);
			}
		}

		// Later desks shift up one position, so the map is rebuilt from the list.
		regenerateScreenMap();
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		synchronized(mDeskIndexMap){
			// The map entry is removed first, and the desk is dropped only if its stored index is
			// still inside the list.
			Integer indexObj = mDeskIndexMap.remove(child);
			if (indexObj != null){
				int index = indexObj.intValue();
				if(index<mDesks.size()){
					XAIDesk  desk = mDesks.get(index);
					// The desk's items are cleared before the desk leaves the list.
					desk.removeAllItems();
					mDesks.remove(desk);
				}
			}
		}
		
		regenerateScreenMap();
	}
	
	@Override
	public void onChildViewRemoved(View parent, ItemInfo info){
		synchronized(mDeskIndexMap){
			// Here parent is the desk view that held the item; only that item goes, so desk
			// positions and the map stay as they are.
			Integer indexObj = mDeskIndexMap.get(parent);
			if(indexObj!= null && indexObj<mDesks.size()){
				XAIDesk desk = mDesks.get(indexObj);
				if(desk!=null)
					desk.removeItem(info);
			}
		}
	}
	
	private void regenerateScreenMap(){
		synchronized(mDeskIndexMap){
			mDeskIndexMap.clear();
			
			for(int i=0; i<mDesks.size(); i++){
				XAIDesk desk = mDesks.get(i);
				// Each value equals the desk's list position; after removing desk 1 of three, the
				// former desk 2 maps to 1.
				mDeskIndexMap.put(desk.mLinkedGroup, i);
			}
		}
	}
	
	private void createAllDeskLayer(){
		for(int i=0; i<mDesks.size(); i++){
			XAIDesk desk = mDesks.get(i);
			desk.createLayer(this);
		}
	}
	
	public int findIndexOfDesk(XAIDesk desk){
		// Returns -1 when the desk's view is not registered.
		if(mDeskIndexMap.containsKey(desk.mLinkedGroup))
			return mDeskIndexMap.get(desk.mLinkedGroup).intValue();
		return -1;
	}

	public XAIDesk getDeskAt(int index){
		if(index<0 || index>= mDesks.size())
			return null;
		
		return mDesks.get(index);
	}
	
	public XAIDesk findDeskOfView(View view){
		if(mDeskIndexMap.containsKey(view)){
			int index = mDeskIndexMap.get(view).intValue();
			return mDesks.get(index);
		}
		return null;
	}
	
	/**
	 * Scans mDesks with equals instead of using the map.
	 */
	public XQLayer findDeskXAILayer(View desk){
		if(desk!=null){
			for(XAIDesk xaiDesk : mDesks){
				if(desk.equals(xaiDesk.mLinkedGroup)){
					return xaiDesk.mLinkedLayer;
				}
			}
		}
		return null;
	}
	
	public XQScene getScene(){
		return mScene;
	}
	
	public void setVisible(boolean visible){
		if(mLinkedLayer!=null){
			mLinkedLayer.setVisible(visible);
		}else{
			Log.e(TAG, "XAIWorkspace - setVisible[mLinkedLayer is null.]");
		}
	}
	
	/**
	 * Repaints the cell bitmap with the paint, marks its texture stale, invalidates the view and
	 * hands the texture to the renderer; views outside any desk are ignored.
	 */
	public void updateDeskCellTexture(View v, Paint paint){
		if(v != null){
			XAIDeskCell cell = findDeskCellFromView(v);
			if(cell==null) return;
			cell.buildPaintedBitmap(paint);
			cell.notifyUpdateTexture();
			v.invalidate();
			JallaraRenderer.updateCellTexture(cell);
		}
	}

}
