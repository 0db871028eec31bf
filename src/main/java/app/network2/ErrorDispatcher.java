/*
 * Runnable that reports a fixed failure to a ResultCallback: kind 0 sends a connection-lost
 * message, any other kind a bad-server-reply message, both as an ApiException with code 0 and no
 * response.
 */
package app.network2;

public final class ErrorDispatcher implements Runnable {
	public final int kind;
	public final ResultCallback callback;

	public ErrorDispatcher(ResultCallback callback, int kind) {
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: { // NETWORK ERROR DISPATCHER
				ApiException e = new ApiException(0, "Связь с playfield.example прервалась. Попробуйте ещё раз.", null);
				this.callback.onError(e);
				break;
			}
			default: { // COMMON_ERROR_RUNNABLE_DISPATCHER
				ApiException e = new ApiException(0, "Сервер ответил непонятно. Обновите приложение.", null);
				this.callback.onError(e);
				break;
			}
		}
	}
}
