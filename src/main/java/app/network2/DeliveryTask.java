/*
 * Runnable with two uses chosen by the constructor. Kind 0 delivers an ApiException built from a
 * code, message and response to a ResultCallback's onError. Kind 1 first queues a v_2 on the
 * owner's write queue f. It then sends the payload at once when a network is connected, or queues
 * an m_2 for it otherwise, and always runs done at the end.
 */
package app.network2;

import A2.v_2;

import D0.m_2;

import E2.j_2;

import Z0.i;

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

	public DeliveryTask(ResultCallback callback, int code, String message, j_2 response) {
		this.kind = 0;
		this.owner = callback;
		this.attempt = code;
		this.payload = message;
		this.done = response;
	}

	public DeliveryTask(final i owner,	final T0.i payload, final int attempt, final Runnable done) {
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
				ApiException e = new ApiException(this.attempt, (String) this.payload, (j_2) this.done);
				((ResultCallback) this.owner).onError(e);
				break;
			}
			default: { // SEND_IF_CONNECTED
				final T0.i payload = (T0.i) this.payload;
				final int attempt = this.attempt;
				final Runnable done = (Runnable) this.done;
				final i owner = (i) this.owner;
				final b1.c_2 mDatabaseWriteQueue = owner.f;

				try {
					final v_2 mIssueQueriesRunnable = new v_2(owner.c, 8);
					((a1.h) mDatabaseWriteQueue).k(mIssueQueriesRunnable);

					// Отправляем сразу только при активном подключении к сети
					final ConnectivityManager connectivityManager = (ConnectivityManager) owner.a.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
					final boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
					if (isConnected) {
						owner.a(payload, attempt);
					} else {
						m_2 mWriteFailureRecordsRunnable = new m_2(owner, payload, attempt);
						((a1.h) mDatabaseWriteQueue).k(mWriteFailureRecordsRunnable);
					}
				} catch (b1.a_2 np) {
					// When b1.a_2 is thrown, the owner's listener d is told with the attempt count
					// raised by one and a false flag.
					Z0.d_2 listener = owner.d;
					listener.a(payload, attempt + 1, false);
				} finally {
					// Runs on success, on b1.a_2 and on any other exception, so done is never
					// skipped.
					done.run();
				}
				break;
			}
		}
	}
}
