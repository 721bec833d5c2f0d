/*
 * Opens and probes asset files through the AssetManager held in mAsset. mAsset starts as this
 * context's own assets; setAssets can swap it and setDefaultAssets resets it. The Ex and Absolute
 * variants first build a context for another installed package and look in that package's assets.
 * The Ex variants fall back to mAsset when that package or file is missing. Failures are
 * swallowed: open calls return null and existence checks return 0 instead of throwing. getInstance
 * keeps one shared instance until deinit drops it.
 */
package com.jallara.engine;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class JallaraAsset extends ContextWrapper {
    /**
     * Set by the first getInstance call; instances made directly with the constructor are not
     * stored here.
     */
    private static JallaraAsset sSingleton = null;
    /**
     * Source for ResFileOpen, openFd and the fallback lookups; after setAssets(null), ResFileOpen
     * and openFd return null.
     */
    private AssetManager mAsset = null;

    public JallaraAsset(Context base) {
        super(base);
        mAsset = getAssets();
    }

    /**
     * Clears only the shared reference. Anyone still holding the old instance can keep using it,
     * and the next getInstance builds a fresh one with default assets.
     */
    public void deinit() {
        if (sSingleton != null) {
            sSingleton = null;
        }
    }

    public void setAssets(AssetManager asset) {
        mAsset = asset;
    }

    public void setDefaultAssets() {
        mAsset = getAssets();
    }

    /**
     * Compares the base context's AssetManager with mAsset using equals, so the result shows
     * whether setAssets has redirected lookups elsewhere.
     */
    public boolean isDefaultAssets() {
        AssetManager asset = getAssets();
        return asset.equals(mAsset);
    }

    /**
     * Later calls return the first instance and ignore their base argument until deinit runs.
     */
    public static JallaraAsset getInstance(Context base) {
        if (sSingleton == null) {
            sSingleton = new JallaraAsset(base);
        }
        return sSingleton;
    }

    /**
     * Requests ACCESS_RANDOM mode. Returns null when mAsset is null or the asset can't be opened,
     * so callers must null-check and release the stream with ResFileClose.
     */
    public final InputStream ResFileOpen(String _szFileName) {
        InputStream istream = null;
        if (mAsset == null)
            return istream;

        try {
            istream = mAsset.open(_szFileName, AssetManager.ACCESS_RANDOM);
        } catch (IOException e) {
        }
        return istream;
    }

    /**
     * Gives a descriptor into the asset's backing file rather than a stream. AssetManager.openFd
     * throws for assets stored compressed, and that failure, like a missing file, comes back as
     * null.
     */
    public AssetFileDescriptor openFd(String _szFileName)
    {
        if (mAsset == null)
            return null;

        AssetFileDescriptor fd = null;
        try {
            fd = mAsset.openFd(_szFileName);
        } catch (IOException e) {
        }
        return fd;
    }

    /**
     * Tries the named package's assets first, then mAsset. If createPackageContext fails, for
     * example when the package isn't installed, the exception is printed and only mAsset is tried.
     * If the package exists but lacks the file, mAsset is tried as well, so null means neither
     * source had it.
     */
    public AssetFileDescriptor openFdEx(String _szFileName, String _szPackage){
        AssetFileDescriptor fd = null;

        Context otherContextRes = null;
        try {
            otherContextRes = createPackageContext(_szPackage, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (otherContextRes == null){
            fd = openFd(_szFileName);
        }
        else {
            AssetManager asset = otherContextRes.getAssets();

            if (asset != null) {
                try {
                    fd = asset.openFd(_szFileName);
                } catch (IOException e) {
                }
            }

            if (fd == null) {
                fd = openFd(_szFileName);
            }
        }

        return fd;
    }


    /**
     * Stream counterpart of openFdEx, in the same order: the other package's assets, then
     * ResFileOpen on mAsset.
     */
    public final InputStream ResFileOpenEx(String _szFileName, String _szPackage){
        InputStream istream = null;

        Context otherContextRes = null;
        try {
            otherContextRes = createPackageContext(_szPackage, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (otherContextRes == null){
            istream = ResFileOpen(_szFileName);
        }
        else {
            AssetManager asset = otherContextRes.getAssets();

            if (asset != null) {
                try {
                    istream = asset.open(_szFileName, AssetManager.ACCESS_RANDOM);
                } catch (IOException e) {
                    // OLog.e logs nothing while USE_LOGE is false, so this miss is silent.
                    OLog.e("xqlog", "ResFileOpen File not Found " + _szPackage + ":" + _szFileName);
                }
            }

            if (istream == null) {
                istream = ResFileOpen(_szFileName);
            }
        }


        return istream;
    }

    /**
     * Casts without checking, so the stream must come from AssetManager.open, as ResFileOpen and
     * ResFileOpenEx return. Any other InputStream throws ClassCastException, and null throws
     * NullPointerException.
     */
    public final int ResGetFd(InputStream iStream)
    {
        return ((AssetManager.AssetInputStream)iStream).getAssetInt();
    }

    /**
     * in must be non-null; a close failure is printed, not thrown.
     */
    public final void ResFileClose(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 or 0. A path that exists on the file system counts without any asset lookup.
     * Otherwise the path is split at the last '/', one leading '/' is dropped from the directory,
     * and the name is searched in mAsset's listing of it. Example: "/img/a.png" lists "img" and
     * looks for "a.png"; "a.png" and "/a.png" have no directory part and give 0.
     */
    public final int isFileExists(String _szFileName){
        boolean isExsits = true;

        File tmpFile = new File(_szFileName);
        if (tmpFile == null || !tmpFile.exists()) {
            String fileName;
            String dirName;
            int iDelim = _szFileName.lastIndexOf('/');
            if(iDelim == -1 || iDelim == 0){
                isExsits = false;
            }
            else {
                dirName = _szFileName.substring(0, iDelim);
                fileName = _szFileName.substring(iDelim + 1);
                if ( dirName.charAt( 0 ) == '/' )
                    dirName = dirName.substring(1);

                try {
                    isExsits = false;
                    for (String fname : mAsset.list(dirName)) {
                        // Names must match exactly, case included.
                        if (fname.equals(fileName)) {
                            isExsits = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    isExsits = false;
                    e.printStackTrace();
                }
            }

        }

        return isExsits?1:0;
    }

    /**
     * Uses the same split as isFileExists but searches only the named package's assets, with no
     * fallback to mAsset. If that package's context or AssetManager can't be obtained, the result
     * is 0. The OLog.d traces log nothing while USE_LOGD is false.
     */
    public final int isFileExistsAbsolute(String _szFileName, String _szPackage)
    {
        boolean isExsits = true;

        File tmpFile = new File(_szFileName);
        if (tmpFile == null || !tmpFile.exists()) {
            String fileName;
            String dirName;
            int iDelim = _szFileName.lastIndexOf('/');
            if(iDelim == -1 || iDelim == 0){
                OLog.d("xqlog", "isFileExistsAbsolute Faild Path (%d) = " + _szFileName, iDelim);
                isExsits = false;
            }
            else {
                dirName = _szFileName.substring(0, iDelim);
                fileName = _szFileName.substring(iDelim + 1);

                Context otherContextRes = null;
                try {
                    otherContextRes = createPackageContext(_szPackage, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if ( dirName.charAt( 0 ) == '/' )
                    dirName = dirName.substring(1);

                if (otherContextRes != null) {
                    AssetManager asset = otherContextRes.getAssets();
                    if (asset != null) {
                        try {
                            String[] list = asset.list(dirName);
                            OLog.d("xqlog", "isFileExistsAbsolute Check %d " + dirName + "/", list.length);
                            isExsits = false;
                            for (String fname : list) {
                                OLog.d("xqlog", "isFileExistsAbsolute " + fname + " ? " + fileName);
                                if (fname.equals(fileName)) {
                                    isExsits = true;
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            isExsits = false;
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        OLog.d("xqlog", "isFileExistsAbsolute getAssets Faild " + _szPackage);
                        isExsits = false;
                    }
                }
                else
                {
                    OLog.d("xqlog", "isFileExistsAbsolute otherContextRes Faild " + _szPackage);
                    isExsits = false;
                }
            }

        }

        return isExsits?1:0;
    }

    /**
     * Checks the disk path, then the named package's assets, then mAsset. A hit in the package
     * returns 1 at once. A package error is printed and falls through to mAsset, whose listing
     * alone then decides the result.
     */
    public final int isFileExistsEx(String _szFileName, String _szPackage){
        boolean isExsits = true;

        File tmpFile = new File(_szFileName);
        if (tmpFile == null || !tmpFile.exists()) {
            String fileName;
            String dirName;
            int iDelim = _szFileName.lastIndexOf('/');
            if(iDelim == -1 || iDelim == 0){
                isExsits = false;
            }
            else {
                dirName = _szFileName.substring(0, iDelim);
                fileName = _szFileName.substring(iDelim + 1);

                Context otherContextRes = null;
                try {
                    otherContextRes = createPackageContext(_szPackage, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if ( dirName.charAt( 0 ) == '/' )
                    dirName = dirName.substring(1);

                if (otherContextRes != null) {
                    AssetManager asset = otherContextRes.getAssets();
                    if (asset != null) {
                        try {
                            for (String fname : asset.list(dirName)) {
                                if (fname.equals(fileName)) {
                                    isExsits = true;
                                    return isExsits?1:0;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    // Reset here because isExsits starts true and a miss in the package search
                    // leaves it true.
                    isExsits = false;
                    for (String fname : mAsset.list(dirName)) {
                        if (fname.equals(fileName)) {
                            isExsits = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    isExsits = false;
                    e.printStackTrace();
                }
            }

        }

        return isExsits?1:0;
    }
}
