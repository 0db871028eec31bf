/*
 * Receives the server's Ok result just before the call form closes.
 */
package app.booking2;

import ru.brarodex.app.data.model.Generic;

/** Слушатель успешной отправки вызова. */
public interface OkListener {
    void onOk(Generic.Ok result);
}
