/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A node of a scene's layer tree: its name, place in the tree, position, rotation, height and
 * tagged values. Nothing is drawn and no listener is ever called, because the stand-in has no
 * render or input loop; the rendering setters (scale, width, visibility, texture, shader, ...)
 * and the event registrations keep nothing, since nothing reads them back.
 */
public class XQLayer {
	/** Handles are numbered from 1 in creation order, as the engine numbers its native layers. */
	private static long sNextHandle = 1;

	private final long mHandle;
	private String mName;
	private XQLayer mParent = null;
	private final ArrayList<XQLayer> mChildren = new ArrayList<XQLayer>();

	private final XQVector3 mPosition = new XQVector3(0.0f, 0.0f, 0.0f);
	private final XQVector3 mRotation = new XQVector3(0.0f, 0.0f, 0.0f);
	private float mHeight = 0.0f;

	private final HashMap<String, Object> mTaggedValues = new HashMap<String, Object>();

	XQLayer(String name) {
		synchronized (XQLayer.class) {
			mHandle = sNextHandle++;
		}
		mName = name;
	}

	/**
	 * Copy of the layer and its whole subtree with new handles and the same tags; the copy has no
	 * parent until it is added somewhere.
	 */
	XQLayer duplicate() {
		XQLayer copy = new XQLayer(mName);
		copy.setPosition(mPosition.x, mPosition.y, mPosition.z);
		copy.setRotation(mRotation.x, mRotation.y, mRotation.z);
		copy.mHeight = mHeight;
		copy.mTaggedValues.putAll(mTaggedValues);
		for (XQLayer child : mChildren) {
			copy.addLayer(child.duplicate());
		}
		return copy;
	}

	// tree

	/**
	 * Depth-first search of this layer and its subtree; the layer itself matches its own name.
	 */
	public XQLayer findLayer(String name) {
		if (name == null) {
			return null;
		}
		if (name.equals(mName)) {
			return this;
		}
		for (XQLayer child : mChildren) {
			XQLayer found = child.findLayer(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public XQLayer getParent() {
		return mParent;
	}

	public XQLayer getLayer(int index) {
		return mChildren.get(index);
	}

	public int getLayerCount() {
		return mChildren.size();
	}

	/**
	 * Appends the child; a child that has a parent is taken out of it first.
	 */
	public void addLayer(XQLayer child) {
		if (child.mParent != null) {
			child.mParent.removeLayer(child);
		}
		mChildren.add(child);
		child.mParent = this;
	}

	/**
	 * Detaches the child; it stays usable and can be added elsewhere.
	 */
	public void removeLayer(XQLayer child) {
		if (mChildren.remove(child)) {
			child.mParent = null;
		}
	}

	/**
	 * Detaches the child for good; nothing uses it afterwards.
	 */
	public void deleteLayer(XQLayer child) {
		removeLayer(child);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public long getHandle() {
		return mHandle;
	}

	// transform / geometry

	/** Returns a copy; changing it does not move the layer. */
	public XQVector3 getPosition() {
		return new XQVector3(mPosition.x, mPosition.y, mPosition.z);
	}

	/** Returns a copy, in degrees. */
	public XQVector3 getRotation() {
		return new XQVector3(mRotation.x, mRotation.y, mRotation.z);
	}

	public void setPosition(float x, float y, float z) {
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
	}

	public void setRotation(float x, float y, float z) {
		mRotation.x = x;
		mRotation.y = y;
		mRotation.z = z;
	}

	public void setScale(float x, float y, float z) {
	}

	public void setWidth(float w) {
	}

	public void setHeight(float h) {
		mHeight = h;
	}

	public float getHeight() {
		return mHeight;
	}

	// state / rendering

	public void setVisible(boolean visible) {
	}

	public void setFill(boolean fill) {
	}

	public void setSelectable(boolean selectable) {
	}

	public void setCullFace(boolean cull) {
	}

	public void setRenderingSort(boolean sort) {
	}

	public void setText(String text) {
	}

	/** The engine would load the inline scene at this URL into the layer. */
	public void setInlineURL(String url) {
	}

	/** The engine would copy the RGBA buffer into the layer's texture. */
	public void updateTextureFromBuffer(int width, int height, byte[] rgba) {
	}

	public void setShaderTypeByName(String name, float param, int mode) {
	}

	public void setEffectParam(float p1, float p2, float p3, float p4, float p5) {
	}

	public void startEffect() {
	}

	// tags / events

	public void setTaggedValue(String key, Object value) {
		mTaggedValues.put(key, value);
	}

	/**
	 * Returns null when the key is absent or its value is not of the given type.
	 */
	public <T> T getTaggedValueAs(String key, Class<T> type) {
		Object value = mTaggedValues.get(key);
		if (type.isInstance(value)) {
			return type.cast(value);
		}
		return null;
	}

	public void addEventListener(IXQLayerEventListener listener) {
	}

	public void setEventHandlerFlag(int event, int flag) {
	}

	public void setMessageFlag(int flag) {
	}

	@Override
	public String toString() {
		return "XQLayer[" + mName + " #" + mHandle + "]";
	}
}
