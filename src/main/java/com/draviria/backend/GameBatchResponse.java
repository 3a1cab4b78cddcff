package com.draviria.backend;

import java.util.List;

/**
 * The reply to a batch POST: one GameResponse per batched url, in the order sent. The user-data
 * diffs are read as this type too, with the user data in jsonObject.
 */
public class GameBatchResponse<T> extends GameResponse<T> {
	public List<GameResponse<Object>> responses;
}
