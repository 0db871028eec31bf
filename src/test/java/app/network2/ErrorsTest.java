/*
 * Sends requests through ApiClient with a small callback holder and checks what reaches the caller
 * and the screen when a request fails. The first test stops the stub backend to cut the network.
 * It checks the error view and its message on launch, the HTTP cache fallback for a GET served
 * earlier, the 0 error code for no reply, and the poll sync. It then restarts the stub on the same
 * port and taps retry. The second test covers error replies (404, an unparseable body), a 401 on
 * the /me load that signs the user out, and ApiException's flag reader on a JSON error body.
 */
package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.ui.widget.HeaderView;
import ru.brarodex.app.ui.widget.StateView;
import ru.brarodex.app.work.PollWorker;
import ru.brarodex.stub.BackendStub;
import session.Session;

/** Job S8: errors reach the screen with a retry; a 401 logs out; a failed GET falls back to the cache. */
public class ErrorsTest extends AppTestCase {
    /**
     * The exact message shown, both on screen and in ApiException, when the backend cannot be
     * reached.
     */
    static final String LOST = "Связь с playfield.example прервалась. Попробуйте ещё раз.";

    /** The outcome of one request through ApiClient. */
    static final class Result implements ResultCallback {
        /**
         * Set by onSuccess; it stays null when the request failed.
         */
        Object value;
        /**
         * Set by onError; it stays null when the request succeeded.
         */
        ApiException error;

        @Override
        public void onSuccess(Object object) {
            value = object;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
        }
    }

    /**
     * The request is built from the path alone, and the reply is parsed into the given type. After
     * settle(), one of value or error is expected to be set.
     */
    static Result get(String path, Class<?> type) throws InterruptedException {
        Result result = new Result();
        ApiClient.instance.get(ApiClient.instance.newRequest(path).build(), type, result);
        settle();
        return result;
    }

    @Test
    public void networkLossShowsRetryAndGetsFallBackToTheCache() throws Exception {
        // This first, successful fetch puts /bootstrap in the HTTP cache that is read back once
        // the stub is down.
        assertTrue(get("/bootstrap", Bootstrap.class).value instanceof Bootstrap);
        // The port is kept so the stub can be restarted at the same base URL, which the app read
        // from a system property at class start.
        int port = stub.port();
        stub.stop();
        // Records whether the stub was restarted, so the finally block starts it only when the
        // test failed earlier. Later tests in the class need it running.
        boolean up = false;
        try {
            MainActivity activity = launch(null, "moskva").get();
            StateView state = (StateView) HeaderView.findByType(activity.findViewById(R.id.nav_host_fragment), StateView.class);
            assertEquals(View.VISIBLE, state.errorView.getVisibility());
            assertEquals(LOST, state.errorMessageView.getText().toString());

            // A GET served before comes from the HTTP cache; one never served reports the loss.
            assertTrue(get("/bootstrap", Bootstrap.class).value instanceof Bootstrap);
            Result catalog = get("/catalog?city=kazan", Catalog.class);
            // Code 0 marks a failure with no HTTP reply, here a lost connection.
            assertEquals(0, catalog.error.code);
            assertEquals(LOST, catalog.error.getMessage());
            Session.prefs.edit().putString("token", "t").commit();
            // With a token present, the background sync reports failure when the backend is
            // unreachable.
            assertFalse(PollWorker.syncAndNotify(RuntimeEnvironment.getApplication()));

            stub = new BackendStub().start(port);
            up = true;
            state.retryButton.performClick();
            settle();
            // This only requires that the loss message no longer shows after retry. Any other
            // state passes.
            assertFalse(state.errorView.getVisibility() == View.VISIBLE && LOST.equals(state.errorMessageView.getText().toString()));
        } finally {
            if (!up) stub = new BackendStub().start(port);
        }
    }

    @Test
    public void errorRepliesBecomeApiExceptionsAndA401LogsOut() throws Exception {
        Result missing = get("/nowhere", Bootstrap.class);
        assertEquals(404, missing.error.code);
        assertEquals("Нет такого адреса: GET /nowhere", missing.error.getMessage());
        // Bootstrap JSON cannot be read as an Integer, so the parse failure is reported with code
        // 0 and an update hint.
        Result unreadable = get("/bootstrap", Integer.class);
        assertEquals(0, unreadable.error.code);
        assertEquals("Сервер ответил непонятно. Обновите приложение.", unreadable.error.getMessage());

        Session.prefs.edit().putString("token", "stale").commit();
        // The forced /me load with a token the stub does not accept gets a 401. That signs the
        // user out and clears the cached user.
        DataRepository.instance.loadMe(true, null);
        settle();
        assertFalse(Session.isLoggedIn());
        assertNull(DataRepository.instance.getMe());

        // The field is counted only when it is present and true. false, JSON null, a missing key
        // and a null body all read as false.
        JsonObject body = JsonParser.parseString("{\"error\":\"x\",\"needProfile\":true,\"needName\":false,\"fatal\":null}").getAsJsonObject();
        ApiException flags = new ApiException(403, "x", body);
        assertTrue(flags.hasNonNullField("needProfile"));
        assertFalse(flags.hasNonNullField("needName"));
        assertFalse(flags.hasNonNullField("fatal"));
        assertFalse(flags.hasNonNullField("needDetails"));
        assertFalse(new ApiException(0, "x", null).hasNonNullField("needProfile"));
    }
}
