/*
 * Draws a bitmap as two textured quads, the top 60% and the bottom 40% of its height, using
 * Canvas.drawVertices with an optional Matrix applied to the corners. setBitmap must run with a
 * non-null bitmap before either draw does anything, and setLayout fixes the on-screen rectangle
 * that both draws start from.
 */
package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

// Helper class for cell's animation
class VertextBitmap 
{	
	private final Paint mPaint = new Paint();
	
	private final float[] mVerts = new float[8];
	private final float[] mVerts2 = new float[8];
	private final float[] mVertsT = new float[8];
	private final float[] mVertsT2 = new float[8];
	private final float[] mTexs = new float[8];
	private final float[] mTexs2 = new float[8];
	
	private final int[] mColors = new int[10];
	private final short[] mIndices = {0, 1, 2, 3};
	
	final int mCount = 10;
	final int mVerticesCount = 26;
	
	private final Matrix mMatrix = new Matrix();
	private final Matrix mInverse = new Matrix();
	private boolean mInvalidTexture = true;
	
	/**
	 * Stores point number index as the float pair at 2*index and 2*index+1.
	 */
	private static void setXY(float[] array, int index, float x, float y)
	{
		array[index*2 + 0] = x;
		array[index*2 + 1] = y;
	}
	
	/**
	 * Corners go top-left, top-right, bottom-left, bottom-right, the order a four-index triangle
	 * strip needs to cover each rectangle with two triangles; for y=10 and bmpHeight=100 the quads
	 * span 10 to 70 and 70 to 110.
	 */
	public void setLayout(int x, int y, int bmpWidth, int bmpHeight)
	{
		float iconWidth = bmpWidth;
		float iconHeight = bmpHeight * 0.6f; // default : 0.6f
		float iconSpareHeight = bmpHeight - iconHeight;

		setXY(mVerts, 0, x, y);
		setXY(mVerts, 1, x + iconWidth, y);
		setXY(mVerts, 2, x, y + iconHeight);
		setXY(mVerts, 3, x + iconWidth, y + iconHeight);
		float y2 = y + iconHeight;
		setXY(mVerts2, 0, x, y2);
		setXY(mVerts2, 1, x + iconWidth, y2);
		setXY(mVerts2, 2, x, y2 + iconSpareHeight);
		setXY(mVerts2, 3, x + iconWidth, y2 + iconSpareHeight);
	}

	/**
	 * Texture coordinates are in bitmap pixels and split at the same 60% line as setLayout; a null
	 * bitmap leaves the previous shader and state unchanged.
	 */
	public void setBitmap(Bitmap bm)
	{
		if(bm != null)
		{  
			Shader tex = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mPaint.setShader(tex);
	
			float iconWidth = bm.getWidth();
			float iconHeight = bm.getHeight() * 0.6f; // default : 0.6f
			float iconSpareHeight = bm.getHeight() - iconHeight;
	
			setXY(mTexs, 0, 0, 0);
			setXY(mTexs, 1, iconWidth, 0);
			setXY(mTexs, 2, 0, iconHeight);
			setXY(mTexs, 3, iconWidth, iconHeight);
			float y2 = iconHeight;
			setXY(mTexs2, 0, 0, y2);
			setXY(mTexs2, 1, iconWidth, y2);
			setXY(mTexs2, 2, 0, y2 + iconSpareHeight);
			setXY(mTexs2, 3, iconWidth, y2 + iconSpareHeight);
			
			mInvalidTexture = false;
		}
	}
	
	/**
	 * Only the eight corners are mapped through the matrix and the texture coordinates stay fixed,
	 * so the bitmap stretches to follow the transformed corners.
	 */
	public void setMatrix(Matrix m)
	{
		mMatrix.set(m);
		mMatrix.invert(mInverse);
		for(int i=0; i<4; i++)
		{
			float[] pt = { mVerts[i*2 + 0], mVerts[i*2 + 1] }; 
			mMatrix.mapPoints(pt);
			setXY(mVertsT, i, pt[0], pt[1]);
		}
		for(int i=0; i<4; i++)
		{
			float[] pt = { mVerts2[i*2 + 0], mVerts2[i*2 + 1] }; 
			mMatrix.mapPoints(pt);
			setXY(mVertsT2, i, pt[0], pt[1]);
		}
	}
	
	public void draw(Canvas canvas, Matrix m)
	{
		if(!mInvalidTexture)
		{
			setMatrix(m);
			// The vertex count of 8 is the number of floats, that is four x,y points, matching the
			// four indices.
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, 8, mVertsT, 0, mTexs, 0, null, 0, mIndices, 0, 4, mPaint);
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, 8, mVertsT2, 0, mTexs2, 0, null, 0, mIndices, 0, 4, mPaint);
		}
	}
	
	public void draw(Canvas canvas)
	{
		if(!mInvalidTexture)
		{
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, 8, mVerts, 0, mTexs, 0, null, 0, mIndices, 0, 4, mPaint);
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, 8, mVerts2, 0, mTexs2, 0, null, 0, mIndices, 0, 4, mPaint);
		}
	}
}
