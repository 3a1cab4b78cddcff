/*
 * Turns a base URL and key/value pairs into a GET request URL and fetches it on a shared pool of
 * four threads. The response is never read. Each request runs as a RequestSender task. If the task
 * throws, it resubmits itself to the same pool until its own counter passes the limit, so retries
 * compete with new requests for the same four threads.
 */
package com.draviria.events;

import com.draviria.Log.Log;
import com.draviria.backend.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Handles Actual Sending of the data over Network
 */
public class LogSender {
	private int MAX_FAIL_CAOUNT = 3;
	private Executor sender = Executors.newFixedThreadPool(4);

	/**
	 * Appends the pairs as URL-encoded query parameters and sends the request asynchronously.
	 */
	public void process(String generatorURL, List<Utility.StringPair> pairs) {
		String url = generatorURL;
		// Picks the separator. A URL with no '?' gets one. A URL that already has a query gets '&'
		// unless it already ends in '?' or '&'. For example, 'a?x=1' becomes 'a?x=1&'.
		if(!url.contains("?")){
			url += "?";
		} else if(!url.endsWith("?") && !url.endsWith("&")){
			url += "&";
		}
		for (Utility.StringPair pair : pairs) {
			try{
				if (pair.first != null && pair.second != null) {
					url += pair.first + "=" + URLEncoder.encode(pair.second, "UTF-8") + "&";
				}
			}catch(Exception e){
				System.out.println("EVENT-MANAGER : Invalid paramter: " + pair.second);
				e.printStackTrace();
			}
		}
		// Drops the last character, which is normally the trailing '&'. When no pair was added,
		// this removes the separator instead, so 'a' becomes 'a?' and then 'a' again.
		url = url.substring(0, url.length()-1);
		sender.execute(new RequestSender(url));
	}

	public void processURL(String url) {
		sender.execute(new RequestSender(url));
	}

	private class RequestSender implements Runnable {
		String urlString;
		int failCount;
		RequestSender(String urlString) {
			this.urlString = urlString;
			this.failCount = 0;

		}
		@Override
		public void run() {

			try {

				URL url = new URL (urlString);
				URLConnection connection = url.openConnection();
				connection.setDoOutput(true);
				connection.setConnectTimeout(1000);
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				reader.close();
				Log.d("EVENT-MANAGER", "Successfully logged for url : " +urlString);
			} catch (Exception e) {
				e.printStackTrace();
				// failCount starts at 0 and is compared before it is incremented. With a limit of
				// 3, retries happen at counts 0 to 3, which gives five attempts in all, each
				// resubmitted at once with no delay.
				if (failCount <= MAX_FAIL_CAOUNT) {
					Log.d("EVENT-MANAGER", "Retrying logging for url : " +urlString);
					failCount++;
					sender.execute(this);
				}
			} 
		}
	}
}
