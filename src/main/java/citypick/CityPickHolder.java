/*
 * Watches the city search field. Each change stores the trimmed text as the screen's query and
 * shows the clear button only while there is text. Under two characters the default list comes
 * back at once; otherwise a search is posted 300 ms later (CallbackRunnable kind 20), and it is
 * sent only if the query has not changed meanwhile, so fast typing sends one request.
 */
package citypick;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.network.CallbackRunnable;
import ru.brarodex.app.R;
import ru.brarodex.app.ui.common.CityPickFragment;

public final class CityPickHolder implements TextWatcher {
    public final CityPickFragment fragment;
    public final View root;
    public final EditText search;

    public CityPickHolder(CityPickFragment fragment, View root, EditText search) {
        this.fragment = fragment;
        this.root = root;
        this.search = search;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String query = editable.toString().trim();
        fragment.query = query;
        root.findViewById(R.id.clear_search).setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        if (query.length() < 2) {
            CityPickFragment.renderResults(fragment, null, query);
            return;
        }
        search.postDelayed(new CallbackRunnable(this, 20, query), 300L);
    }
}
