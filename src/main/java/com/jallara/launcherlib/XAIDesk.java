/*
 * Mirrors the child views of one CellLayout page into a 3D layer scene by keeping one XAIDeskCell
 * per child in an insertion-ordered map keyed by the child view. Because the desk registers itself
 * as the layout's hierarchy listener, adding a view creates a cell and removing one destroys it,
 * while layout, visibility and draw callbacks are forwarded to the matching cell. A static field
 * shared by every desk holds a Jallara widget that is being dragged. Its removal from one desk
 * then leaves the cell alive, and the next add hands it to XAIWorkspace.moveChildLayer instead of
 * building a new one. Layers are only created once the workspace reports it is initialized, and
 * createLayer builds the desk layer and back-fills layers for cells added before that.
 */
package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jallara.engine.OLog;
import com.jallara.engine.JallaraRenderer;
import com.jallara.launcherlib.settings.LauncherSettings.Favorites;
import com.jallara.launcherlib.widget.JallaraWidgetInfo;
import com.jallara.xai.XQLayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class XAIDesk implements CellLayout.CellItemEventDelegator{
    private static final boolean LOGD = false;
    private static final String TAG = "Launcher.XAIDesk";
    
    /**
     * Stays -1 until the constructor stores the item id; getId returns it with a constant offset
     * added.
     */
    private long id = -1;

    ViewGroup mLinkedGroup  = null;
    XAIWorkspace mXAIWorkspace = null;
    public XQLayer mLinkedLayer = null;
    private Canvas mOffCanvas = new Canvas();

    /**
     * Writers synchronize on this map object itself; the value of each entry is the cell whose
     * remote view is the key.
     */
    LinkedHashMap<View, XAIDeskCell> mDeskCellMap = new LinkedHashMap<View, XAIDeskCell>();
    
    /**
     * Set when a Jallara widget drag starts and cleared when the drag ends, when a drop completes,
     * when the widget is removed to the trash, or when an add on any desk consumes it.
     */
    static XAIDeskCell mDraggingJallaraWidget = null;
    
    protected Handler xaiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    
    /**
     * From here on, child add and remove events on cellLayout are delivered to onChildViewAdded
     * and onChildViewRemoved of this desk.
     */
    public XAIDesk(XAIWorkspace xaiWorkspace, long itemId, ViewGroup cellLayout)
    {
        mXAIWorkspace = xaiWorkspace;
        mLinkedGroup = cellLayout;
        mLinkedGroup.setOnHierarchyChangeListener(this);
        id = itemId;
    }
    
    /**
     * The cell must already have a parent desk, because it is first removed from that desk's map
     * so it sits in only one map; the cell's own parent field is not changed here.
     */
    public void addCell(XAIDeskCell xaiDeskCell)
    {
        xaiDeskCell.getParent().removeCell(xaiDeskCell);
        synchronized(mDeskCellMap)
        {
            mDeskCellMap.put(xaiDeskCell.getRemoteView(), xaiDeskCell);
        }
    }
    
    /**
     * A null cell is ignored; the cell is only dropped from the map, not destroyed, so its layer
     * and bitmap survive for the desk it moves to.
     */
    public void removeCell(XAIDeskCell xaiDeskCell)
    {
        synchronized(mDeskCellMap)
        {
            if(xaiDeskCell == null)
                return;
            if(mDeskCellMap.containsValue(xaiDeskCell))
                mDeskCellMap.remove(xaiDeskCell.getRemoteView());
        }
    }
    
    /**
     * Returns null for a view this desk has no cell for.
     */
    public XAIDeskCell findCell(View view)
    {
        return mDeskCellMap.get(view);
    }

    public void onChildViewAdded(View parent, View child) {
        boolean isFotlder;
        boolean isLiveFolder;
        
        // UserFolder and LiveFolder children get no cell at all; other Folder views supply their
        // ItemInfo through getInfo, everything else through the view tag.
        isLiveFolder = (child instanceof UserFolder) || (child instanceof LiveFolder);
        if (!isLiveFolder) {
        isFotlder = (child instanceof Folder) || (child instanceof LiveFolder);

        ItemInfo info;
        if (isFotlder)
            info = ((Folder)child).getInfo();
        else
            info = (ItemInfo) child.getTag();

        long id = info.id;

        switch (info.itemType)
        {
            case Favorites.ITEM_TYPE_JALLARA_WIDGET:
                // A pending drag means this add is the second half of a move, so the existing cell
                // is handed to the workspace and the drag is cleared so the next add is treated
                // normally.
                if(mDraggingJallaraWidget != null)
                {
                    mXAIWorkspace.moveChildLayer(mDraggingJallaraWidget, this);
                    mDraggingJallaraWidget = null;
                    break;
                }
                // no widget is being dragged: handle it as a new cell
            default:
                synchronized(mDeskCellMap)
                {
                    // A second add of the same view keeps the existing cell.
                    if (!mDeskCellMap.containsKey(child))
                    {
                        XAIDeskCell xaiDeskCell = new XAIDeskCell(this, child);
                        mDeskCellMap.put(child, xaiDeskCell);
                        // Before initialization the cell has no layer; XAIDesk.createLayer creates
                        // it later when it walks the map.
                        if (mXAIWorkspace.isInitialized())
                        {
                            xaiDeskCell.createLayer(this);
                        }
                    }
                }
                break;
        }
        }
    }
    
    /**
     * Skips the same folder types as onChildViewAdded, so only views that could own a cell are
     * looked up.
     */
    public void onChildViewRemoved(View parent, View child) {
        boolean isFotlder;
        boolean isLiveFolder;
        
        isLiveFolder = (child instanceof UserFolder) || (child instanceof LiveFolder);
        if (!isLiveFolder) {
        isFotlder = (child instanceof Folder) || (child instanceof LiveFolder);

        ItemInfo info;
        if (isFotlder)
            info = ((Folder)child).getInfo();
        else
            info = (ItemInfo) child.getTag();

        long id = info.id;
        
        // During a drag, removing a Jallara widget that is not headed for the trash is the first
        // half of a move. Its cell must survive for moveChildLayer to reuse it.
        if(mDraggingJallaraWidget != null && info.itemType == Favorites.ITEM_TYPE_JALLARA_WIDGET)
        {
            
            JallaraWidgetInfo xi = (JallaraWidgetInfo)info;
            if(!xi.toTrash)
            {
                // the widget is only being moved, keep its cell
                Log.d(TAG, "onChildViewRemoved Moving Item id=" + id + ", ITEM_TYPE_JALLARA_WIDGET mDraggingJallaraWidget=" + mDraggingJallaraWidget);
                return;
            }
            else
            {
                // Removal to the trash ends the drag, and control falls through so the cell is
                // destroyed below.
                mDraggingJallaraWidget = null;
            }
        }
        
        synchronized(mDeskCellMap)
        {
            if (mDeskCellMap.containsKey(child))
            {
                // destroy marks the cell remove-locked, drops its layer from the workspace and
                // frees its bitmap.
                XAIDeskCell cell = mDeskCellMap.remove(child);
                if (cell != null)
                    cell.destroy();
            }
        }
        }
    }

    public Bitmap getChildBitmap(View child)
    {
        return null;
    }

    /**
     * Only Jallara widget cells known to this desk are tracked; toTrash is reset at both drag
     * start and end, so the later removal counts as a move unless toTrash is set again before
     * then.
     */
    public void onChildViewDragEvent(View child, boolean bDragging) 
    {
        ItemInfo info = (ItemInfo)child.getTag();
        if(info != null && mDeskCellMap.containsKey(child))
        {
            XAIDeskCell cell = mDeskCellMap.get(child);
            switch (info.itemType)
            {
                case Favorites.ITEM_TYPE_JALLARA_WIDGET:
                    JallaraWidgetInfo xi = (JallaraWidgetInfo)info;
                    xi.toTrash = false;
                    if(bDragging)
                    {
                        mDraggingJallaraWidget = cell;
                    }
                    else
                    {
                        mDraggingJallaraWidget = null;
                    }
                    break;
           }
    
        }
    }
          
    public void onChildViewDropEvent(View child, boolean bDropped)
    {
        ItemInfo info = (ItemInfo)child.getTag();
        if(info != null && mDeskCellMap.containsKey(child))
        {
            XAIDeskCell cell = mDeskCellMap.get(child);
            switch (info.itemType)
            {
                case Favorites.ITEM_TYPE_JALLARA_WIDGET:
                    JallaraWidgetInfo xi = (JallaraWidgetInfo)info;
                    xi.toTrash = false;
                    // A drop reported as false leaves the drag pending, so a following remove and
                    // add still move the cell.
                    if(bDropped)
                    {
                        mDraggingJallaraWidget = null;
                    }
                    break;
           }
    
        }
    }

    /**
     * Nothing happens until the workspace is initialized or for the skipped folder types;
     * otherwise the new layout params are pushed to the cell, which recomputes its layer
     * transform.
     */
    public void onChildViewLayout(ViewGroup parent, View child)
    {
        if (!mXAIWorkspace.isInitialized())
            return;

        boolean isFotlder;
        boolean isLiveFolder;
        
        isLiveFolder = (child instanceof UserFolder) || (child instanceof LiveFolder);
        if (!isLiveFolder) {
        isFotlder = (child instanceof Folder) || (child instanceof LiveFolder);

        ItemInfo info;
        if (isFotlder)
            info = ((Folder)child).getInfo();
        else
            info = (ItemInfo) child.getTag();

        long id = info.id;

        synchronized(mDeskCellMap)
        {
            XAIDeskCell cell = mDeskCellMap.get(child);
            if(cell != null)
            {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
                cell.setLayout(lp);
            }
        }
        }
    }
    
    /**
     * Renders a child into its cell bitmap so the GL side can upload it. Folders, Jallara widgets,
     * a paused launcher, unknown children and remove-locked cells are skipped, and all bitmap work
     * happens under the cell's texture lock.
     */
    public void onChildViewUpdate(ViewGroup parent, View child, long drawingTime)
    {
        if (!mXAIWorkspace.isInitialized())
            return;
        
        boolean isFotlder;
        boolean isLiveFolder;
        
        isLiveFolder = (child instanceof UserFolder) || (child instanceof LiveFolder);
        if (isLiveFolder)
            return;
        isFotlder = (child instanceof Folder) || (child instanceof LiveFolder);

        ItemInfo info;
        if (isFotlder)
            info = ((Folder)child).getInfo();
        else
            info = (ItemInfo) child.getTag();
        
        // Jallara widgets render themselves
        switch (info.itemType)
        {
        case Favorites.ITEM_TYPE_JALLARA_WIDGET:
            return;
        }

        long id = info.id;
        Launcher launcher = Launcher.getInstance();
        if (launcher.isPaused())
        {
            OLog.d(this, "onChildViewUpdate " + child + " Launcher is paused");
            return;
        }
        
        synchronized(mDeskCellMap)
        {
            if (!mDeskCellMap.containsKey(child))
                return;
            
            XAIDeskCell cell = mDeskCellMap.get(child);
            if (cell.isRemoveLocked()) 
                return;
            
            ReentrantLock lock = cell.getBitmapLockObject();
            lock.lock();
            try
            {
                // A null bitmap means the last pixels were consumed, because getBitmapBuffer frees
                // the bitmap after a successful copy, so a fresh one is allocated and drawn.
                if (cell.getBitmap() == null)
                {
                    OLog.d(this, "onChildViewUpdate  %d " + cell,  JallaraRenderer.getUpdateCellTextureCount());
                    
                    CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
                    cell.createTexture();
                    Bitmap bitmap = cell.getBitmap();
                    // createTexture skips zero or negative sizes, which leaves the bitmap null.
                    if (bitmap == null)
                        return;
                
                    // Clearing the dirty lock lets releaseUpdateTexture reset the texture flag
                    // once these pixels are copied.
                    cell.setTexturDirtyLock(false);
                    bitmap.eraseColor(0);
                
                    // draw the child into the cell bitmap, shifted to the bitmap origin
                    mOffCanvas.setBitmap(bitmap);
                    // A child laid out at (120, 200) is shifted by (-120, -200) so its top-left
                    // corner lands on bitmap pixel (0, 0).
                    mOffCanvas.translate(-cell.getX(), -cell.getY());

                    CellLayout layout = (CellLayout)parent;
                    layout.superDrawChild(mOffCanvas, child, drawingTime);
    
                    // The canvas is shared by every cell of this desk, so the offset is undone to
                    // keep the next draw from inheriting it.
                    mOffCanvas.translate(cell.getX(), cell.getY());
    
                    cell.dirty = true;
                    // Called while the texture lock is held, as the condition inside signalUpdate
                    // requires.
                    cell.signalUpdate();
                }
                else
                {
                    OLog.d(this, "onChildViewUpdate  %d bitmap != null " + cell,  JallaraRenderer.getUpdateCellTextureCount());
                    // Pixels are still waiting to be copied, so instead of redrawing, the texture
                    // flag is pinned and another render and invalidate are requested, which brings
                    // the draw back here later.
                    cell.setTexturDirtyLock(true);
                    cell.notifyUpdateTexture();
                    child.postInvalidate();
                    return;
                }
            }
            finally
            {
                lock.unlock();
            }
            // Reached only from the drawing branch, after the texture lock is released but while
            // the map is still locked.
            JallaraRenderer.updateCellTexture(cell);
        }
    }
    
    /**
     * Does nothing for a view that has no cell.
     */
    public void onChildViewVisible(View child, boolean bVisible)
    {
        if (mDeskCellMap.containsKey(child))
        {
            XAIDeskCell cell = mDeskCellMap.get(child);
            cell.setVisible(bVisible);
        }
    }

    /**
     * Each cell loses its layer and bitmap, but the views themselves stay in the layout.
     */
    public void removeAllItems()
    {
        synchronized(mDeskCellMap)
        {
            for (Map.Entry<View, XAIDeskCell> entry:mDeskCellMap.entrySet())
            {
                XAIDeskCell cell = entry.getValue();
                cell.destroy();
            }
            mDeskCellMap.clear();
        }
    }

    /**
     * Returns null before the workspace is initialized, which leaves the asking cell without a
     * layer.
     */
    public XQLayer createChildLayer(XAIDeskCell deskCell)
    {
        XQLayer layer = null;
        if (mXAIWorkspace != null && mXAIWorkspace.isInitialized())
            layer = mXAIWorkspace.createChildLayer(this, deskCell);
        return layer;
    }
    
    /**
     * The map stays locked for the whole build so no cell can be added or removed halfway through.
     */
    public void createLayer(XAIWorkspace workspace)
    {
        synchronized(mDeskCellMap)
        {
        mLinkedLayer = mXAIWorkspace.createLayer(this);
        int index = workspace.findIndexOfDesk(this);
        // Desks are laid side by side in layer space, so the desk at index 2 sits at x = 960.
        float x = index*480;
        mLinkedLayer.setPosition(x, 0.0f, 0.0f);
        mLinkedLayer.setFill(false);
        mLinkedLayer.setRenderingSort(true);
        mLinkedLayer.setSelectable(false);
        
        for(Map.Entry<View, XAIDeskCell> entry : mDeskCellMap.entrySet())
        {
            XAIDeskCell cell = entry.getValue();
            if(cell != null)
            {
                // Cells that already have a layer keep it.
                if(cell.getLayer() == null)
                    cell.createLayer(this);
            }
        }
    }
    }

    public XQLayer getLayer()
    {
        return mLinkedLayer;
    }
    
    /**
     * Desk geometry comes from the linked view group; XAIDeskCell.setXform uses the width and
     * height to find the desk center.
     */
    public int getX()
    {
        return mLinkedGroup.getLeft();
    }

    public int getY()
    {
        return mLinkedGroup.getTop();
    }
    
    public int getWidth()
    {
        return mLinkedGroup.getWidth();
    }
    
    public int getHeight()
    {
        return mLinkedGroup.getHeight();
    }
 
    /**
     * Does nothing before the workspace is initialized.
     */
    public void removeLayer(XAIDeskCell cell)
    {
        if (mXAIWorkspace.isInitialized())
            mXAIWorkspace.removeChildLayer(this, cell);
    }

    private final long SEPERATOR = 101010l;
    /**
     * With id 5 this returns 101015, and with the default -1 it returns 101009.
     */
    public long getId()
    {
        return id+SEPERATOR;
    }

    public void removeItem(ItemInfo info)
    {       
    }
}
