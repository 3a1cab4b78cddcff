package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * A server reply: {"status":"success","itemId":"..", "jsonObject":{..}, "sourceResources":{..}}.
 * itemId is always a string (often JSON text); status and sourceResources are this project's
 * choice of keys, the stand-in server sends the same.
 */
public class GameResponse<T> {
	public String status;
	public String itemId = "";
	public T jsonObject;
	/** Set by ServerTask after parsing; never read from the reply. */
	public transient ServerAction action;
	/** source -> {resource id -> amount}, sent with the resources diff. */
	private Map<String, Map<String, Integer>> sourceResources;

	public Map<String, Map<String, Integer>> getSourceResources() {
		if (sourceResources == null)
			sourceResources = new HashMap<String, Map<String, Integer>>();
		return sourceResources;
	}

	public boolean isSuccess() {
		return status == null || "success".equals(status);
	}

	@Override
	public String toString() {
		return "[GameResponse:: status: " + status + ", action: " + action + ", itemId: " + itemId + "]";
	}
}
