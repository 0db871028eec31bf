/*
 * Takes the reply of a city search (GET /cities?places=1&q=...) for the city picker. A reply is
 * shown only while the picker's query is still the one it was sent for, so a slow answer to older
 * input never replaces newer results; a failure for the current query shows its message.
 */
package city;

import app.core.ApiCallback;
import app.network2.ApiException;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.common.CityPickFragment;

public final class CitySearchCallback extends ApiCallback {
    public final CityPickFragment fragment;
    public final String query;

    public CitySearchCallback(CityPickFragment fragment, CityPickFragment host, String query) {
        super(host);
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onSuccess(Object result) {
        if (!query.equals(fragment.query)) return;
        CityPickFragment.renderResults(fragment, ((Generic.Places) result).places, query);
    }

    @Override
    public void onError(ApiException e) {
        if (query.equals(fragment.query)) fragment.showError(e.getMessage());
    }
}
