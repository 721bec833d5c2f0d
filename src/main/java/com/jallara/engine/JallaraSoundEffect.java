package com.jallara.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jallara.launcherlib.Launcher;

import java.io.File;
import java.io.IOException;

/**
 * Wraps one SoundPool with up to 4 simultaneous streams on the ring stream.
 */
public class JallaraSoundEffect {
	
    /** Application context */
    private Launcher mContext;
	
	private SoundPool mSoundPool;
	
	private static JallaraSoundEffect sSingleton = null;

	JallaraSoundEffect(Context context) {
		mContext = (Launcher)context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_RING, 0);
		
	}
	
	/**
	 * Clears the singleton so the next getInstance builds a new pool. On a stale instance it
	 * releases nothing.
	 */
	public void deinit() {
		if (sSingleton != null) {
			sSingleton = null;
			mSoundPool.release();
		}
	}
	
	/**
	 * The context must be a Launcher. Once the instance exists, the argument is ignored.
	 */
	public static JallaraSoundEffect getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new JallaraSoundEffect(context);
		}
		return sSingleton;
	}

	public int loadSound(String path) {
		if (path == null) {
			return -1;
		}
		int ret = -1;
		
		OLog.e("ifsunsee", "loadSound " + path);
		if (path.charAt(0) == '*') {
			String mPath = path.replace("*/", "");
			if (mPath.charAt(0) == '*') {
				mPath = mPath.replace("*", "");
			}
			if (mContext.sptAsset == null) {
				return ret;
			}
			AssetFileDescriptor afd = mContext.sptAsset.openFd(mPath);
			if (afd == null) {
				OLog.e("ifsunsee", "loadSound2 afd = null");
				return ret;
			}

			ret = mSoundPool.load(afd, 1);
			OLog.e("ifsunsee", "loadSound2 fd = %d afd = "+afd, ret);
			try {
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			
			File imageFile = new File(path);
			if (!imageFile.exists()) {
				OLog.e("ifsunsee", "loadSound not exist "+path);
				return ret;
			}
			if (!imageFile.isFile()) {
				OLog.e("ifsunsee", "loadSound not file "+path);
				return ret;
			}
			ret = mSoundPool.load(path, 1);
			OLog.e("ifsunsee", "loadSound3 fd = %d", ret);
		}
		
		return ret;
	}

	/**
	 * A null or empty package name falls back to loadSound; otherwise the asset is opened through
	 * that theme package.
	 */
	public int loadSoundEx(String path,String theme_package_name) {
	    if(null!=theme_package_name && !"".equals(theme_package_name))
	    {
    		if (path == null) {
    			return -1;
    		}
    		int ret = -1;
    		
    		OLog.e("ifsunsee", "loadSound " + path);
    		if (path.charAt(0) == '*') {
    			String mPath = path.replace("*/", "");
    			if (mPath.charAt(0) == '*') {
    				mPath = mPath.replace("*", "");
    			}
    			if (mContext.sptAsset == null) {
    				return ret;
    			}
    			AssetFileDescriptor afd = mContext.sptAsset.openFdEx(mPath,theme_package_name);
    			if (afd == null) {
    				OLog.e("ifsunsee", "loadSound2 afd = null");
    				return ret;
    			}

    			ret = mSoundPool.load(afd, 1);
    			OLog.e("ifsunsee", "loadSound2 fd = %d afd = "+afd, ret);
    			try {
    				afd.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		} else {
    			
    			File imageFile = new File(path);
    			if (!imageFile.exists()) {
    				OLog.e("ifsunsee", "loadSound not exist "+path);
    				return ret;
    			}
    			if (!imageFile.isFile()) {
    				OLog.e("ifsunsee", "loadSound not file "+path);
    				return ret;
    			}
    			ret = mSoundPool.load(path, 1);
    			OLog.e("ifsunsee", "loadSound3 fd = %d", ret);
    		}			
    		return ret;
	    }
	    else
	    {
	        return loadSound(path);
	    }	
	}
	
	/**
	 * -1 is the failure value from loading, so it is never unloaded.
	 */
	public void releaseSound(int fd) {
		OLog.e("ifsunsee", "releaseSound fd = %d", fd);
		if (fd != -1) {
			mSoundPool.unload(fd);
		}
	}
	
	public void playSound(int fd) {
		OLog.e("ifsunsee", "playSound fd = %d", fd);
		if (fd != -1) {
			// Full volume on both channels, priority 0, no loop, normal rate.
			mSoundPool.play(fd, 1, 1, 0, 0, 1.0f);
		}
	}
}
