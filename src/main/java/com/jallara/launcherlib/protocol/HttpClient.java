/*
 * Singleton HTTP helper built on the Apache client. SendRequest lets only one request run at a
 * time across threads by looping on a shared busy flag, then sends a JSON body by POST, or uses
 * GET when there is no body, through getHttpEntity with 10-second timeouts. It returns the
 * response text, or null on any failure. The download methods read exactly the advertised content
 * length through readContent, then decode the bytes into a Drawable or Bitmap, or save them to a
 * PNG file. A length mismatch gives a null result for the decoders, while the save method only
 * logs it. The address helpers report the first non-loopback interface address.
 */
package com.jallara.launcherlib.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.jallara.launcherlib.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpClient {
	private static HttpClient singleton = new HttpClient();
	/**
	 * Busy flag shared by all callers; it is static and read or written only inside the
	 * synchronized setRunning.
	 */
	private static boolean isRunning = false;
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private final int defaultTimeout = 10000;

	public static HttpClient getInstance() {
		return singleton;
	}

	/**
	 * Returns false only when asked to claim a flag that is already held. Releasing always
	 * succeeds, so a caller that gets true from setRunning(true) owns the flag until it passes
	 * false.
	 */
	private synchronized boolean setRunning(boolean value) {
		if (value && isRunning)
			return false;
		isRunning = value;
		return true;
	}
	
	/**
	 * Returns the first non-loopback address found across all interfaces in enumeration order,
	 * which may be IPv4 or IPv6. It returns null when there is none or when the enumeration fails.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr=intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}

	/**
	 * Same search as getLocalIpAddress, except that an enumeration failure is logged before null
	 * is returned.
	 */
	public String getAndroidIP() {
		try {
			for (Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr=intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.i("externalip", ex.toString());
		}
		return null;
	}

	public void dispAndroidIP() {
		String andIP = getAndroidIP();
		if(andIP==null){
			Log.d("Http", "aip:Error");
		} else {
			Log.d("Http", "aip:" + andIP);
		}
	}
	/**
	 * Fetches a page from a fixed address and logs its body only when the length is known and
	 * under 1024 bytes. Every exception is swallowed, so nothing is reported to the caller.
	 */
	public void getCurrentIP() {
		try{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			HttpGet httpget = new HttpGet("http://ipcheck.example/ip.php");
			// Execute the request
			HttpResponse response = httpclient.execute(httpget);
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();

			if (entity != null) {
			    long	len = entity.getContentLength();
				if (len != -1 && len < 1024) {
					String str= EntityUtils.toString(entity);
					Log.d("Http", "ip:" + str);
				} else {
					Log.d("Http", "Response too long or error.");
				}
			} else {
				Log.d("Http", "Null:" + response.getStatusLine().toString());
			}
		} catch(Exception e){
		}
	}

	/**
	 * Blocking call; run it off the main thread. The result is the response body as text, or null
	 * when the request or the read fails.
	 */
	public String SendRequest(String url, JSONObject param){
		Log.d("Http", "SendRequest() : " + url);
		Log.d("Http", "SendRequest() ip: " + getLocalIpAddress());
		Log.d("Http", "SendRequest() param: " + param);

		// Polls every 100 ms until this thread claims the busy flag. An interrupt is only printed
		// and the loop keeps waiting.
		while(!setRunning(true)){
			try {
				Log.d("Http", "zzzzz.........Lets take a rest until http is usable....");
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		String retVal = null;
		try{
			HttpEntity ent = getHttpEntity(url, param);
			// Any failure here, including a null entity from a failed request, is caught and
			// leaves retVal null.
			retVal = EntityUtils.toString(ent);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Released after the try/catch so that a failed request does not leave the flag held and
		// block later callers.
		setRunning(false);
		Log.d("Http", "######## receive data retVal:" + retVal);
		return retVal;
	}

	/**
	 * 단순히 Network Request가 필요한 경우.
	 * @param url
	 * @param postArgs
	 * @return
	 */
	private HttpEntity getHttpEntity(String url, Object postArgs) {
		try{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			// The same two timeouts are set twice, once by raw parameter name and once through
			// HttpConnectionParams; both write the same parameters.
			httpclient.getParams().setParameter("http.connection.timeout", defaultTimeout);
			httpclient.getParams().setParameter("http.socket.timeout", defaultTimeout);
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), defaultTimeout);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), defaultTimeout);
			
			HttpResponse response = null;
			
			// Any non-null argument is sent as its toString text in UTF-8 as a POST body, so a
			// JSONObject goes out as JSON text.
			if(postArgs != null)	{
				final HttpPost httppost = new HttpPost(url);
				StringEntity stringEntity = new StringEntity(postArgs.toString(), "UTF-8");
				httppost.setEntity(stringEntity);        
				response = httpclient.execute(httppost);
			} else {
				final HttpGet httpget = new HttpGet(url);    
				response = httpclient.execute(httpget);
			}

			// The entity may itself be null. Any exception returns null after logging.
			HttpEntity entity = response.getEntity();
			return entity;
		}catch(Exception e){
			e.printStackTrace();
			Log.d("", "request FAIL.....................................");
		}
		return null;
	}
    /**
     * Returns null when the body length is unknown, the read fails, fewer bytes arrive than
     * advertised, or any other exception occurs.
     */
    public Drawable downloadImage(String url){
						HttpResponse response;

						Drawable retDrawable;
						Bitmap bitmap;
						
						try {
							DefaultHttpClient httpClient = new DefaultHttpClient();
							HttpGet request = new HttpGet(url);
							response = httpClient.execute(request);
							long contentsLength = response.getEntity().getContentLength();
							
							
					        byte[] data; int offset = 0;
					        try {
								InputStream in = response.getEntity().getContent();
								// readContent throws IOException for an unknown length (-1), so
								// such responses end in the catch below with a null result.
								data = readContent(in, contentsLength);
								offset = data.length;
						        in.close();
					        } catch (IOException ioException) {
					        	Log.d("Http", " ioException.getMessage():" + ioException.getMessage());
					            return null;
					        } catch (IndexOutOfBoundsException ioobException) {
					        	Log.d("Http", " ioobException.getMessage():" + ioobException.getMessage());
					            return null; 
					        } finally {
					        	// Runs on success and on both early returns, so the client's
					        	// connections are released in every path through the inner try.
					        	httpClient.getConnectionManager().shutdown();
					        }
					 
					        // Example: if 5000 bytes are advertised but the stream ends after
					        // 3000, offset is 3000, and the partial image is dropped as null.
					        if (offset != contentsLength) {
					        	Log.d("Http", "Only read " + offset + " bytes; Expected " + contentsLength + " bytes");
					            retDrawable = null;
					        } else { 
						        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						        
								retDrawable = new BitmapDrawable(bitmap);								
							}
					    } catch (Exception iaException) {
					    	Log.d("Http", " iaException.getMessage()1:" + iaException.getMessage());
					    	retDrawable = null;
					    }
    	
		return retDrawable;
    }
    
    /**
     * Decodes with default options.
     */
    public Bitmap downloadBitmap(String url) {
    	return downloadBitmap(url, null);
    }
    
    public Bitmap downloadBitmap(String url, BitmapFactory.Options opts){
						HttpResponse response;

						Bitmap retBitmap;
						
						try {
							DefaultHttpClient httpClient = new DefaultHttpClient();
							HttpGet request = new HttpGet(url);
							response = httpClient.execute(request);
							long contentsLength = response.getEntity().getContentLength();
							
							
					        byte[] data; int offset = 0;
					        try {
								InputStream in = response.getEntity().getContent();
								data = readContent(in, contentsLength);
								offset = data.length;
						        in.close();
					        } catch (IOException ioException) {
					        	Log.d("Http", " ioException.getMessage():" + ioException.getMessage());
					            return null;
					        } catch (IndexOutOfBoundsException ioobException) {
					        	Log.d("Http", " ioobException.getMessage():" + ioobException.getMessage());
					            return null; 
					        } finally {
					        	httpClient.getConnectionManager().shutdown();
					        }
					 
					        if (offset != contentsLength) {
					        	Log.d("Http", "Only read " + offset + " bytes; Expected " + contentsLength + " bytes");
					        	retBitmap = null;
					        } else { 
					        	// The options are passed to the decoder only when the caller
					        	// supplied them.
					        	if(opts != null)
					        		retBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					        	else
					        		retBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							}
					    } catch (Exception iaException) {
					    	Log.d("Http", " iaException.getMessage()2:" + iaException.getMessage());
					    	retBitmap = null;
					    }
    	
		return retBitmap;
    }
    
    
    /**
     * Downloads an image and saves it as a PNG file in the widget image directory.
     * @param url
     * @return path of the saved file, or null on failure
     */
    public String downloadImageSave(String url){
						HttpResponse response;

						String retStr = null;
						try {
							DefaultHttpClient httpClient = new DefaultHttpClient();
							HttpGet request = new HttpGet(url);
							response = httpClient.execute(request);
							long contentsLength = response.getEntity().getContentLength();
							
							
					        byte[] data; int offset = 0;
					        try {
								InputStream in = response.getEntity().getContent();
								data = readContent(in, contentsLength);
								offset = data.length;
						        in.close();

					        	// This runs after the read inside the same try, so a read failure
					        	// skips the file creation and retStr stays null.
					        	String imgStr = Launcher.getInstance().getDir("widgetimage", Context.MODE_PRIVATE).getAbsolutePath();
					        	File dwFile = new File(imgStr + "/" + System.currentTimeMillis() + ".png");
					        	Log.d("Http", "image dwFile = " + dwFile.getAbsolutePath());
					        	dwFile.createNewFile();

					        	FileOutputStream fos = new FileOutputStream(dwFile);
			                    try {
			                        fos.write(data);
			                    } finally {
			                        fos.close();
			                    }

			                    retStr = dwFile.getAbsolutePath();
					        } catch (IOException ioException) {
					        	Log.d("Http", " ioException.getMessage():" + ioException.getMessage());
					        } catch (IndexOutOfBoundsException ioobException) {
					        	Log.d("Http", " ioobException.getMessage():" + ioobException.getMessage());
					        } finally {
					        	httpClient.getConnectionManager().shutdown();
					        }
					 
					        // Also reached when an exception was caught above, because offset
					        // keeps its last value.
					        if (offset != contentsLength) {
					        	Log.d("Http", "Only read " + offset + " bytes; Expected " + contentsLength + " bytes");
					        }
					    } catch (Exception iaException) {
					    	Log.d("Http", " iaException.getMessage():3" + iaException.getMessage());
					    }
    	
		return retStr;
    }

    /**
     * Reads up to expected bytes in 8192-byte chunks and stops early at end of stream, so the
     * result is never longer than expected. Example: for 20000 bytes the reads are 8192, 8192 and
     * 3616. For zero it returns an empty array without reading. A negative or over-int length
     * throws instead.
     */
    private static byte[] readContent(InputStream in, long expected) throws IOException {
        if (expected < 0 || expected > Integer.MAX_VALUE)
            throw new IOException("Invalid content length: " + expected);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long remaining = expected;
        while (remaining > 0) {
            // The cast is safe because the value is at most the 8192 buffer size.
            int n = in.read(buf, 0, (int) Math.min(buf.length, remaining));
            if (n == -1)
                break;
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
