/*
 * Keeps one transition chooser per owner, desk or drawer, which loads Transition definitions from
 * the transition_effect XML resource on demand and caches them by id. setTransition either fixes a
 * user-chosen id or switches to random order; getTransition then returns the cached Transition,
 * drawing a fresh random id on each call in random mode. Static helpers build Camera matrices for
 * rotation and a depth shift; they share one Camera, and save and restore leave its state
 * unchanged between calls.
 */
package com.jallara.launcherlib;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;

import java.util.HashMap;

public class TransitionEffect {

	private static final boolean DEBUG = true;
	private static final String TAG = "TransitionEffect";

        private static final int MAX_DESK_TRANSITION_COUNT = 9;
    private static final int MAX_DRAWER_TRANSITION_COUNT = 7;

    public static final int ID_RANDOM_ORDER = 0;
	
	public static final int ID_OWNER_DESK = 0;
	public static final int ID_OWNER_DRAWER = 1;
	public static final int ID_OWNER_COUNT = 2;
    
	private static final int ID_CYLINDER_INNER = 1;
	private static final int ID_CYLINDER_OUTTER = 2;

	private static TransitionEffect[] mInstanceArray = new TransitionEffect[ID_OWNER_COUNT];

	private static Camera mCamera = new Camera();
	private static TransitionLoader mLoader = new TransitionLoader();

	enum TRANSITION_TYPE {
		TT_RANDOM_ORDER, TT_USER_SELECTION
	}

	private int mOwnerID;		
	private int mMaxTransitionCount = MAX_DESK_TRANSITION_COUNT;
	
    private TRANSITION_TYPE mTransitionType;
    private int mTransitionID;

    // Loading 된 transtion 들.
	private HashMap<Integer, Transition> mTransitionMap = new HashMap<Integer, Transition>();
	
	CellLayout mCellLayout;

	public TransitionEffect(int id) {
		mOwnerID = id;
		mTransitionID = 0;
		mTransitionType = TRANSITION_TYPE.TT_USER_SELECTION;
		mMaxTransitionCount = (mOwnerID != ID_OWNER_DESK) ? MAX_DRAWER_TRANSITION_COUNT : MAX_DESK_TRANSITION_COUNT;
		mFrameCount_1 = 0;
	}

	// One instance per owner (desk / drawer).
	public static TransitionEffect getInstance(int id) {
		// An id at or above ID_OWNER_COUNT gives null; instances are created lazily and never
		// replaced.
		if (id >= ID_OWNER_COUNT) {
			return null;
		}
		if (mInstanceArray[id] == null) {
			mInstanceArray[id] = new TransitionEffect(id);
		}
		return mInstanceArray[id];
	}

	public static void setCanvasSize(int nWidth, int nHeight) {
	}

	int mFrameCount_0 = 0;
	int mFrameCount_1 = 0;

	// transition effect 를 구한다.
	public Transition loadTransition(int id) {
		Transition transition = null;

		// (0:Random)의 경우를 제외하고는 transition id will be (1~최대값)
		if (id != 0) {
			if (mTransitionMap.containsKey(id)) { // 이미 로드 된 transiton 이 있는가.
				transition = mTransitionMap.get(id);
			} else {// 로드 된 적이 없는 transition.
				Transition trans = new Transition();
				boolean ret = mLoader.LoadXml(trans, Launcher.getInstance()
						.getResources().getXml(R.anim.transition_effect), id);
				// Only successful loads are cached, so a failed id returns null and is parsed
				// again on the next request.
				if (ret) {
					mTransitionMap.put(new Integer(id), trans);
					transition = trans;
				}
			}
		}
		return transition;
	}
	
    private void setTransitionType( int id )
    {
        if ( id == 0 )
        {
            mTransitionType = TRANSITION_TYPE.TT_RANDOM_ORDER;
        }
        else
        {
            mTransitionType = TRANSITION_TYPE.TT_USER_SELECTION;
        }
    }

	/**
	 * An id of 0 switches to random order and keeps the previous mTransitionID; any other id is
	 * stored and preloaded.
	 */
	public void setTransition(int id) {
        setTransitionType( id );
        
	    if ( mTransitionType == TRANSITION_TYPE.TT_USER_SELECTION )
	    {
            mTransitionID = id;
            loadTransition(id);
	    }
	}
	
