/*
 * Static helpers used across the game. They cover lookups in org.json arrays, copying between
 * streams and strings, a file download, HTTP POST and GET calls whose responses are discarded,
 * stack-trace formatting, memory statistics written to a heap logger or to device breadcrumbs, and
 * opening a URL in the in-game web view activity. Most helpers catch their own exceptions and
 * print or log them rather than throw, so on failure the caller gets null, a partial result or
 * nothing.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains utility functions that may be useful throughout the project
 *
 */
public class AndroidUtils {
	
    private static String TAG = Config.GAME_NAME + ":Utility";
    /**
     * Set through setLogCrashEvent, and cleared again by a failed updateServerPost.
     */
    private static boolean logCrashEvent = false;
    /**
     * Bytes in one MB. Memory figures are divided by it as integers, so 1.9 MB reports as 1.
     */
    public static int MB_SIZE = 1024*1024;
        
    /**
     * Returns the first object whose string under key equals value, or null if none matches. An
     * element that is not an object, or that lacks the key, throws JSONException; the exception is
     * printed and the scan goes on. A null value throws NullPointerException, which is not caught.
     */
    public static JSONObject findByProperty(String key, String value, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject item = array.getJSONObject(i);
                if (value.equals(item.getString(key))) {
                	return item;
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * The returned element always equals value, so the result only shows whether value is present.
     * It is null when value is absent.
     */
    public static String findInArray(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            try {
                String item = array.getString(i);
                if (item.equals(value)) {
                	return item;
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
        
        return null;
    }

	/**
	 * Reads to the end of the stream in 1 KB chunks, and toString decodes the bytes with the
	 * platform default charset. On an IOException, the bytes read so far are returned and the
	 * input stream is not closed.
	 */
	public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int len;

        try {
            while((len = inputStream.read(buffer)) != -1){
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        return outputStream.toString();
    }
	
	
	/**
	 * Writes output followed by a line separator, then closes the stream. PrintStream does not
	 * throw on write errors, so a failed write passes silently.
	 */
	public static void writeTextFile(OutputStream outputStream, String output) {
		try {
	        PrintStream printStream = new PrintStream(outputStream);
	        printStream.println(output);
	        printStream.close();
	        outputStream.close();
		} catch (IOException e) {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Buffers the whole response in memory before creating the target file, so a failed read
	 * leaves no file, but a failure while writing can leave a partial one. Every IOException is
	 * logged as a network failure, including one raised while opening the file.
	 */
	public static void downloadFile(String downloadUrl, String target) {
		try {
	    	URL url = new URL(downloadUrl);	
	    	URLConnection conn = url.openConnection();
			File file = new File(target);
			Log.d(TAG, "download begining");
			Log.d(TAG, "download url:" + downloadUrl);
		
			InputStream inputStream = conn.getInputStream();
			try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			// 50 is only the starting capacity; the buffer grows as bytes are appended.
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
			
			// Read bytes to the Buffer until there is nothing more to read(-1).
			int contents;
			while ((contents = bufferedInputStream.read()) != -1){ 
				byteArrayBuffer.append((byte) contents);
			}

			// Convert the ByteArrayBuffer to byte[]
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				fileOutputStream.write(byteArrayBuffer.toByteArray());
			} finally {
				fileOutputStream.close();
			}
			} finally {
				inputStream.close();
			}
	    } catch (IOException e) {
	    	Log.d(TAG, "Could not connect to network");
	    }
	}
	
	/**
	 * Sends params as a form-encoded POST on the calling thread and ignores the response. On
	 * failure it clears logCrashEvent and then prints the stack trace.
	 */
	public static void updateServerPost(String url, List<NameValuePair> params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
        	httpPost.setEntity(new UrlEncodedFormEntity(params));
        	httpClient.execute(httpPost);
        } catch (Exception e) {
        	if(logCrashEvent){
	        	logCrashEvent = false;
        	}
        	e.printStackTrace();
        }    
	}
	
	/**
	 * Appends each param as name=value& directly to url, with no encoding and no separator, so url
	 * must already end in '?' or '&'. For example, 'h?' with a=1 and b=2 becomes 'h?a=1&b=2' once
	 * the trailing '&' is cut. The response is opened and closed without being read, and every
	 * exception is discarded.
	 */
	public static void updateServerGet(String url, List<NameValuePair> params) {
        URL github = null;
        try {
            String targetURL = new String(url);

            for (NameValuePair param : params) {
                targetURL += param.getName() + "=";
                targetURL += param.getValue() + "&";
            }

            if (!params.isEmpty()) {
                targetURL = targetURL.substring(0, targetURL.length() - 1);
            }
            
            Log.i(TAG, "target url " + targetURL);

			github = new URL(targetURL);
			BufferedReader in = new BufferedReader(new InputStreamReader(github.openStream()));
            in.close();
        } catch (Exception e) {
        }
	}

    /**
     * Returns the full printed stack trace of e, or a fixed marker string if formatting itself
     * throws.
     */
    public static String stackToString(Exception e) {
    	try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
    	} catch (Exception e2) {
    		return "Bad stackToString";
    	}
    }

	/**
	 * Copies in 1 KB chunks until end of stream and leaves both streams open for the caller to
	 * close.
	 */
	private static void copyFile(InputStream input, OutputStream output) throws IOException {
		final byte[] buf = new byte[1024];
		int len;
		while ((len = input.read(buf)) != -1) {
			output.write(buf, 0, len);
		}
	}
	
	/**
	 * Reports the native heap allocation and the JVM's max, total, used and free memory, all in
	 * whole MB, to the heap event logger.
	 */
	public static void logMemoryStats() {
		long nativeHeapAllocated = Debug.getNativeHeapAllocatedSize();
		EventLogger.HEAP_MEMORY.info("### NATIVE HEAP Stats ####\n Used Memory : "+ (nativeHeapAllocated/MB_SIZE)); 
		
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long totalMemory = runtime.totalMemory();
		// freeMemory is read twice, once here and once on the next line, so used plus free may not
		// add up exactly to total.
		long usedMemory = totalMemory -runtime.freeMemory();
		long freeMemory = runtime.freeMemory();
		
		EventLogger.HEAP_MEMORY.info("### JVM Stats ####\nMax Memory : "+ (maxMemory/MB_SIZE) +
				" Total Memory : "+ (totalMemory/MB_SIZE) +
				" Used memory : "+ (usedMemory/MB_SIZE) +
				" Free Memory : "+ (freeMemory/MB_SIZE)); 
		
	}
	
	/**
	 * Same figures as logMemoryStats, but left as breadcrumbs on the device app instead of going
	 * to the heap logger.
	 */
	public static void logMemoryInCritter() {	
		long nativeHeapAllocated = Debug.getNativeHeapAllocatedSize();
		KiwiGame.deviceApp.leaveBreadCrumbs("### NATIVE HEAP Stats ####\n Used Memory : "+ (nativeHeapAllocated/MB_SIZE)); 
		
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long totalMemory = runtime.totalMemory();
		long usedMemory = totalMemory -runtime.freeMemory();
		long freeMemory = runtime.freeMemory();
		
		KiwiGame.deviceApp.leaveBreadCrumbs("### JVM Stats ####\nMax Memory : "+ (maxMemory/MB_SIZE) +
				" Total Memory : "+ (totalMemory/MB_SIZE) +
				" Used memory : "+ (usedMemory/MB_SIZE) +
				" Free Memory : "+ (freeMemory/MB_SIZE)); 
		
	}

	/**
	 * Starts the web view activity with url stored in its extras under the key kiwi_url.
	 */
	public static void launchUriInGame(String url, Context context){
		Intent intent = new Intent(context, KiwiWebView.class);
		Bundle bundle = new Bundle();
		bundle.putString("kiwi_url", url);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void setLogCrashEvent(boolean logCrashEvent) {
		AndroidUtils.logCrashEvent = logCrashEvent;
	}
}
