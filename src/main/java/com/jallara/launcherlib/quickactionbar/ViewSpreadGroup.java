/*
 * A LinearLayout that holds the quick-action item views and can slide its first two children
 * sideways by fixed pixel distances.
 */
package com.jallara.launcherlib.quickactionbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class ViewSpreadGroup extends LinearLayout {
	protected static final int ANIMATION_FROM_LEFT = 1;
	protected static final int ANIMATION_FROM_RIGHT = 2;
	protected static final int ANIMATION_FROM_CENTER = 3;

	private static final int OFFSET = 90;

	public ViewSpreadGroup(Context context) {
		super(context);
	}

	public ViewSpreadGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * FROM_LEFT slides child 1 right by 80 px over 300 ms and child 0 right by 160 px over 400 ms.
	 * FROM_RIGHT does the same to the left, and FROM_CENTER moves child 1 right and child 0 left
	 * by 80 px each. Any other style leaves both animations null and throws, and the group needs
	 * at least two children.
	 */
	public void startAnimation(Rect anchorRect, int xPos, int yPos,
			int animationStyle, boolean onTop) {
		Animation animA = null;
		Animation animB = null;

		switch (animationStyle) {
		case ANIMATION_FROM_LEFT:
			animA = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 80, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			animB = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 160, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			break;
		case ANIMATION_FROM_RIGHT:
			animA = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, -80, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			animB = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, -160, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			break;
		case ANIMATION_FROM_CENTER:
			animA = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 80, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
			animB = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, -80, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
		default:
			break;
		}

		animA.setDuration(300);
		animB.setDuration(400);

		getChildAt(1).startAnimation(animA);
		getChildAt(0).startAnimation(animB);
	}
}
