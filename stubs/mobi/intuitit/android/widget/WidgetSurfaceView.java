/*
 * Stand-in for outside code (mobi.intuitit widget space library): a small working replacement
 * written from its callers, holding only the members the launcher uses.
 */
package mobi.intuitit.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * SurfaceView drawn with a Canvas from its own render thread, in the manner of GLSurfaceView.
 * The thread runs while the view is attached or has a surface, until requestExit; queued events
 * run on it, surface or not. A frame needs a surface: the thread locks the holder's canvas, calls
 * preRender, onRender and postRender, then posts the canvas. A frame is drawn when requested
 * (requestRender, surface created or resized).
 */
public class WidgetSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/** Guards every field below; the render thread waits on it. */
	private final Object mLock = new Object();
	private final ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();
	private RenderThread mThread = null;
	private boolean mRenderRequested = false;
	private boolean mHasSurface = false;
	/**
	 * True while a render thread holds the surface's canvas; an exited thread may still finish
	 * its frame, so a new thread waits for it.
	 */
	private boolean mRendering = false;

	/** Canvas save count taken by preRender, restored by postRender. */
	private int mSaveCount = 0;

	public WidgetSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * The launcher only asks for mode 0 (draw when requested), the one mode this view has.
	 */
	public void setRenderMode(int mode) {
	}

	/** Runs r on the render thread. */
	public void queueEvent(Runnable r) {
		synchronized (mLock) {
			mEventQueue.add(r);
			mLock.notifyAll();
		}
	}

	public void requestRender() {
		synchronized (mLock) {
			mRenderRequested = true;
			mLock.notifyAll();
		}
	}

	/**
	 * Ends the render thread without waiting for it. Events still queued stay for the next
	 * thread, which starts when the view is attached again or gets a new surface.
	 */
	public void requestExit() {
		synchronized (mLock) {
			if (mThread != null) {
				mThread.mExit = true;
				mThread = null;
				mLock.notifyAll();
			}
		}
	}

	private void startThread() {
		synchronized (mLock) {
			if (mThread == null) {
				mThread = new RenderThread();
				mThread.start();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startThread();
	}

	@Override
	protected void onDetachedFromWindow() {
		requestExit();
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (mLock) {
			mHasSurface = true;
			mRenderRequested = true;
			mLock.notifyAll();
		}
		startThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		requestRender();
	}

	/**
	 * Returns only when no frame is drawing on the surface any more, since the surface is gone
	 * after this call.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (mLock) {
			mHasSurface = false;
			mLock.notifyAll();
			while (mRendering) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Draws the frame's content between preRender and postRender. The base draws nothing of its
	 * own and lets the frame through.
	 *
	 * @return true when the frame was drawn
	 */
	public boolean onRender(Canvas canvas) {
		return true;
	}

	/**
	 * Saves the canvas state and clears the surface to transparent, so each frame starts empty.
	 *
	 * @return true when onRender may draw
	 */
	protected boolean preRender(Canvas canvas) {
		mSaveCount = canvas.save();
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		return true;
	}

	/**
	 * Restores the canvas state saved by preRender.
	 *
	 * @return true
	 */
	protected boolean postRender(Canvas canvas) {
		canvas.restoreToCount(mSaveCount);
		return true;
	}

	/** Draws one frame if the holder hands out a canvas (it does not without a real surface). */
	private void drawFrame() {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			if (preRender(canvas)) {
				onRender(canvas);
			}
			postRender(canvas);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private class RenderThread extends Thread {
		/** Set under mLock by requestExit. */
		boolean mExit = false;

		RenderThread() {
			super("WidgetSurfaceView render");
			// Never keeps the process alive on its own.
			setDaemon(true);
		}

		@Override
		public void run() {
			while (true) {
				Runnable event = null;
				synchronized (mLock) {
					while (!mExit && mEventQueue.isEmpty() && !(mHasSurface && !mRendering && mRenderRequested)) {
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							mExit = true;
						}
					}
					if (mExit) {
						return;
					}
					if (!mEventQueue.isEmpty()) {
						event = mEventQueue.remove(0);
					} else {
						mRenderRequested = false;
						mRendering = true;
					}
				}
				if (event != null) {
					event.run();
					continue;
				}
				try {
					drawFrame();
				} finally {
					synchronized (mLock) {
						mRendering = false;
						mLock.notifyAll();
					}
				}
			}
		}
	}
}
