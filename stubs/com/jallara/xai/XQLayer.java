/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A node of a scene's layer tree. Every setter only records its value; nothing is drawn and no
 * listener is ever called, because the stand-in has no render or input loop.
 */
public class XQLayer {
	/** Handles are numbered from 1 in creation order, as the engine numbers its native layers. */
	private static long sNextHandle = 1;

	private final long mHandle;
	private final String mType;
	private String mName;
	private XQLayer mParent = null;
	private final ArrayList<XQLayer> mChildren = new ArrayList<XQLayer>();

	private final XQVector3 mPosition = new XQVector3(0.0f, 0.0f, 0.0f);
	private final XQVector3 mRotation = new XQVector3(0.0f, 0.0f, 0.0f);
	private final XQVector3 mScale = new XQVector3(1.0f, 1.0f, 1.0f);
	private float mWidth = 0.0f;
	private float mHeight = 0.0f;

	private boolean mVisible = true;
	private boolean mFill = true;
	private boolean mSelectable = true;
	private boolean mCullFace = true;
	private boolean mRenderingSort = false;
	private String mText = null;
	private String mInlineURL = null;

	/** Last texture handed in: its size and a copy of its width * height * 4 RGBA bytes. */
	private int mTextureWidth = 0;
	private int mTextureHeight = 0;
	private byte[] mTexture = null;

	private String mShaderName = null;
	private float mShaderParam = 0.0f;
	private int mShaderMode = 0;
	private final float[] mEffectParams = new float[5];
	private boolean mEffectStarted = false;

	private final HashMap<String, Object> mTaggedValues = new HashMap<String, Object>();
	private final ArrayList<IXQLayerEventListener> mListeners = new ArrayList<IXQLayerEventListener>();
	private final HashMap<Integer, Integer> mEventHandlerFlags = new HashMap<Integer, Integer>();
	private int mMessageFlag = 0;

	XQLayer(String name, String type) {
		synchronized (XQLayer.class) {
			mHandle = sNextHandle++;
		}
		mName = name;
		mType = type;
	}

	/**
	 * Copy of the layer and its whole subtree with new handles. Tags are copied, listeners are
	 * not; the copy has no parent until it is added somewhere.
	 */
	XQLayer duplicate() {
		XQLayer copy = new XQLayer(mName, mType);
		copy.setPosition(mPosition.x, mPosition.y, mPosition.z);
		copy.setRotation(mRotation.x, mRotation.y, mRotation.z);
		copy.setScale(mScale.x, mScale.y, mScale.z);
		copy.mWidth = mWidth;
		copy.mHeight = mHeight;
		copy.mVisible = mVisible;
		copy.mFill = mFill;
		copy.mSelectable = mSelectable;
		copy.mCullFace = mCullFace;
		copy.mRenderingSort = mRenderingSort;
		copy.mText = mText;
		copy.mInlineURL = mInlineURL;
		copy.mTextureWidth = mTextureWidth;
		copy.mTextureHeight = mTextureHeight;
		copy.mTexture = (mTexture == null) ? null : mTexture.clone();
		copy.mShaderName = mShaderName;
		copy.mShaderParam = mShaderParam;
		copy.mShaderMode = mShaderMode;
		System.arraycopy(mEffectParams, 0, copy.mEffectParams, 0, mEffectParams.length);
		copy.mTaggedValues.putAll(mTaggedValues);
		copy.mEventHandlerFlags.putAll(mEventHandlerFlags);
		copy.mMessageFlag = mMessageFlag;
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
	 * Detaches the child and releases it with its subtree: children, tags and listeners are
	 * dropped.
	 */
	public void deleteLayer(XQLayer child) {
		removeLayer(child);
		child.release();
	}

	private void release() {
		for (XQLayer child : mChildren) {
			child.mParent = null;
			child.release();
		}
		mChildren.clear();
		mTaggedValues.clear();
		mListeners.clear();
		mTexture = null;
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
		mScale.x = x;
		mScale.y = y;
		mScale.z = z;
	}

	public void setWidth(float w) {
		mWidth = w;
	}

	public void setHeight(float h) {
		mHeight = h;
	}

	public float getHeight() {
		return mHeight;
	}

	// state / rendering

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void setFill(boolean fill) {
		mFill = fill;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	public void setCullFace(boolean cull) {
		mCullFace = cull;
	}

	public void setRenderingSort(boolean sort) {
		mRenderingSort = sort;
	}

	public void setText(String text) {
		mText = text;
	}

	/** The engine would load the inline scene at this URL into the layer; here it is kept. */
	public void setInlineURL(String url) {
		mInlineURL = url;
	}

	/**
	 * Keeps the first width * height * 4 bytes of the RGBA buffer (the buffer may be larger, as
	 * the renderer's shared one is).
	 */
	public void updateTextureFromBuffer(int width, int height, byte[] rgba) {
		mTextureWidth = width;
		mTextureHeight = height;
		mTexture = Arrays.copyOf(rgba, Math.min(rgba.length, width * height * 4));
	}

	public void setShaderTypeByName(String name, float param, int mode) {
		mShaderName = name;
		mShaderParam = param;
		mShaderMode = mode;
	}

	public void setEffectParam(float p1, float p2, float p3, float p4, float p5) {
		mEffectParams[0] = p1;
		mEffectParams[1] = p2;
		mEffectParams[2] = p3;
		mEffectParams[3] = p4;
		mEffectParams[4] = p5;
	}

	public void startEffect() {
		mEffectStarted = true;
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
		mListeners.add(listener);
	}

	public void setEventHandlerFlag(int event, int flag) {
		mEventHandlerFlags.put(event, flag);
	}

	public void setMessageFlag(int flag) {
		mMessageFlag = flag;
	}

	@Override
	public String toString() {
		return "XQLayer[" + mName + " #" + mHandle + "]";
	}
}
