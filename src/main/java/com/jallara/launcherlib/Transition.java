/*
 * Holds one transition's key values for the LEFT, CURRENT and RIGHT screens and turns a horizontal
 * scroll offset into a rotation matrix about a pivot. calculateRotationValue scales CURRENT's end
 * rotation by the scrolled fraction of the canvas width and takes the pivot from the side screens;
 * calculateTransitionMatrix builds that rotation with TransitionEffect's shared Camera and centres
 * it on the pivot.
 */
package com.jallara.launcherlib;

import android.graphics.Matrix;

public class Transition {

	public static final int INVALID_ID = -1;
	public static final int LEFT = 0;
	public static final int CURRENT = 1;
	public static final int RIGHT = 2;
	Matrix mTempMatrix = new Matrix();

		
	public static final int FIELD_X = 0;
		public static final int FIELD_Y = 1;
		public static final int FIELD_Z = 2;		
		
		public int id = INVALID_ID;
		public int time = 0;
		
		public class Screen{				
			public boolean visible = true;
			public int fadeout = 0;			//	fadeout Flag (0/1)
						
			//	Rotation (unit: degrees)
			public float[] start_rot = new float[3];
			public float[] end_rot = new float[3];
			
			//	Scale
			public float[] start_scale = new float[3];
			public float[] end_scale = new float[3];
				
			//	Pivot
			public float[] start_pivot = new float[3];
			public float[] end_pivot = new float[3];

			
			
			public Screen(){
				for(int i=0; i<3; i++){ 
					start_rot[i] = 0.f; 
					end_rot[i] = 0.f;  
					start_scale[i] = 0.f;
					end_scale[i] = 0.f;
					start_pivot[i] = 0.f;
					end_pivot[i] = 0.f;
				}				
			}
					
		}
		
			public Screen[] screen = new Screen[3];


	public Transition() {
		for (int i = 0; i < 3; i++) {
			screen[i] = new Screen();
		}
	}

	public float[] calculateRotationValue(float offset, int canvasWidth, int canvasHeight) {
		float[] ret = new float[6];

		// A positive offset selects LEFT. The fraction then scales the end rotation: offset 240 on
		// width 480 with end_rot Y of 90 gives 45 degrees. An invalid id or zero offset gives all
		// zeros.
		final int pos = (offset > 0) ? LEFT : RIGHT;
		offset = offset / canvasWidth;

		if (id == INVALID_ID || offset == 0)
			return ret;
		float x = screen[CURRENT].end_rot[FIELD_X] * offset;
		float y = screen[CURRENT].end_rot[FIELD_Y] * offset;
		float z = screen[CURRENT].end_rot[FIELD_Z] * offset;

		int id_y = pos;
		int id_x = (pos == LEFT) ? RIGHT : LEFT;
		// Pivot X comes from the opposite side's screen and Y from the offset's side, halved: a
		// start pivot of 1.0 lands at mid canvas.
		float center_x = .5f*screen[id_x].start_pivot[FIELD_X];
		float center_y = .5f*screen[id_y].start_pivot[FIELD_Y];

		ret[0] = x;
		ret[1] = y;
		ret[2] = z;
		ret[3] = center_x;
		ret[4] = center_y;
		ret[5] = 0;

		return ret;
	}

	public Matrix calculateTransitionMatrix(float offset, int canvasWidth, int canvasHeight) {
		float[] ret = calculateRotationValue(offset, canvasWidth, canvasHeight);
		TransitionEffect.makeRotateMatrix(ret[0], ret[1], ret[2], mTempMatrix);
		mTempMatrix.preTranslate(-ret[3] * canvasWidth, -ret[4] * canvasHeight);
		mTempMatrix.postTranslate(ret[3] * canvasWidth, ret[4] * canvasHeight);
		// Returns the shared mTempMatrix, overwritten on each call; copy it to keep it.
		return mTempMatrix;
	}


}
