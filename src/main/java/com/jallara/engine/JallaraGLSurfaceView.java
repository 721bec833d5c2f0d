package com.jallara.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jallara.launcherlib.Launcher;

/**
 * GL view of the desks. It creates its JallaraRenderer and draws only on request: the renderer,
 * the cells and the engine timers call requestRender. Touches are queued to the renderer as
 * InputObjects and handled on the GL thread in the next frame, where the renderer passes them to
 * the native touch calls below.
 * <p>
 * The native library is not loaded here; the native methods are only reached from onDrawFrame.
 */
public class JallaraGLSurfaceView extends GLSurfaceView {

	/**
	 * Flag passed as the first argument of the native touch calls; the renderer gets the same
	 * value for its native update calls.
	 */
	Boolean mLock = Boolean.TRUE;

	private final JallaraRenderer mRenderer;

	/**
	 * Layout constructor. When the context is the Launcher it becomes the renderer's agent.
	 */
	public JallaraGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// RGBA 8888 with depth, over a translucent surface so the wallpaper shows through; the
		// renderer reads frames back as 4 bytes per pixel.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		mRenderer = new JallaraRenderer(this);
		mRenderer.setLock(mLock);
		if (context instanceof Launcher) {
			mRenderer.setAgent((Launcher) context);
		}
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public JallaraRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * Queues the touch for the renderer and asks for the frame that handles it. When the queue is
	 * full (no frame has drained it) the touch is dropped, since feedInput would block this thread
	 * until a frame runs. Always consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputObject input = InputObject.obtain(event);
		if (input != null) {
			if (mRenderer.InputQueueRemainingCapacity() > 0) {
				mRenderer.feedInput(input);
			} else {
				input.returnToPool();
			}
			requestRender();
		}
		return true;
	}

	/** The renderer is told, so it stops reporting a surface. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mRenderer.SetSurfaceDelete();
		super.surfaceDestroyed(holder);
	}

	/** action: 0 = down, 1 = up, 2 = move. */
	native void native_onTouchEvent(Boolean lock, int action, float x, float y);

	/** action: 261 = pointer down, 262 = pointer up, 2 = move. */
	native void native_onMultiTouchEvent(Boolean lock, int action, float x, float y, float x2, float y2);
}
