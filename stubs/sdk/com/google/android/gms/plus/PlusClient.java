// Stand-in for Play services PlusClient: the services are missing, connect() always fails.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient implements GooglePlayServicesClient {
	// never connected, so only the failure listener is kept
	private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;

	private PlusClient(Builder builder) {
		connectionFailedListener = builder.connectionFailedListener;
	}

	public void connect() {
		// reported later on the main thread, as a real connection attempt would be
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connectionFailedListener != null)
					connectionFailedListener.onConnectionFailed(new ConnectionResult());
			}
		});
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public void clearDefaultAccount() {
	}

	public static class Builder {
		private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
				GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
			this.connectionFailedListener = connectionFailedListener;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}
}
