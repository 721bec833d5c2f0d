/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

/**
 * Callbacks a layer sends to its listeners. In the engine they come from its input and update
 * loop; this stand-in has neither, so nothing calls them here.
 */
public interface IXQLayerEventListener {
	void onPress(XQLayer sender, float x, float y);

	void onRelease(XQLayer sender, float x, float y);

	void onClick(XQLayer sender, float x, float y);

	void onLongPress(XQLayer sender, float x, float y);

	void onDrag(XQLayer layer, float x, float y);

	void onUpdate(XQLayer layer, float deltaTime);
}
