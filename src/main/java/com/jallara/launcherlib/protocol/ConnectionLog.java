/*
 * Singleton debug log for HTTP traffic, written to a timestamped file on external storage and, for
 * the send/receive form, also to logcat. Nothing is written unless external storage is mounted.
 * The file is opened lazily on the first write and stays open until close is called, so the
 * entries of one process all go to one file.
 */
package com.jallara.launcherlib.protocol;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectionLog {
	private String mPath;
	private Writer mWriter;
	private final SimpleDateFormat TIMESTAMP_FMT;
	
	private ConnectionLog() {
		TIMESTAMP_FMT = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss:SSS]");
	}
	
	public static ConnectionLog getInstance() {
		return SingletonHolder.singleton;
	}
	
	/**
	 * Builds the file name from a fixed prefix at the storage root plus the time of opening, so
	 * each process run gets its own file. FileWriter truncates any file already at that path.
	 * Setting mPath afterwards marks the log as open.
	 */
	private void open() throws IOException {
		File sdcard = Environment.getExternalStorageDirectory();
		String path = sdcard.getAbsolutePath() + "/rabbit-launcher";
		File logFile = new File(path + "-" + getTodayString() + ".log");
		mWriter = new BufferedWriter(new FileWriter(logFile));
		mPath = logFile.getAbsolutePath();
	}
	
	private String getTodayString() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-hhmmss");
		return df.format(new Date());
	}
	
	public String getPath() {
		return mPath;
	} 
	
	public void println(String data) {
		try {
			if(isDebug()) {
				// A null or empty path means open has not yet succeeded, so a failed open is
				// retried on the next call.
				if(mPath == null || mPath.length() == 0)
					open();
				mWriter.write(TIMESTAMP_FMT.format(new Date()));
				mWriter.write(data);
				mWriter.write('\n');
				mWriter.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void println(String data, boolean isSend) {
		try {
			if(isDebug()) {
				if(mPath == null || mPath.length() == 0)
					open();
				
				// The file write is skipped when no writer exists, but the logcat copy below is
				// still emitted.
				if(mWriter != null) {
					if(isSend)
						mWriter.write("[SEND]");
					else
						mWriter.write("[RECV]");
					mWriter.write(TIMESTAMP_FMT.format(new Date()));
					mWriter.write(data);
					mWriter.write('\n');
					mWriter.flush();
				}
				
				StringBuffer sb = new StringBuffer();
				if(isSend)
					sb.append("[SEND]");
				else
					sb.append("[RECV]");
				sb.append(TIMESTAMP_FMT.format(new Date()));
				sb.append(data);
				Log.d("Http", sb.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		try {
			if(mWriter != null)
				mWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Debug output depends only on external storage being mounted; there is no separate switch.
	 */
	private boolean isDebug() {
		return externalMemoryAvailable();
	}
	
	
	/**
	 * The holder class delays building the instance until getInstance is first called.
	 */
	private static final class SingletonHolder  {
		static final ConnectionLog singleton = new ConnectionLog();
	}
}
