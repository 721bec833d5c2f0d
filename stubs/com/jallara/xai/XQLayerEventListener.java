/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

/**
 * Adapter: every callback does nothing, so a subclass overrides only the ones it needs.
 */
public class XQLayerEventListener implements IXQLayerEventListener {
	@Override
	public void onPress(XQLayer sender, float x, float y) {
	}

	@Override
	public void onRelease(XQLayer sender, float x, float y) {
	}

	@Override
	public void onClick(XQLayer sender, float x, float y) {
	}

	@Override
	public void onLongPress(XQLayer sender, float x, float y) {
	}

	@Override
	public void onDrag(XQLayer layer, float x, float y) {
	}

	@Override
	public void onUpdate(XQLayer layer, float deltaTime) {
	}
}
