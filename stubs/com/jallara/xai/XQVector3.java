/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

/**
 * Three floats used for layer positions, rotations, scales and keyframe values.
 */
public class XQVector3 {
	public float x;
	public float y;
	public float z;

	public XQVector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
