// Stand-in for the Facebook SDK CallbackManager: no Facebook activity ever returns a result.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public static class Factory {

		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// no result of ours to handle
					return false;
				}
			};
		}
	}
}
