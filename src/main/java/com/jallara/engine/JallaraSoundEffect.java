/*
 * Plays short sound effects through a SoundPool limited to four streams on the ring audio stream,
 * shared through a lazily created instance. A path that starts with '*' names an asset opened
 * through the launcher's sptAsset; any other path must be an existing regular file. Load methods
 * return the SoundPool sound ID, or -1 on any failure, and playSound and releaseSound ignore -1.
 */
package com.jallara.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jallara.launcherlib.Launcher;

import java.io.File;
import java.io.IOException;

public class JallaraSoundEffect {
	
    /** The launcher; its sptAsset opens the sound assets. */
    private Launcher mContext;
	
	private SoundPool mSoundPool;
	
	private static JallaraSoundEffect sSingleton = null;

	/**
	 * The context must be a Launcher; the cast throws ClassCastException for any other Context.
	 */
	JallaraSoundEffect(Context context) {
		mContext = (Launcher)context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_RING, 0);
		
	}
	
	/**
	 * Releases the pool only while an instance is registered; the next getInstance then builds a
	 * new one.
	 */
	public void deinit() {
		if (sSingleton != null) {
			sSingleton = null;
			mSoundPool.release();
		}
	}
	
	/**
	 * The context is used only on the call that creates the instance; later calls ignore it.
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
			String assetPath = path.replace("*/", "");
			if (assetPath.charAt(0) == '*') {
				assetPath = assetPath.replace("*", "");
			}
			if (mContext.sptAsset == null) {
				return ret;
			}
			AssetFileDescriptor afd = mContext.sptAsset.openFd(assetPath);
			if (afd == null) {
				OLog.e("ifsunsee", "loadSound2 afd = null");
				return ret;
			}

			// The descriptor is closed right after load hands it to the pool.
			ret = mSoundPool.load(afd, 1);
			OLog.e("ifsunsee", "loadSound2 fd = %d afd = "+afd, ret);
			try {
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			
			File soundFile = new File(path);
			if (!soundFile.exists()) {
				OLog.e("ifsunsee", "loadSound not exist "+path);
				return ret;
			}
			if (!soundFile.isFile()) {
				OLog.e("ifsunsee", "loadSound not file "+path);
				return ret;
			}
			ret = mSoundPool.load(path, 1);
			OLog.e("ifsunsee", "loadSound3 fd = %d", ret);
		}
		
		return ret;
	}

	/**
	 * Same as loadSound, but asset paths are opened with the theme package; a null or empty
	 * package falls back to loadSound.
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
    			String assetPath = path.replace("*/", "");
    			if (assetPath.charAt(0) == '*') {
    				assetPath = assetPath.replace("*", "");
    			}
    			if (mContext.sptAsset == null) {
    				return ret;
    			}
    			AssetFileDescriptor afd = mContext.sptAsset.openFdEx(assetPath,theme_package_name);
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
    			
    			File soundFile = new File(path);
    			if (!soundFile.exists()) {
    				OLog.e("ifsunsee", "loadSound not exist "+path);
    				return ret;
    			}
    			if (!soundFile.isFile()) {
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
	
	public void releaseSound(int soundId) {
		OLog.e("ifsunsee", "releaseSound fd = %d", soundId);
		if (soundId != -1) {
			mSoundPool.unload(soundId);
		}
	}
	
	public void playSound(int soundId) {
		OLog.e("ifsunsee", "playSound fd = %d", soundId);
		if (soundId != -1) {
			// Plays at full volume on both channels, priority 0, no looping, normal rate.
			mSoundPool.play(soundId, 1, 1, 0, 0, 1.0f);
		}
	}
}
