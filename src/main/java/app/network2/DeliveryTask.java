/*
 * Runnable with two uses chosen by the constructor. Kind 0 delivers an ApiException built from a
 * code, message and response to a ResultCallback's onError. Kind 1 hands the payload to the
 * owner Uploader, which sends it when a network is connected, schedules it otherwise, and always
 * runs done at the end.
 */
package app.network2;

import com.google.android.datatransport.runtime.TransportContext;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

import com.google.gson.JsonObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DeliveryTask implements Runnable {
	public final int kind;
	public final Object owner;
	/**
	 * In kind 0 this holds the error code rather than an attempt count.
	 */
	public final int attempt;
	public final Object payload;
	public final Object done;

	public DeliveryTask(ResultCallback callback, int code, String message, JsonObject response) {
		this.kind = 0;
		this.owner = callback;
		this.attempt = code;
		this.payload = message;
		this.done = response;
	}

	public DeliveryTask(final Uploader owner,	final TransportContext payload, final int attempt, final Runnable done) {
		this.kind = 1;
		this.owner = owner;
		this.payload = payload;
		this.attempt = attempt;
		this.done = done;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: { // FAIL_DISPATCHER
				ApiException e = new ApiException(this.attempt, (String) this.payload, (JsonObject) this.done);
				((ResultCallback) this.owner).onError(e);
				break;
			}
			default: { // SEND_IF_CONNECTED
				final TransportContext payload = (TransportContext) this.payload;
				final int attempt = this.attempt;
				final Runnable done = (Runnable) this.done;
				final Uploader owner = (Uploader) this.owner;
				// Uploader.upload sends at once when connected, else schedules a retry; done always runs.
				owner.upload(payload, attempt, done);
				break;
			}
		}
	}
}
