/*
 * Holds a scene-backed view that adds one layer per Android view, named by the view's id, to page
 * 0 of its scene. Calls made before the scene is initialized are stored as actions in mPreserves
 * and replayed in insertion order by actionFire. findXAILayer looks a layer up by the same id
 * string that addXAILayer gives it, which links the add and lookup paths.
 */
package com.jallara.launcherlib;

import android.util.Log;
import android.view.View;

import com.jallara.xai.XQContentsView;
import com.jallara.xai.XQLayer;
import com.jallara.xai.XQPage;
import com.jallara.xai.XQScene;

import java.util.ArrayList;

public class XAISceneView extends XQContentsView {
	private static final String TAG = "XAISceneView";

	/**
	 * Actions recorded while the scene is not yet initialized; actionFire runs each one and then
	 * empties the list.
	 */
	private ArrayList<preserveAction> mPreserves = new ArrayList<XAISceneView.preserveAction>();

	@Override
	protected void onInitialize(XQScene scene) {
		super.onInitialize(scene);
		
	}

	interface preserveAction {
		void onFire();
	}
	/**
	 * Clears only after the loop, so each stored action runs once per call and the list is not
	 * changed while it is being iterated.
	 */
	public void actionFire() {
		for (preserveAction p : mPreserves)
			p.onFire();
		mPreserves.clear();
	}

	public void addXAILayer(final View v) {
		if (isInitialized()) {
			// Both name arguments are the view id as a string, the same key findXAILayer passes to
			// findLayer.
			final XQLayer childLayer = mScene.createLayer(String.valueOf(v.getId()), String.valueOf(v.getId()));
			XQPage currentPage = mScene.getPage(0);
			currentPage.addLayer(childLayer);
		} else {
			mPreserves.add(new preserveAction() {
				
				@Override
				public void onFire() {
					XQLayer childLayer = mScene.createLayer(String.valueOf(v.getId()), String.valueOf(v.getId()));
					XQPage currentPage = XAISceneView.this.mScene.getPage(0);
					currentPage.addLayer(childLayer);
					Log.e(TAG, "addXAILayer onFire() " + childLayer);
				}
			});
		}
	}
	/**
	 * The child is added only when the parent view already has a layer, and it goes to page 0
	 * through the one-argument overload, not under the parent layer.
	 */
	public void addXAILayer(final View parent, final View child) {
		if (isInitialized()) {
			XQLayer parentLayer = findXAILayer(parent);
			if (parentLayer != null) {
				addXAILayer(child);
			}
		} else {
			mPreserves.add(new preserveAction() {
				@Override
				public void onFire() {
					XQLayer parentLayer = findXAILayer(parent);
					if (parentLayer != null) {
						addXAILayer(child);
					}
				}
			});
		}
	}
	public void removeXAILayer(View v) {
		
		XQPage currentPage = mScene.getPage(0);
		XQLayer childLayer = currentPage.findLayer(String.valueOf(v.getId()));
	}
	public void removeXAILayer(XQLayer parent, XQLayer child) {
		
	}
	public void removeXAILayer(View parent, View child) {
		XQLayer parentLayer = findXAILayer(parent);
		
	}
	
	/**
	 * Returns null when the scene is not set, or whatever page 0's findLayer returns for the
	 * view's id string.
	 */
	public XQLayer findXAILayer(View v) {
		XQLayer layer;
		if (mScene == null) {
			Log.e(TAG, "XAIWorkspace scene is null. - findXAILayer");
			layer = null;
		} else {
			XQPage currentPage = mScene.getPage(0);
			layer =  currentPage.findLayer(String.valueOf(v.getId()));
		}
		
		return layer;
	}
	
}
