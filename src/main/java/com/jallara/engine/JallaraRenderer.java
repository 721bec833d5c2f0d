/*
 * Drives a native rendering engine from a GLSurfaceView render thread and feeds it work queued
 * from elsewhere. Three static ArrayBlockingQueues (touch input, dirty desk cells, runnables) are
 * filled by callers and drained inside onDrawFrame. Each normal frame runs in this order: surface
 * re-creation if flagged, cell texture uploads, runnables, nativeUpdate, input dispatch, a
 * post-creation countdown, then workspace scrolling. A frame with a capture armed by
 * SetCaptureLastScene runs instead of a normal frame: it renders once and copies the scene into
 * the static display-sized bitmapBuffer, which cell texture uploads also reuse.
 */
package com.jallara.engine;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.XAIDeskCell;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JallaraRenderer implements GLSurfaceView.Renderer {
	

	public static native void nativeRender(Boolean lock);

	public static native int nativeSetLightEnable(int nEnable);

	public static native int nativeSetLightPosition(float x, float y, float z);

	public static native int nativeSetInterpolationEnable(int nEnable);

	public static native int nativeSetInterpolationValue(float fValue);

	public static native int nativeSetStereoModeEnable(int nEnable);

	public static native int nativeSetStereoModeValue(float fValue);

	private static native int nativeEnableGarbageTexture(int nEnable);

	public static native int nativeUpdateGarbageTexture();
	
	public static native void nativeAnimationEnable(boolean enable);

	public static native void nativeMakeDirty();

	
	public static native int nativeCaptureinlineScene(int cx, int cy, int destType, int srcType, int option, byte[] buffer);

	public static native void nativeShutdown();

	public static native int nativeUpdate(Boolean lock);
	
	public static native int nativeUpdateCellLayerTexture(String name,
			int layerType, int layerIndex, byte[] buffer);
		
	private String TAG = "OGLRenderer";
		
	private Launcher mActivity = null;
	
	private JallaraGLSurfaceView mGLView = null;
	
	private Boolean mLock;
	
	private boolean mStereoMode;
	
	/**
	 * Checked at the start of each normal frame: when set, the native surface is re-created,
	 * stereo mode is pushed again and the flag is cleared.
	 */
	private Boolean needSurfaceRecreate = false;
	
	private boolean mbRenderLastPass = false;

	private Object inputQueueMutex = new Object();

	// auto timer
	private int mnFrameDelay = 20;
	private Handler mMyHandler = new Handler() {
		public void handleMessage(Message msg) {
			return;
			
		}
	};
	
	/**
	 * Shared by all renderer instances; with room for 4096 events, feedInput blocks while it is
	 * full.
	 */
	private static ArrayBlockingQueue<InputObject> inputQueue  = new ArrayBlockingQueue<InputObject>(4096);
	
	/**
	 * onSurfaceCreated sets the count to this max, and each normal frame decrements it; when it
	 * reaches zero the saved last scene is deleted and the cover view cleared. SetCaptureLastScene
	 * refuses while the count is above zero.
	 */
	private int mnRenderLastSceneMax = 2;
	private int mnRenderLastSceneCount = 0;
	private boolean mbSurfaceCreated = false;
	private boolean mbCaptureLastScene = false;
	
	private boolean mbEnableGarbageTexture = false;
	
	/**
	 * Counts normal frames so onDrawFrame can request a GC about once every thousand frames.
	 */
	private int mRenderCount = 0;
	
	
	float mFPS; // 초당 프레임을 담을 변수 (실수형)
	float mFPS2; // 초당 프레임을 담을 변수 (실수형)
	
	long mPreTime; // 프레임레이트의 갱신주가를 체크하기위한 변수

	
	/**
	 * Package-private, so only code in the engine package creates the renderer for its view.
	 */
	JallaraRenderer(JallaraGLSurfaceView view) {
		mbRenderLastPass = true;
		mGLView = view;
		OLog.e("ifsunsee", "OGLRenderer Constructor");
	}
	
	/**
	 * Must be called before the surface is created: onSurfaceCreated and onDrawFrame dereference
	 * mActivity without a null check.
	 */
	public void setAgent(Launcher activity) {
		mActivity = activity;
	}
	
	public Handler getHandler() {
		return mMyHandler;
	}

	/**
	 * The flag is kept so onSurfaceCreated and the re-create path in onDrawFrame can push the same
	 * mode to native again.
	 */
	public void setStereoMode(boolean bStereoMode) {
	    mStereoMode = bStereoMode;
		if (mStereoMode) {
			nativeSetStereoModeEnable(1);
		} else {
			nativeSetStereoModeEnable(0);
		}
	}
	
	/**
	 * mLock starts as null, so setLock must be called before getLock (which unboxes it) and before
	 * the first frame passes it to nativeUpdate.
	 */
	public void setLock(boolean lock) {
	    mLock = lock;
	}
	
	public boolean getLock() {
		return mLock;
	}
	
	public int InputQueueSize() {
		return inputQueue.size();
	}
	
	public int InputQueueRemainingCapacity()
	{
	    return inputQueue.remainingCapacity();
	}
	
	/**
	 * put blocks until space frees up in the 4096-slot queue; if the wait is interrupted, the
	 * event is dropped.
	 */
	public void feedInput(InputObject input) {
	    try
	    {
	        inputQueue.put(input);
	    }
	    catch (InterruptedException e)
	    {
	        
	    }
	}
	
	/**
	 * Discards every pending event without dispatching it.
	 */
	public void clearInputQueue() {
		inputQueue.clear();
		System.gc();
	}
	
	/**
	 * Drains every queued event on the render thread after nativeUpdate. Key events are taken and
	 * ignored. Touch events go to native and, on down or up, resume animations unless the screen
	 * selector is active. Multi-touch events are dropped entirely while the screen selector is
	 * active.
	 */
	private void processInput() {
	    
		// --- process input
	    ArrayBlockingQueue<InputObject> tempInputQueue = inputQueue;
	    while (!tempInputQueue.isEmpty() != false)
	    {
	        InputObject input;
	        try
	        {
	            input = tempInputQueue.take();
	            
				// event types: 1 = key (ignored), 2 = touch, 3 = multi-touch
				if (input.eventType == 1) {

					
				} else if (input.eventType == InputObject.EVENT_TYPE_TOUCH) {
					// map input actions to the native touch actions (0 = down, 2 = move, 1 = up)
					int action;
					switch (input.action) {
					case InputObject.ACTION_TOUCH_DOWN:
						action = 0;
						break;
					case InputObject.ACTION_TOUCH_MOVE:
						action = 2;
						break;
					case InputObject.ACTION_TOUCH_UP:
						action = 1;
						break;
					default:
						action = 0;
					}
	                if (mGLView != null) {
						
	            	
	            	    // Passes the view's own lock flag, not this renderer's mLock.
	            	    mGLView.native_onTouchEvent(mGLView.mLock,
							action, input.x, input.y);
	                	mGLView.requestRender();
	                	if ( action == 0 || action == 1 )
	                	{
	                		if(!mActivity.getXAIManager().isScreenSelectorActivated())
	                		{
		                		mActivity.resumeAnimations();
		                		
	                		}
	                	}
	                	
	                }
				} else if (input.eventType == InputObject.EVENT_TYPE_MULTI_TOUCH) {
					// map input actions to the native multi-touch actions (261 = pointer down, 2 = move, 262 = pointer up)
					int action;
					switch (input.action) {
					case InputObject.ACTION_TOUCH_DOWN:
						action = 261;
						break;
					case InputObject.ACTION_TOUCH_MOVE:
						action = 2;
						break;
					case InputObject.ACTION_TOUCH_UP:
						action = 262;
						break;
					default:
						action = 0;
					}
	                if (mGLView != null) {
	                	if (!Launcher.getInstance().getXAIManager()
								.getScreenSelector().isActivated()) {
						
	        	        	mGLView.native_onMultiTouchEvent(mGLView.mLock,
									action, input.x, input.y, input.x2, input.y2);
	                		mGLView.requestRender();
	                		if ( action == 261 || action == 262 )
	                			mActivity.resumeAnimations();	                	
	                	}
	                }
				}	            
		        
	            // The object goes back to its pool here, so nothing may keep a reference to input
	            // past this point.
	            input.returnToPool();
	        }
	        catch (InterruptedException e)
	        {
	            // should not happen
	        }
	    }
	}
	
	
	/**
	 * Arms a capture only when the surface exists and the post-creation countdown has finished.
	 * For example, right after onSurfaceCreated the count is 2, so this returns false until two
	 * normal frames have been drawn. The return value tells the caller whether the next frame will
	 * capture.
	 */
	public boolean SetCaptureLastScene() {
		
		if (mnRenderLastSceneCount == 0) {
			if (mbSurfaceCreated) {
				mbCaptureLastScene = true;
			} else {
				mbCaptureLastScene = false;
			}
		} else {
			mbCaptureLastScene = false;
		}
		OLog.v("ifsunsee", "SetCaptureLastScene + " + mbCaptureLastScene);
		return mbCaptureLastScene;
	}

	public boolean isCaptureLastScene() {
        if (mbSurfaceCreated) {
            return mbCaptureLastScene;
        } else {
            return false;
        }		
	}

	
	public boolean isSurfaceCreated() {
		return mbSurfaceCreated;
	}

	
	/**
	 * Order matters here: the native surface is set up before pending signals are flushed and
	 * before the surface is marked created, which is what lets SetCaptureLastScene succeed. Stereo
	 * mode is reapplied last so the new native surface gets the stored setting.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		OLog.v("ifsunsee", "Renderer onSurfaceCreated");
		setFrameDelay(mnFrameDelay);
		
		native_surfaceCreated();
		mActivity.flushSignals();
		mnRenderLastSceneCount = mnRenderLastSceneMax;
		
		mbSurfaceCreated = true;
		System.gc();
		mRenderCount = 0;
		setStereoMode(mStereoMode);
		
	}
	
	
	public boolean isEnableGarbageTexture() {
		return mbEnableGarbageTexture;
	}
	
	
	/**
	 * Only records the flag, returning early when the value is unchanged.
	 */
	public void SetEnableGarbageTexture(boolean bEnableGarbageTexture) {
		if (mbEnableGarbageTexture == bEnableGarbageTexture)
			return;
		mbEnableGarbageTexture  = bEnableGarbageTexture;
		if (mbSurfaceCreated) {
			
		}
	}
	/**
	 * Makes isSurfaceCreated, isCaptureLastScene and SetCaptureLastScene report false until the
	 * next onSurfaceCreated.
	 */
	public void SetSurfaceDelete() {
		OLog.v("ifsunsee", "Renderer SetSurfaceDelete");
		mbSurfaceCreated = false;
	}

	public void setSurfaceRecreate(Boolean flag) {
		needSurfaceRecreate = flag;
	}
	
	
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
	}

	/**
	 * Clamps the delay into 20..1000; for example, 5 becomes 20 and 1500 becomes 1000.
	 */
	public void setFrameDelay(int nFrameDelay) {
		if (nFrameDelay < 20) {
			nFrameDelay = 20;
		} else if (nFrameDelay > 1000) {
			nFrameDelay = 1000;
		}
		mnFrameDelay = nFrameDelay;
	}
	
	
	public int getFrameDelay() {
		return mnFrameDelay;
	}
	
	
	/**
	 * Each frame either captures the scene once or does a normal update, never both.
	 */
	public void onDrawFrame(GL10 gl) {

		if (mbCaptureLastScene) {
			OLog.v("ifsunsee", "onDrawFrame CaptureLastScene Start %d %d",mGLView.getWidth(),mGLView.getHeight());
			// Updates the scene first so the capture reflects current state.
			nativeUpdate(mLock);
			int nRet = nativeCaptureLastScene();
			OLog.v("ifsunsee", String.format("===> CaptureLastScene ret = %d", nRet));
			// For a live wallpaper the native capture still runs, but nothing is read back or
			// handed to the activity.
			if (!mActivity.isLiveWallpaper()) {
				if (nRet == 0) {
					int nWidth = mGLView.getWidth();
					int nHeight = mGLView.getHeight();
					if (bitmapBuffer == null)
					{
						JallaraRenderer.createBitmapBuffer();
					}
                    // create buffer 
                    // read 
                    // send capturebuffer
					if (bitmapBuffer != null) {
	                	// Reads into the same shared buffer that cell texture uploads write to, so
	                	// the array the activity receives is overwritten by the next upload or
	                	// capture.
	                	nativeReadLastScene(nWidth, nHeight, bitmapBuffer.array());
	                	mActivity.SetCaptureLastScene(nWidth, nHeight, bitmapBuffer.array());
					}
					else
					{
						OLog.d(this,"onDrawFrame Capture Buffer Create Faild");
					}
				}
			}
			// Clearing the flag makes capture one-shot; the next frame goes back to the normal
			// path.
			mbRenderLastPass = false;
			mbCaptureLastScene = false;
			OLog.v("ifsunsee", "onDrawFrame CaptureLastScene End");
		} else {
			
            if (needSurfaceRecreate) {
				native_surfaceReCreated();
				needSurfaceRecreate = false;
        		setStereoMode(mStereoMode);
            }
	
            // Queued texture uploads and runnables are applied before nativeUpdate, and input is
            // handled after it.
            doUpdateCellTexture();
            doRunnable();
            nativeUpdate(mLock);
			mRenderCount++;
			processInput();

			if (mnRenderLastSceneCount > 0) {
				mnRenderLastSceneCount--;
				if (mnRenderLastSceneCount == 0) {
					OLog.d("ifsunsee", "onDrawFrame Wait Render Finish");
					if (mActivity != null) {
						nativeDeleteLastScene();
						mActivity.clearCoverageBackView(10);
						mActivity.dismissThemeProgress(1);
					}
				}
			}

            
            mActivity.getWorkspace().UpdateScroller();
            // With the increment above, the GC is requested when the count reaches 1001, after
            // which counting restarts from zero.
            if (mRenderCount > 1000) {
            	System.gc();
            	mRenderCount = 0;
            }
		}
	}
	
	// cell texture update
	static class CellUpdateObject {
		XAIDeskCell cell = null;
	}
	/**
	 * Dirty cells waiting for a texture upload; updateCellTexture skips cells that are already
	 * queued.
	 */
	static ArrayBlockingQueue<XAIDeskCell>  updateCells = new ArrayBlockingQueue<XAIDeskCell>(4096);
	
	/**
	 * A cell already in the queue is not added again, so repeated calls before a drain cause one
	 * upload. put blocks while all 4096 slots are full.
	 */
	public static void updateCellTexture(XAIDeskCell cell) {
		try {
		    if (!updateCells.contains(cell))
		    {
				updateCells.put(cell);
		    }
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static int getUpdateCellTextureCount() {
		return updateCells.size();
	}
	
	public static void removeCellTexture(XAIDeskCell cell) {
	    if (updateCells.contains(cell))
	    {
	        updateCells.remove(cell);
	    }
	}
	
	public static void cleanUpdateCellTexture() {
		updateCells.clear();
	}
	

	/**
	 * Grows lazily to width*height*4 bytes of the default display; for 1080x1920 that is 8,294,400
	 * bytes. It serves cell uploads, scene capture and getSharedBuffer callers.
	 */
	static ByteBuffer bitmapBuffer = null;

	/**
	 * Skips a cell that is null, not dirty, dirty but remove-locked, or without either bitmap.
	 * Otherwise the cell fills the shared buffer and, if that succeeds, its layer uploads the
	 * pixels and is marked filled. A cell without a layer is consumed without any upload.
	 */
	private void doUpdateCellTextureExec(XAIDeskCell cell) {
			if ( cell != null) 
			{
				if (cell.dirty) 
				{
					if (cell.isRemoveLocked())
                  	{
						return;
                  	}
				}
				else {
					return;
				}
				if (cell.getBitmap() == null) {
					if (cell.getBitmapPainted() == null)
						return;
				}
				
				if (JallaraRenderer.bitmapBuffer == null) {
                	JallaraRenderer.createBitmapBuffer();
                }

            	if (cell.getLayer() != null) {
            		// Rewinds so the cell writes its pixels from the start of the buffer.
            		JallaraRenderer.bitmapBuffer.position(0);
            		if (cell.getBitmapBuffer(JallaraRenderer.bitmapBuffer)) {
                    	JallaraRenderer.bitmapBuffer.position(0);
            			cell.getLayer().updateTextureFromBuffer(cell.getWidth(), cell.getHeight(), JallaraRenderer.bitmapBuffer.array());
            			cell.getLayer().setFill(true);
            		}
            	}
            	
			}
	}

    /**
     * Does nothing while all apps are loading, and queued cells wait for a later frame. During a
     * workspace transition or drag the loop stops after six cells (the break fires once nCount
     * reaches 5), and a render is requested so the next frame continues the drain.
     */
    private void doUpdateCellTexture() {
    	
    	if (mActivity.getModel().isAllAppsLoading()) {
    		return;
    	}
    	if (updateCells.size() <= 0) 
		{	
    		return;
		}
        // --- process update call
        ArrayBlockingQueue<XAIDeskCell> tempUpdateCells = updateCells;
        int nCount = 0;
        XAIDeskCell obj;
        	
        while (!tempUpdateCells.isEmpty() != false) {
            try {
	        	obj = tempUpdateCells.take();
	        	doUpdateCellTextureExec(obj);	
	        } catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mActivity.getWorkspace().isTransition()
					|| mActivity.getWorkspace().getDragController().isDragging()) {
	            if (nCount > 4) {
	            	break;
	            }
            }
            nCount++;
        }
    	if (!tempUpdateCells.isEmpty()) {
            mGLView.requestRender();
    	}
    }

    // runnable
    static ArrayBlockingQueue<Runnable> runnableQueue  = new ArrayBlockingQueue<Runnable>(4096);
    
    /**
     * The runnable runs on the render thread during the next normal frame, before nativeUpdate;
     * put blocks while the queue is full.
     */
    public static void pushRunnable(Runnable runnable) {
    	try {
			runnableQueue.put(runnable);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The emptiness check is repeated after each run, so a runnable that pushes another one gets
     * it executed in the same drain.
     */
    private void doRunnable() {
    	// --- process runnable
        ArrayBlockingQueue<Runnable> tempRunnableQueue = runnableQueue;
        while (!tempRunnableQueue.isEmpty() != false)
        {
            Runnable runnable;
            try
            {
            	runnable = tempRunnableQueue.take();
            	runnable.run();
            }
            catch (InterruptedException e)
            {
            	e.printStackTrace();
            }
        }
    }
    
	/**
	 * Callers get the same buffer used for cell uploads and scene capture, not a copy, so its
	 * contents can change at the next frame.
	 */
	public static ByteBuffer getSharedBuffer() {
    	if (JallaraRenderer.bitmapBuffer == null) {
    		JallaraRenderer.createBitmapBuffer();
    	}
		return JallaraRenderer.bitmapBuffer;
	}
	
	/**
	 * Takes its size from the default display at the first call only; since width*height is the
	 * same in either orientation, the size fits both.
	 */
	private static void createBitmapBuffer() {
    	if (JallaraRenderer.bitmapBuffer == null) {
    		WindowManager winMgr = Launcher.getInstance().getWindowManager();
    		Display display = winMgr.getDefaultDisplay();
    		int width = display.getWidth();
    		int height = display.getHeight();
    		int size = width * height * 4;
    		JallaraRenderer.bitmapBuffer =  ByteBuffer.allocate(size);
    		JallaraRenderer.bitmapBuffer.position(0);
    	}
	}
	
	private native static void native_surfaceCreated();

	private native static void native_surfaceReCreated();

	private static native int nativeCaptureLastScene();
	
	private static native int nativeDeleteLastScene();
	
	private static native int nativeReadLastScene(int width, int height, byte[] buffer);
	
    private native static void nativeResize(int width, int height);
    
    
    private native static void nativeDone();
    
    
    private static native int nativeRenderLastScene();
    
    
}
