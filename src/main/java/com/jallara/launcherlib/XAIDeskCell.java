/*
 * Wraps one launcher view, its 3D layer and the bitmaps that carry the view's pixels to the GL
 * side. XAIDesk draws the view into mBitmap under the texture lock and signals the condition.
 * getBitmapBuffer then copies the painted bitmap or mBitmap into a ByteBuffer and frees mBitmap,
 * so the next draw creates a new one. setXform maps the view's layout rectangle into layer space
 * relative to the desk center, and createLayer builds the layer, applies that transform and, for
 * Jallara widgets, loads an inline scene on the GL thread. The dirty, mTextureDirty and
 * mTextureDirtyLock flags record pending pixels and texture uploads, and destroy sets a remove
 * lock that later updates check.
 */
package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jallara.engine.OLog;
import com.jallara.engine.JallaraGLSurfaceView;
import com.jallara.launcherlib.widget.JallaraWidgetInfo;
import com.jallara.xai.XQLayer;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class XAIDeskCell{
    static final boolean LOGD = false;
    static final String TAG = "Launcher.XAIDeskCell";

    private View mRemoteView  = null;
    
    /**
     * Guarded by mTextureUpdateLock and sized from the view's layout params; freed after every
     * successful buffer copy and by destroy.
     */
    private Bitmap mBitmap = null;

    /**
     * Allocated lazily by getBitmapPainted and filled by buildPaintedBitmap; when present it is
     * copied instead of mBitmap and then recycled.
     */
    private Bitmap mBitmapPainted = null;
    /**
     * Set when new pixels are drawn and cleared once getBitmapBuffer has copied them.
     */
    public  boolean dirty;
    /**
     * Set by notifyUpdateTexture; releaseUpdateTexture clears it only while mTextureDirtyLock is
     * false.
     */
    public boolean mTextureDirty;
    
    private XAIDesk mParent = null;
    public XQLayer mLinkedLayer = null;
    
    public boolean mTextureDirtyLock = false;
    /**
     * Set by destroy; nothing in this class clears it.
     */
    boolean mbRemoveLock = false;
    /**
     * One lock guards both bitmaps. It is handed to XAIDesk so that drawing and copying never
     * overlap, and its condition carries the update signal.
     */
    private ReentrantLock mTextureUpdateLock = new ReentrantLock();
    private Condition mTextureUpdateCondition = mTextureUpdateLock.newCondition();
    
    public static native void nativeSetLoadingMode(int mode);
    
    /**
     * The view must carry CellLayout.LayoutParams because of the cast; no layer or bitmap exists
     * until createLayer and createTexture run.
     */
    public XAIDeskCell(XAIDesk parent, View remoteView)
    {
        mParent = parent;
        mRemoteView = remoteView;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mRemoteView.getLayoutParams();

        int w = (lp.width > 0) ? lp.width : 0;
        int h = (lp.height > 0) ? lp.height : 0;
    }

    /**
     * Returns null while the layout width or height is not positive; once created, the bitmap is
     * not resized until it is recycled.
     */
    public Bitmap getBitmapPainted()
    {
        if (mBitmapPainted== null)
        {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mRemoteView.getLayoutParams();
            if (lp.width > 0 && lp.height > 0) {
                mBitmapPainted = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
            }
        }
        return mBitmapPainted;
    }
    
    public XAIDesk getParent()
    {
        return mParent;
    }

    public void setParent(XAIDesk desk)
    {
        mParent = desk;
    }
    
    public View getRemoteView()
    {
        return mRemoteView;
    }
    
    /**
     * The params only trigger work: setXform rereads the view's own params, it is skipped while
     * there is no layer or the cell is remove-locked, and a render is requested in every case.
     */
    public void setLayout(CellLayout.LayoutParams lp)
    {
        boolean sizeChanged = false;
        
        if (lp.width> 0 && lp.height > 0)
        {
            sizeChanged = true;
        }

        if (mLinkedLayer != null && !isRemoveLocked())
            setXform();
        
        Launcher launcher = Launcher.getInstance();
        launcher.getGLSurfaveView().requestRender();
    }
    
    public void createTexture()
    {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();

        createTexture(lp.width, lp.height);
    }
    
    /**
     * A bitmap of the same size is kept, so a 120x200 cell keeps its bitmap when the size is
     * unchanged. A new size allocates a bitmap first, recycles the old one and flags a texture
     * update.
     */
    private void createTexture(int width, int height)
    {
        if (width < 1 || height < 1)
            return;

        mTextureUpdateLock.lock();
        if (mBitmap == null || (mBitmap.getWidth() != width || mBitmap.getHeight() != height))
        {
            Bitmap old = mBitmap;
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if(mBitmap == null)
            {
                OLog.d(this, "createTexture bitmap creat falid");
            }
            if (old != null)
                old.recycle();
            notifyUpdateTexture();
        }
        mTextureUpdateLock.unlock();
    }
    
    public boolean isTextureDirty()
    {
        return mTextureDirty;
    }

    
    public void setTexturDirtyLock(boolean bflag)
    {
        mTextureDirtyLock = bflag;
    }
    public boolean isTexturDirtyLock()
    {
        return mTextureDirtyLock;
    }
    
    /**
     * While the dirty lock is held, the texture stays flagged so a pending redraw is not lost.
     */
    public void releaseUpdateTexture()
    {
        if(!mTextureDirtyLock)
            mTextureDirty = false;
    }
    public void notifyUpdateTexture()
    {
        mTextureDirty = true;
        
        Launcher launcher = Launcher.getInstance();
        JallaraGLSurfaceView  surfaceView = launcher.getGLSurfaveView();

        if(surfaceView != null)
            surfaceView.requestRender();
    }
    
    
    /**
     * Frees only mBitmap; a painted bitmap that has not been copied stays.
     */
    private void destroyBitmaps()
    {
        mTextureUpdateLock.lock();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mTextureUpdateLock.unlock();
    }

    public boolean isRemoveLocked()
    {
        return mbRemoveLock;
    }
    

    /**
     * The remove lock is set first, so onChildViewUpdate and setLayout skip this cell while its
     * layer and bitmap are torn down.
     */
    public void destroy()
    {
        mbRemoveLock = true;
        if(mParent != null)
            mParent.removeLayer(this);
        
        destroyBitmaps();
    }
    
    /**
     * Needs a layer, since setVisible calls into it; the parent desk supplies the reference width
     * and height.
     */
    public void setXform()
    {
        if (mParent == null)
            return;

        CellLayout.LayoutParams lp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();
        
        setVisible(lp.isVisible);
        
        float descW = mParent.getWidth();
        float descH = mParent.getHeight();

        /*
         * The cell center is taken relative to the desk center (y pointing up)
         * and scaled from device pixels to a 480x800 layer space.
         */
        float r_vx;/*relative x in view*/
        float r_vy;/*relative y in view*/

        float s_vx;/*view x relative to the desk center*/
        float s_vy;/*view y relative to the desk center*/
        float s_vw;/*view width*/
        float s_vh;/*view height*/

        r_vx =  lp.x + lp.width*0.5f;
        r_vy =  lp.y + lp.height*0.5f;

        s_vx = r_vx - descW * 0.5f;
        s_vy = descH * 0.5f - r_vy;
        s_vw = lp.width;
        s_vh = lp.height;

        if(lp.isVisible)
        {
            int deviceWidth = Launcher.getInstance().getDeviceWidth();
            int deviceHeight = Launcher.getInstance().getDeviceHeight();

            // With a 480x800 desk, a 120x200 view at (0, 0) and a 960x1600 device, the center
            // offset is (-180, 300), giving position (-90, 150), width 60 and height 100.
            float left = 480.0f * s_vx / deviceWidth;
            float bottom = 800.0f * s_vy / deviceHeight;
            float right = 480.0f * s_vw / deviceWidth;
            float top = 800.0f * s_vh / deviceHeight;

            mLinkedLayer.setPosition(left, bottom, -0.f);
            mLinkedLayer.setWidth(right);
            mLinkedLayer.setHeight(top);
        }
        else
        {
            // A hidden view is also shrunk to zero size in addition to being made invisible.
            mLinkedLayer.setWidth(0.0f);
            mLinkedLayer.setHeight(0.0f);
        }
    }

    public ItemInfo getItemInfo()
    {
        ItemInfo info = (ItemInfo) mRemoteView.getTag();
        return info;
    }

    private void setXQInlineScene(JallaraWidgetInfo xInfo)
    {
        String strURL = "";
        // A default widget loads the package name as the URL. Asset-based and complex widgets load
        // the link with the widget's own assets and loading mode 1, then restore mode 0 and the
        // default assets. Other types load no scene.
        switch (xInfo.widgetType)
        {
        case JallaraWidgetInfo.DEFAULT_WIDGET:
            strURL = xInfo.packageName;
            mLinkedLayer.setInlineURL(strURL);
            break;
        case JallaraWidgetInfo.ASSET_BASE_WIDGET:
        case JallaraWidgetInfo.COMPLEX_TYPE_WIDGET:
        {
            strURL = xInfo.link;
            Launcher launcher = Launcher.getInstance();
            launcher.sptAsset.setAssets(xInfo.assets);
            // Asset-based widgets are loaded with their own assets and mode 1, then mode and
            // assets are restored so later loads get the defaults.
            nativeSetLoadingMode(1);
            mLinkedLayer.setInlineURL(strURL);
            nativeSetLoadingMode(0);
            launcher.sptAsset.setDefaultAssets();
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * When the desk cannot create a layer yet, nothing else is set up; otherwise the texture is
     * flagged, the transform is applied, and for Jallara widgets the scene load is queued.
     */
    public void createLayer(XAIDesk desk)
    {
        mLinkedLayer = desk.createChildLayer(this);
        if (mLinkedLayer != null) {
            mLinkedLayer.setFill(false);
            mLinkedLayer.setCullFace(true);
            mLinkedLayer.setSelectable(false);
            notifyUpdateTexture();
            
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();
            setLayout(lp);
            ItemInfo info = (ItemInfo) mRemoteView.getTag();
            if (info instanceof JallaraWidgetInfo)
            {
                final JallaraWidgetInfo xInfo = (JallaraWidgetInfo)info;
                
                final Launcher launcher = Launcher.getInstance();
                // the inline scene has to be loaded on the GL thread
                launcher.getGLSurfaveView().queueEvent(new Runnable()
                {
                    public void run()
                    {
                        setXQInlineScene(xInfo);
                    }
                });
            }
        }

    }
    
    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    /**
     * These getters read the live layout params and return 0 when there is no view.
     */
    public int getX()
    {
        int x = 0;
        if (mRemoteView != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();
            x = lp.x;
        }
        return x;
    }

    public int getY()
    {
        int y = 0;
        if (mRemoteView != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();
            y = lp.y;
        }
        return y;
    }

    public int getWidth()
    {
        int width = 0;
        if (mRemoteView != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();
            width = lp.width;
        }
        return width;
    }
    
    public int getHeight()
    {
        int height = 0;
        if (mRemoteView != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();
            height = lp.height;
        }
        return height;
    }

    public XQLayer getLayer()
    {
        return mLinkedLayer;
    }

    public void postUpdateTexture()
    {
        if (mRemoteView == null)
            return;

        int width = getWidth();
        int height = getHeight();
        XQLayer layer = mLinkedLayer;
        Bitmap bitmap = mBitmap;
    }

    public ReentrantLock getBitmapLockObject()
    {
        return mTextureUpdateLock;
    }
    
    /**
     * byteBuffer needs width*height*4 bytes; a 120x200 cell needs 96,000. The painted bitmap takes
     * precedence over mBitmap. Returns false when there is nothing to copy, an update was signalled
     * within the wait (nothing is copied then), or the wait is interrupted.
     */
    public boolean getBitmapBuffer(ByteBuffer byteBuffer)
    {
        mTextureUpdateLock.lock();
        try {
            // copy only when no update was signalled within the wait
            if (mTextureUpdateCondition.awaitNanos(100) <= 0) {
                if(mBitmapPainted != null)
                {
                  mBitmapPainted.copyPixelsToBuffer(byteBuffer);
                  // Once consumed, the painted bitmap is dropped so the next copy falls back to
                  // mBitmap unless it is painted again.
                  mBitmapPainted.recycle();
                  mBitmapPainted = null;
                  releaseUpdateTexture();
                  dirty = false;
                }
                else
                {
                    if(mBitmap != null)
                    {
                    mBitmap.copyPixelsToBuffer(byteBuffer);
                    releaseUpdateTexture();
                    dirty = false;
                    } else
                    {
                        OLog.d(this, "getBitmapBuffer " + mBitmap + " " + byteBuffer);
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            mTextureUpdateLock.unlock();
        }

        // Runs after the lock is released and takes it again; freeing mBitmap makes the next
        // onChildViewUpdate draw fresh pixels, and this happens even when the painted bitmap was
        // the one copied.
        destroyBitmaps();

        return true;
    }
    
    /**
     * The caller must hold the texture lock, because signalAll on a ReentrantLock condition throws
     * IllegalMonitorStateException otherwise; XAIDesk calls it inside the lock.
     */
    public void signalUpdate()
    {
        // wake up threads waiting for a texture update
        mTextureUpdateCondition.signalAll();
        Launcher launcher = Launcher.getInstance();
        launcher.getGLSurfaveView().requestRender();
    }
    
    public void setVisible(boolean bVisible)
    {
        // Needs a layer to exist.
        mLinkedLayer.setVisible(bVisible);
    }

    /**
     * Snapshots the view at its layout size and draws it with the given paint onto the painted
     * bitmap under the texture lock; nothing is painted when the size is not positive or the
     * snapshot is null.
     */
    public void buildPaintedBitmap(Paint paint)
    {
        Bitmap bmp = null;
        CellLayout.LayoutParams cellLp = (CellLayout.LayoutParams)mRemoteView.getLayoutParams();
        if (cellLp.width > 0 && cellLp.height > 0)
        {
            bmp = Utilities.getViewBitmap(mRemoteView, cellLp.width, cellLp.height);
        }
      
        if (bmp != null)
        {
            mTextureUpdateLock.lock();
            Bitmap bitmapPainted = getBitmapPainted();
            if (bitmapPainted != null)
            {
              Canvas canvas = new Canvas(bitmapPainted);
              canvas.drawBitmap(bmp, 0.f, 0.f, paint);
              dirty = true;
            }
            mTextureUpdateLock.unlock();
        }
    }
}
