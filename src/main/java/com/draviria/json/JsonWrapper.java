/*
 * Wraps one Gson instance, built with a SuperclassExclusionStrategy added for both serialization
 * and deserialization, and forwards every fromJson and toJson call to it. getInstance hands out a
 * shared instance, while the public constructor still allows separate ones.
 */
package com.draviria.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class JsonWrapper {

	private static JsonWrapper parser;
	private Gson gson = null;

	public JsonWrapper() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.addDeserializationExclusionStrategy(new SuperclassExclusionStrategy());
		gsonBuilder.addSerializationExclusionStrategy(new SuperclassExclusionStrategy());
		gson = gsonBuilder.create();
	}
	
	/**
	 * The shared instance is created lazily on the first call, and the same object is returned
	 * afterwards.
	 */
	public static JsonWrapper getInstance() {
		if(parser == null) {
			parser = new JsonWrapper();
		}
		return parser;
	}
	
	public <T> T fromJson(String json, Class<T> classOfT) {
		return get().fromJson(json, classOfT);
	}

	public <T> T fromJson(Reader json, Type typeOfT) throws IOException {
		try {
			return get().fromJson(json, typeOfT);
		} catch (JsonSyntaxException e) {
			// When Gson's syntax error wraps an I/O failure from the Reader, that IOException is
			// rethrown instead. For example, a SocketTimeoutException reaches the caller as itself
			// rather than as a parse error. Any other syntax error is rethrown unchanged.
			Throwable cause = e.getCause();
			if (cause != null) {
				if (IOException.class.isInstance(cause)) {
					if (cause instanceof SocketTimeoutException) {
						throw (SocketTimeoutException) cause;
					}
					if (cause instanceof UnknownHostException) {
						throw (UnknownHostException) cause;
					}
					if (cause instanceof SocketException) {
						throw (SocketException) cause;
					}
					if (IOException.class.isInstance(cause)) {
						throw (IOException) cause;
					}
				}
			}
			throw e;
		}
	}
	
	public <T> T fromJson(String json, Type typeOfT) {
		return get().fromJson(json, typeOfT);
	}
	
	public String toJson(Object src) {
		return get().toJson(src);
	}
	
	private Gson get() {
		return gson;
	}
}
