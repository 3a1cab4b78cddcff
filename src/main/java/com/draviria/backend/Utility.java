/*
 * Static helpers for the backend: JSON array lookups, stream-to-text copying and, mainly, HTTP GET
 * and POST requests with retries. readFromUrl and readFromUrlStream share one loop. It stamps the
 * first POST attempt with a persisted request counter and reads the body, either as joined text
 * through a pooled StringBuilder or parsed by JsonWrapper. On IOException it classifies the
 * failure, sleeps and retries, and at the end reports to AndroidCustomLogger and networkMonitor.
 * TIMEOUT_TIME is shared static state that every timeout raises for all later requests. Smaller
 * pieces cover MD5 hex digests, chunked RSA encryption with an asset key, a keystore-backed SSL
 * socket factory and offset-stored integers.
 */
package com.draviria.backend;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.json.JsonWrapper;
import com.draviria.secure.SecureConfig;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	/**
	 * When set, the keystore asset is opened through this context's AssetManager; when null it is
	 * read through libGDX internal files instead.
	 */
	public static Context androidContext = null;
	
	static private String TAG = "Backend:Utility";
	public static NetworkMonitor networkMonitor;
	/**
	 * Connect and read timeout in milliseconds, starting at 45 s. Nothing resets it, and each
	 * SocketTimeoutException in the request methods adds 30 s for every later request, so one
	 * timeout turns 45000 into 75000.
	 */
	static private int TIMEOUT_TIME = 45*1000;
	
	/**
	 * Reuses StringBuilders across readFromUrl calls; every obtain and free is wrapped in
	 * synchronized on the pool itself because requests can run on several threads.
	 */
	private static StringBuilderPool stringBuilderPool = new StringBuilderPool ();
	
	@SuppressWarnings("unchecked")
	public static JSONObject findByProperty (String prop, String val, JSONArray arr) {
		for (int i=0; i<arr.length (); i++) {
			try {
				JSONObject object = arr.getJSONObject (i);
				if (val.equals (object.getString (prop)))
					return object; 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns the matching string itself rather than its index, or null when no entry matches;
	 * entries that raise JSONException are printed and skipped.
	 */
	public static String findInArray (JSONArray arr, String val) {
		for (int i = 0; i < arr.length(); i++) {
			try {
				String str = arr.getString(i);
				if (str.equals (val))
					return str;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@SuppressWarnings({ })
	public static String readTextFile (InputStream inputStream) {
		// Copies in 1 KB chunks and decodes with the platform default charset. Both streams are
		// closed here, but only on success; on IOException whatever was read so far is still
		// returned.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream ();
		byte buf[] = new byte[1024];
		int len;

		try {
			while ((len = inputStream.read (buf)) != -1) {
				outputStream.write (buf, 0, len);
			}
			outputStream.close ();
			inputStream.close ();
		} catch (IOException e) {
			e.printStackTrace ();
		}
		return outputStream.toString ();
	}
	
	public static void writeTextFile (OutputStream outputStream, String str) {
		try {
			// println appends a line separator after str, and closing the PrintStream also closes
			// outputStream before the explicit second close.
			PrintStream out = new PrintStream (outputStream);
			out.println (str);
			out.close();
			outputStream.close ();
		} catch (IOException e) {
			e.printStackTrace ();
		}
	}	
	
	public static String readFromUrl (String url) throws IOException {
		// GET with monitoring: null postData goes to the three-argument overload, which supplies
		// Config.MAX_SYNC_RETRIES as the count.
		return readFromUrl(url, null, true);
	}
	
	public static String readFromUrl (String url, String postData) throws IOException{
		int count = Config.MAX_SYNC_RETRIES;
		return readFromUrl(url, count, postData, true);
	}
	
	/**
	 * Same retry behaviour as readFromUrl, but the body is parsed from the connection stream
	 * straight into type by JsonWrapper instead of being buffered as a String.
	 */
	public static <T> T readFromUrlStream (String url, String postData, Type type) throws IOException {
		int count = Config.MAX_SYNC_RETRIES;
		return readFromUrlStream(url, count, postData, true, type);
	}
	
	public static String readFromUrl (String url, String postData, boolean useMonitor) throws IOException{
		int count = Config.MAX_SYNC_RETRIES;
		return readFromUrl(url, count, postData, useMonitor);
	}
	/**
	 * Cached copy of the persisted server_request_count preference; it is re-read from preferences
	 * before each increment under the Utility.class lock, so concurrent POSTs in this process get
	 * distinct numbers.
	 */
	private static long serverRequestCount = 0;
	/**
	 * Makes up to count+1 attempts. With MAX_SYNC_RETRIES = 2 and a server that keeps failing, the
	 * attempts at count 2 and 1 sleep and decrement. At count 0 the failure is reported, count
	 * becomes -1, the loop ends and the final IOException is thrown. A successful attempt returns
	 * the body with lines joined and line breaks dropped.
	 */
	private static String readFromUrl (String url, int count, String postData, boolean useMonitor) throws IOException {
		// Holds the last status code read, so a 421 from an earlier attempt still marks a later
		// failure as MULTI_DEVICE_CONNECTION unless a newer response overwrote it.
		int responeseCode = HttpURLConnection.HTTP_OK;
		while (count >= 0){
			HttpURLConnection conn = null;
			try{
				if (postData != null && !postData.trim().isEmpty()){
					try {
						// Only the first attempt stamps the counter, and url is modified in place,
						// so retries resend the same number. Any failure here, such as a
						// non-numeric stored value, is swallowed and the request goes out without
						// the parameter.
						if (count == Config.MAX_SYNC_RETRIES) {
							synchronized (Utility.class) {
								serverRequestCount = Long.parseLong(Utilities.getUserPreferences().getString("server_request_count","0"));
								Utilities.getUserPreferences().put("server_request_count", ""+ (++serverRequestCount));
								// The parameter is joined with '&', so url is expected to already
								// carry a query string.
								url += "&server_request_count="+serverRequestCount;
							}
						}
					} catch (Exception e) {}
					
				}
				// blocking call
				Log.d(TAG, Thread.currentThread().getName()+" readFromUrl "+url+" "+count);
				StringBuilder sb;
				synchronized (stringBuilderPool){
					sb = stringBuilderPool.obtain();
				}
				// A pooled builder may still hold text from an earlier request, so it is emptied
				// before use.
				sb.setLength(0);
				URL urlObj = new URL (url);
				conn = (HttpURLConnection) urlObj.openConnection (); 
				
				if(url.contains("https://")){
					((HttpsURLConnection)conn).setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				}
				conn.setConnectTimeout(TIMEOUT_TIME);
				conn.setReadTimeout(TIMEOUT_TIME);
				if ((postData != null) && !postData.trim().isEmpty()){
					Log.d(TAG, postData);

					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", ""+postData.length ());

					OutputStreamWriter outputStreamWriter = new OutputStreamWriter(conn.getOutputStream ());
					outputStreamWriter.write(postData);
					outputStreamWriter.flush();
					outputStreamWriter.close();
					Log.d(TAG, "\n Batched url data: "+postData);
				}
				// The status is read before the body so a 421 becomes an IOException and takes the
				// same retry and reporting path as network errors.
				responeseCode = conn.getResponseCode();
				if(responeseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value){
					throw new IOException("Multi Device Connection Detected for current UserId");
				}

				// For statuses of 400 and above, getInputStream throws, landing in the catch below
				// with responeseCode already set.
				DoneHandlerInputStream dhis = new DoneHandlerInputStream (conn.getInputStream ());
				BufferedReader br = new BufferedReader (new InputStreamReader (dhis));
				String inputLine;

				while ((inputLine = br.readLine ()) != null) {
					sb.append (inputLine);
				}
				br.close ();

				// A success hides any connection-error popup the monitor is showing, so a retry
				// that recovers clears the error an earlier failure raised.
				if (useMonitor) {
					if (networkMonitor != null && networkMonitor.isConnectionError ())
						networkMonitor.hideConnectionErrorPopup();
				}
				String result = sb.toString ();
				// Only builders under 1000 characters go back to the pool, so one large response
				// does not keep a big buffer cached; larger ones are left to garbage collection.
				if (sb.length()<1000){
					synchronized (stringBuilderPool){
						stringBuilderPool.free(sb);
					}
				}
				return result;

			}catch (IOException ioException) {

				if (conn != null)
					conn.disconnect ();
				// Default classification. Later checks override it in order: monitor state, then
				// socket-level exception type, then a 421 status, so the last matching rule wins.
				ConnectionErrorType e = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;

				// a timeout is not retried further, but the next request waits longer
				if (ioException instanceof SocketTimeoutException){
					count = 0;
					TIMEOUT_TIME += 30000;
				}

				//Checks if Network is still Connected then server is down 
				if (useMonitor) {
					if (networkMonitor != null) {
						if (networkMonitor.isNetworkConnected())
							e = ConnectionErrorType.SERVER_NO_RESPONSE;
						else
							e = ConnectionErrorType.NETWORK;
					}
				}
				// These exception types count as NETWORK even when the monitor reports a live
				// connection, so they never reach AndroidCustomLogger.
				if(ioException instanceof UnknownHostException || ioException instanceof SocketException || ioException instanceof SocketTimeoutException ) {
					e = ConnectionErrorType.NETWORK;
				}

				if(responeseCode ==  ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value)
					e = ConnectionErrorType.MULTI_DEVICE_CONNECTION;

				// While attempts remain, the loop waits Config.RETRY_INTERVAL and tries again;
				// only the last failure is reported.
				if (count> 0) {
					try {
						Thread.sleep (Config.RETRY_INTERVAL);
					} catch (InterruptedException e1) {
						e1.printStackTrace ();
					}
				}
				else {
					ioException.printStackTrace ();
					Log.d (TAG, "ConnectionError: " + e + " in retryReadFromURL for URL : " + url);
					if ((postData != null) && !postData.trim().isEmpty()) {
						Log.d (TAG, "batch data => " + postData);
					}

					// Only non-network kinds are sent to the crash logger, with the url, POST
					// data, last status and exception class.
					if (e != ConnectionErrorType.NETWORK) {
						AndroidCustomLogger.getInstance ().log ("Failed server url: " + "URL=" + url + "\nPOST data=" + postData + "\nHTTP Response Code = " + responeseCode + "\nException= " + ioException.getClass ().getSimpleName ());
						AndroidCustomLogger.getInstance().handleException(ioException, LogEventType.SERVER_ERROR);
					}
					if (useMonitor) {
						if (networkMonitor != null) {
							networkMonitor.blockOnConnectionError (e);
						}
					}

					// SerialExecutor.shouldRetry grants one extra round. It is cleared and count
					// is reset to Config.MAX_SYNC_RETRIES_ON_RETRY, and continue skips the
					// decrement, so that many more failures are allowed before giving up.
					if (SerialExecutor.shouldRetry){
						SerialExecutor.shouldRetry = false;
						count = Config.MAX_SYNC_RETRIES_ON_RETRY;
						continue;
					}
				}
				count--;
			}
		}
		// Reached once count drops below zero after the last failed attempt, or at once when
		// called with a negative count.
		throw new IOException ("ReadFromURL called with NEGATIVE max count");
	}

	/**
	 * Repeats readFromUrl's counter stamping, retry and error classification. It sets no explicit
	 * SSL socket factory and uses no pooled builder, deserializing the body into type through
	 * JsonWrapper.
	 */
	private static <T> T readFromUrlStream (String url, int count, String postData, boolean useMonitor, Type type) throws IOException {
		int responeseCode = HttpURLConnection.HTTP_OK;
		while (count >= 0){
			HttpURLConnection conn = null;
			try{
				if (postData != null && !postData.trim().isEmpty()){
					try {
						if (count == Config.MAX_SYNC_RETRIES) {
							synchronized (Utility.class) {
								serverRequestCount = Long.parseLong(Utilities.getUserPreferences().getString("server_request_count","0"));
								Utilities.getUserPreferences().put("server_request_count", ""+ (++serverRequestCount));
								url += "&server_request_count="+serverRequestCount;
							}
						}
					} catch (Exception e) {}
					
				}
				Log.d(TAG, Thread.currentThread().getName()+" readFromUrl "+url+" "+count);
				URL urlObj = new URL (url);
				conn = (HttpURLConnection) urlObj.openConnection (); 
				conn.setConnectTimeout(TIMEOUT_TIME);
				conn.setReadTimeout(TIMEOUT_TIME);
				if ((postData != null) && !postData.trim().isEmpty()){
					Log.d(TAG, postData);

					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", ""+postData.length ());

					OutputStreamWriter outputStreamWriter = new OutputStreamWriter(conn.getOutputStream ());
					outputStreamWriter.write(postData);
					outputStreamWriter.flush();
					outputStreamWriter.close();
					Log.d(TAG, "\n Batched url data: "+postData);
				}
				responeseCode = conn.getResponseCode();
				if(responeseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value){
					throw new IOException("Multi Device Connection Detected for current UserId");
				}

    			DoneHandlerInputStream dhis = new DoneHandlerInputStream (conn.getInputStream ());
    			BufferedReader br = new BufferedReader (new InputStreamReader (dhis));

    			T jsonObj;
    			// The finally closes the reader even when parsing throws. A parse exception that
    			// is not an IOException bypasses the retry catch and leaves the method.
    			try {
    				jsonObj = JsonWrapper.getInstance().fromJson(br, type);

    			} finally {
    				br.close ();
    			}


				if (useMonitor) {
					if (networkMonitor != null && networkMonitor.isConnectionError ())
						networkMonitor.hideConnectionErrorPopup();
				}
        		return jsonObj;

			}catch (IOException ioException) {

				if (conn != null)
					conn.disconnect ();
				ConnectionErrorType e = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;

				// a timeout is not retried further, but the next request waits longer
				if (ioException instanceof SocketTimeoutException){
					count = 0;
					TIMEOUT_TIME += 30000;
				}

				//Checks if Network is still Connected then server is down 
				if (useMonitor) {
					if (networkMonitor != null) {
						if (networkMonitor.isNetworkConnected())
							e = ConnectionErrorType.SERVER_NO_RESPONSE;
						else
							e = ConnectionErrorType.NETWORK;
					}
				}
				if(ioException instanceof UnknownHostException || ioException instanceof SocketException || ioException instanceof SocketTimeoutException ) {
					e = ConnectionErrorType.NETWORK;
				}

				if(responeseCode ==  ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value)
					e = ConnectionErrorType.MULTI_DEVICE_CONNECTION;

				if (count> 0) {
					try {
						Thread.sleep (Config.RETRY_INTERVAL);
					} catch (InterruptedException e1) {
						e1.printStackTrace ();
					}
				}
				else {
					ioException.printStackTrace ();
					Log.d (TAG, "ConnectionError: " + e + " in retryReadFromURL for URL : " + url);
					if ((postData != null) && !postData.trim().isEmpty()) {
						Log.d (TAG, "batch data => " + postData);
					}

					if (e != ConnectionErrorType.NETWORK) {
						AndroidCustomLogger.getInstance ().log ("Failed server url: " + "URL=" + url + "\nPOST data=" + postData + "\nHTTP Response Code = " + responeseCode + "\nException= " + ioException.getClass ().getSimpleName ());
						AndroidCustomLogger.getInstance().handleException(ioException, LogEventType.SERVER_ERROR);
					}
					if (useMonitor) {
						if (networkMonitor != null) {
							networkMonitor.blockOnConnectionError (e);
						}
					}

					// Same extra round as in readFromUrl: the flag is cleared and count reset
					// before continuing.
					if (SerialExecutor.shouldRetry){
						SerialExecutor.shouldRetry = false;
						count = Config.MAX_SYNC_RETRIES_ON_RETRY;
						continue;
					}
				}
				count--;
			}
		}
		throw new IOException ("ReadFromURL called with NEGATIVE max count");
	}
	
	public static String executeServerUrl(String url) throws IOException {
		int retryCount = Config.MAX_SYNC_RETRIES;
		return executeServerUrl(url,retryCount);
	}

	/**
	 * Plain GET with its own retry loop and no monitor, counter or error classification. The loop
	 * runs while count > 0, so n allows n attempts and 0 or less throws without any request. The
	 * status is only printed; error statuses surface as IOException from getInputStream.
	 */
	public static String executeServerUrl(String url, int count) throws IOException {
		while (count > 0){
			try{
					System.out.println("ExecuteServerUrl - server url is "+url);
        			StringBuffer strBuf = new StringBuffer();
        			URL obj = new URL (url);
        			HttpURLConnection conn = (HttpURLConnection) obj.openConnection (); 
        			conn.setConnectTimeout(TIMEOUT_TIME);
        			conn.setReadTimeout(TIMEOUT_TIME);

        			int responseCode = conn.getResponseCode ();
        			System.out.println("ExecuteServerUrl - url response is "+responseCode);
        			DoneHandlerInputStream dhis = new DoneHandlerInputStream (conn.getInputStream ());
        			BufferedReader bread = new BufferedReader (new InputStreamReader (dhis));
        			String s_temp = null;

        			while ((s_temp = bread.readLine ()) != null) {
        				strBuf.append (s_temp);
        			}
        			bread.close ();
        			return strBuf.toString ();

        		}catch (IOException ioException) {

					if (ioException instanceof SocketTimeoutException){
						// A timeout sets count to 0; the else branch prints the failure and the
						// decrement makes count -1, ending the loop.
						count = 0;
						TIMEOUT_TIME += 30000;
					}

					if(ioException instanceof UnknownHostException || ioException instanceof SocketException || ioException instanceof SocketTimeoutException ) {

					}


					if (count> 0) {
						try {
							Thread.sleep (Config.RETRY_INTERVAL);
							System.out.println("ExecuteServerUrl - sleeping for "+Config.RETRY_INTERVAL+" seconds");
						} catch (InterruptedException e1) {
							e1.printStackTrace ();
						}
					}
					else {
						ioException.printStackTrace ();
			        	System.err.println("ExecuteServerUrl - server url - "+url+" HAS been retried and Still FAILED");
					}
    				count--;

        		}
		}
		throw new IOException ("ReadFromURL called with NEGATIVE max count");
	}
	
	public static void downloadFile(String adress, String filePath) throws IOException {
        URL url = new URL (adress);
        URLConnection uc = url.openConnection();
        File file = new File(filePath);
        BufferedInputStream bis = new BufferedInputStream(uc.getInputStream());
    }

	/**
	 * Renders the full stack trace, causes included, through a PrintWriter over a StringWriter;
	 * the fixed fallback text is returned if that rendering throws.
	 */
	public static String stackToString (Exception e) {
		try 	{
			StringWriter sw = new StringWriter ();
			PrintWriter pw = new PrintWriter (sw);
			e.printStackTrace (pw);
			return sw.toString ();
		}
		catch (Exception e2) {
			return "Bad stackToString";
		}
	}

	public static String getCurrentTimeAsText () {
		// Zero-padded fields and a 24-hour clock in the device's default time zone; a new
		// formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
		Date date = new Date ();
		return dateFormat.format (date);	
	}

	public static String getMD5 (String input) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance ("MD5");
		// getBytes uses the platform default charset, so the digest of non-ASCII input depends on
		// it.
		return toHex (md.digest (input.getBytes ()));
	}

	private static String toHex (byte[] bytes) {
		BigInteger bi = new BigInteger (1, bytes);
		// Signum 1 reads the bytes as an unsigned number, and zero-padding to twice the byte count
		// restores leading zero bytes that BigInteger drops. The 16 bytes of an MD5 digest give
		// %032x and always 32 hex digits.
		return String.format ("%0" + (bytes.length << 1) + "x", bi);
	}

	/**
	 * Single-attempt GET with a caller-chosen timeout in milliseconds; lines are joined without
	 * separators, and any exception yields null instead of propagating.
	 */
	public static String getContentFromUrl (String url, int timeout){
		try {
			StringBuffer strBuf = new StringBuffer();
			URL obj = new URL (url);

			URLConnection conn = obj.openConnection ();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			DoneHandlerInputStream dhis = new DoneHandlerInputStream (conn.getInputStream ());
			BufferedReader bread = new BufferedReader (new InputStreamReader (dhis));
			String s_temp = null;

			while ((s_temp = bread.readLine ()) != null) {
				strBuf.append (s_temp);
			}
			bread.close ();

			return strBuf.toString ();
		} catch (Exception e) {
			e.printStackTrace ();
			return null;
		}
	}
	
	/**
	 * Returns the trimmed response body, or "ZZ" when the request fails and yields null or the
	 * body is blank.
	 */
	public static String getCountryCode (String url, int timeout){
		String countryCode = "ZZ"; // default country code
		String res = getContentFromUrl(url, timeout);
		if (res != null && !res.trim().equalsIgnoreCase("")) {
			countryCode = res.trim();
		}
		return countryCode;
	}
	
	/**
	 * Mutable public pair without equals or hashCode overrides, so two pairs compare by identity.
	 */
	public static class StringPair {
		public String first; 
		public String second;

		public StringPair (String first, String second) {
			this.first = first;
			this.second = second;
		}
	}

	/**
	 * The field holds the logical value plus Config.OBFS_NUMBER, so a fresh instance reads back as
	 * 0. setNumber(null) fails with NullPointerException on unboxing.
	 */
	public static class ObfuscatedInteger {

		private Integer number;

		public ObfuscatedInteger(){
			number = Config.OBFS_NUMBER;
		}

		public Integer getNumber() {
			// Returns a new Integer on each call, so results should be compared with equals, not
			// ==.
			return new Integer((number - Config.OBFS_NUMBER));
		}
		public void setNumber(Integer number) {
			this.number = number + Config.OBFS_NUMBER;
		}

	}

	/**
	 * Only put and get are overridden: values are stored plus Config.OBFS_NUMBER and read minus
	 * it, and null stays null. values(), entrySet() and containsValue see the offset numbers, and
	 * put returns the previous stored, offset value.
	 */
	public static class ObfuscatedIntegerMap<T> extends HashMap<T,Integer> {

		public ObfuscatedIntegerMap(){
			super();
		}

		@Override
		public Integer put (T key, Integer value) {

			Integer newVal = (value == null ? value : new Integer(value + Config.OBFS_NUMBER));
			return super.put(key, newVal);
		}

		@Override
		public Integer get (Object key) {
			// A key mapped to null and a missing key both read back as null.
			Integer val =  super.get(key) == null ? super.get(key) : new Integer(super.get(key) - Config.OBFS_NUMBER);
			return   val;
		}

	}

	/**
	 * Reads an X.509-encoded RSA public key from the asset file and encrypts data with PKCS#1
	 * padding in 245-byte chunks. Each ciphertext block is returned as hex followed by #####; any
	 * exception is printed and null returned.
	 */
	public static String encryptUsingPublicKey(Context context, String data, String file) {
		try{

			AssetManager assets = context.getAssets ();
			InputStream inputStream =  assets.open(file);
			// openFd supplies the asset length used to size the buffer, and readFully then reads
			// exactly that many bytes from the separately opened stream. openFd throws for
			// compressed assets, which ends in the null return.
			AssetFileDescriptor assetFd = context.getAssets().openFd(file);
			int size = (int) assetFd.getLength();
			assetFd.close();
			byte[] publicKeyData = new byte[size];
			new DataInputStream(inputStream).readFully(publicKeyData);
			inputStream.close();

			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyData);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			
			byte[] str = data.getBytes();
			String encodedStr = "";
			// encrypt in blocks of 245 bytes, each hex block followed by a separator
			int i=0;
	        // For 500 bytes the loop encrypts 0–244 and 245–489 and stops at i = 490, since 490 <
	        // 255 fails; the final call encrypts the last 10 bytes, giving three blocks. Empty or
	        // exactly 245-byte input gives one block.
	        for(;i<str.length-245;i=i+245){
	        	encodedStr += toHex(cipher.doFinal(str, i, 245))+"#####";
	        }
	        encodedStr += toHex(cipher.doFinal(str, i, str.length - i))+"#####";
			return encodedStr;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// On any failure null is returned, so the input is never sent as if it were encrypted.
		return null;
	}
	
	/**
	 * Builds a TLS socket factory whose key and trust managers both come from the BKS keystore
	 * asset. One SecureConfig password unlocks both the store and its keys, and any listed failure
	 * is printed and null returned.
	 */
	private static SSLSocketFactory getSSLSocketFactoryByEncryptedKeystore() {			
		InputStream is = null;
		try {
			KeyStore keystore = KeyStore.getInstance("BKS");
			// If opening the asset throws, is stays null and the close in finally throws
			// NullPointerException, which is caught and printed.
			if(androidContext != null){
				is = androidContext.getAssets().open ("kiwi_ssl_certificate.bks");
			} else {
				is = Gdx.files.internal("kiwi_ssl_certificate.bks").read();
			}
			keystore.load(is, SecureConfig.SSL_CERTIFICATE_KEYSTORE_PASS.toCharArray());	// Load our keystore.
			
			// Create key and trust managers backed by our keystore
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keystore, SecureConfig.SSL_CERTIFICATE_KEYSTORE_PASS.toCharArray());
			KeyManager[] keyManagers = kmf.getKeyManagers();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keystore);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			// Create an SSLContext that uses our managers
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// A null SecureRandom makes the context use the default randomness source.
			sslContext.init(keyManagers, trustManagers, null);
			// Create a SocketFactory based on the SSLContext
			SSLSocketFactory socketFactory = sslContext.getSocketFactory();
			return socketFactory;
		} catch (CertificateException e2) {
			e2.printStackTrace();
		} catch (KeyStoreException e2) {
			e2.printStackTrace();
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (KeyManagementException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		finally{
			try{
				is.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * readFromUrl and readFromUrlStream turn an HTTP response with this code into an IOException
	 * and classify it as MULTI_DEVICE_CONNECTION.
	 */
	public enum ConnectionErrorCode {
		MULTI_DEVICE_CONNECTION(421);
		
		public int value;
		private ConnectionErrorCode(int value){
			this.value = value;
		}
	}

	/**
	 * Once the wrapped stream reports end of data, later bulk reads return -1 without touching it
	 * again. Only the three-argument read is overridden, so single-byte read and skip go straight
	 * to the wrapped stream.
	 */
	public static final class DoneHandlerInputStream extends FilterInputStream {

		public DoneHandlerInputStream (InputStream in) {
			super (in);
		}

		private boolean done;

		@Override
		public int read (byte[] buffer, int byteOffset, int byteCount) throws IOException {
			int count = -1;
			if (!done) {
				count = super.read (buffer, byteOffset, byteCount);
				if (count != -1)
					return count;
			}
			done = true;
			return -1;
		}
	}
	
	public static void setLogCrashEvent(boolean logEvent) {
		logCrashEvent = logEvent;
	}
	private static boolean logCrashEvent = false;

	/**
	 * obtain creates a new empty StringBuilder whenever the pool has no free one.
	 */
	private static class StringBuilderPool extends Pool<StringBuilder> {

		@Override
		protected StringBuilder newObject() {
			return new StringBuilder();
		}
		
	}
}