    public Transition getTransition() {
	    if ( TRANSITION_TYPE.TT_RANDOM_ORDER == mTransitionType )
	    {
            // desk & drawer transtion 들을 동일하게 선택하지 않도록 하기 위해.
            if ( mOwnerID == ID_OWNER_DESK )
            {
                // The loop reaches the reset only when every flag in the range is set, which
                // starts a new round, so no id repeats until all have been used. For desk, after
                // all of 1 to 9 are picked, the next call clears them and draws afresh.
                for (int k = 1; k < mMaxTransitionCount + 1; k++) {
                    if (nRandomSel[k]) { // 이미 선택되었으면..
                        if (k == mMaxTransitionCount) // 선택할 떄 까지 돌았으면 reset
                        {
                            for (int x = 1; x < mMaxTransitionCount + 1; x++) {
                                nRandomSel[x] = false; // reset
                            }
                        }
                    } else {
                        break;
                    }
                }
                do {
                    // Gives 1 to mMaxTransitionCount, which is 1 to 9 for desk; the draw is
                    // repeated until an unused id comes up.
                    mTransitionID = (int) ((Math.random() * 1000)) % (mMaxTransitionCount) + 1; // random selection.
                } while (nRandomSel[mTransitionID]);
                nRandomSel[mTransitionID] = true;
            }
            else
            {
                for ( int k = 3; k < mMaxTransitionCount+1+2 ; k++ )
	            {
	                if (  nRandomSel[k]) {
                        if ( k == mMaxTransitionCount + 2 ) // 선택할 떄 까지 돌았으면 reset
	                    {
                            for ( int x = 3; x < mMaxTransitionCount + 1 + 2; x++) {
                                nRandomSel[x] = false;// reset
                            }
                        }
        }
else
{
	                        break;
	                    }
	            }
	            do {
	                // Drawer ids fall in 3 to mMaxTransitionCount + 2, that is 3 to 9, within the
	                // 10-entry nRandomSel.
	                mTransitionID = (int) ((Math.random() * 1000)) % (mMaxTransitionCount) + 1 + 2; // random selection.
	            } while (nRandomSel[mTransitionID]);
	            nRandomSel[mTransitionID] = true;
	        }
	        Log.e(TAG,"BDTEST: -- getTransition()=="+mTransitionID+"  mMaxTransitionCount="+mMaxTransitionCount);            	    	
	    }

		// In user mode before any setTransition, mTransitionID is 0, which loadTransition refuses,
		// so null is returned; a failed load also returns null.
		if ( !mTransitionMap.containsKey(mTransitionID) )   //  필요한 경우만 load 한다.. 주로 랜덤 선택의 경우 model 없음.
		{
		    loadTransition(mTransitionID);
		    }
		return mTransitionMap.get(mTransitionID);
	}

	/**
	 * The result depends only on amount and canvasWidth: a Z translation of canvasWidth * (1 -
	 * |amount|) * 1.5, so amount 0.5 on width 480 gives 360 and amount 0 gives the largest shift.
	 */
	public static Matrix computeCylinderInner( float amount, float x, float y, int canvasWidth, int canvasHeight) {
		float scale = Math.abs((canvasWidth/2.0f - x)/(canvasWidth/2.0f));
		float scale2 = Math.abs((canvasWidth - x)/(float)(canvasWidth));
	
		scale = Math.abs(amount)*(-1) + 1;
		
		Matrix mat = new Matrix(); 
				
		mCamera.save();
		float rt_y = (float)Math.asin(amount);
		
		float trans_z = (float)(canvasWidth * scale) *1.5f;
		mCamera.translate(0, 0, trans_z);
		mCamera.getMatrix(mat);
		
		mCamera.restore();  
		return mat;
	}

	/**
	 * Rotations are in degrees and applied X, then Y, then Z; the caller's matrix is filled and
	 * returned.
	 */
	public static Matrix makeRotateMatrix(float x, float y, float z, Matrix mat) {
		mCamera.save();
		mCamera.rotateX(x);
		mCamera.rotateY(y);
		mCamera.rotateZ(z);
		mCamera.getMatrix(mat);
		mCamera.restore();
		return mat;
	}
	
	/**
	 * Indices 0 to 9 cover both owners' ranges; the random picks here never use entry 0.
	 */
	public boolean[] nRandomSel = new boolean[10];

	
	public boolean isTransitionRandom(){
		return TRANSITION_TYPE.TT_RANDOM_ORDER == mTransitionType;
	}
}
