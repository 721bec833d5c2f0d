package com.jallara.engine;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One input event on its way from the UI thread to the renderer's input queue. Objects are
 * pooled: obtain takes one from the pool (or makes one when the pool is empty), and the renderer
 * hands it back with returnToPool after handling it.
 * <p>
 * eventType: 1 = key (the renderer ignores it, and none is made here), 2 = touch, 3 = multi-touch.
 * action: 3 = down, 4 = move, 5 = up; the renderer maps these to the native action codes.
 */
public class InputObject {
	static final int EVENT_TYPE_TOUCH = 2;
	static final int EVENT_TYPE_MULTI_TOUCH = 3;

	static final int ACTION_TOUCH_DOWN = 3;
	static final int ACTION_TOUCH_MOVE = 4;
	static final int ACTION_TOUCH_UP = 5;

	/** Objects beyond this many are left to the garbage collector when they come back. */
	private static final int POOL_SIZE = 64;

	private static final ArrayBlockingQueue<InputObject> sPool =
			new ArrayBlockingQueue<InputObject>(POOL_SIZE);

	public int eventType;
	public int action;
	/** First pointer, in view pixels. */
	public float x;
	public float y;
	/** Second pointer, multi-touch only. */
	public float x2;
	public float y2;

	private InputObject() {
	}

	/**
	 * Makes the input for a touch event: down/move/up of one pointer as touch, a second pointer
	 * going down or up, and moves with two or more pointers, as multi-touch. Cancel counts as up.
	 *
	 * @return null for actions the renderer has no use for (hover, outside, ...)
	 */
	static InputObject obtain(MotionEvent event) {
		final int pointers = event.getPointerCount();
		int type;
		int action;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			type = EVENT_TYPE_TOUCH;
			action = ACTION_TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			type = (pointers >= 2) ? EVENT_TYPE_MULTI_TOUCH : EVENT_TYPE_TOUCH;
			action = ACTION_TOUCH_MOVE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			type = EVENT_TYPE_TOUCH;
			action = ACTION_TOUCH_UP;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			type = EVENT_TYPE_MULTI_TOUCH;
			action = ACTION_TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			type = EVENT_TYPE_MULTI_TOUCH;
			action = ACTION_TOUCH_UP;
			break;
		default:
			return null;
		}

		InputObject input = sPool.poll();
		if (input == null) {
			input = new InputObject();
		}
		input.eventType = type;
		input.action = action;
		input.x = event.getX(0);
		input.y = event.getY(0);
		if (pointers >= 2) {
			input.x2 = event.getX(1);
			input.y2 = event.getY(1);
		} else {
			input.x2 = 0.0f;
			input.y2 = 0.0f;
		}
		return input;
	}

	/**
	 * Gives the object back for reuse; it must not be used afterwards.
	 */
	public void returnToPool() {
		sPool.offer(this);
	}
}
