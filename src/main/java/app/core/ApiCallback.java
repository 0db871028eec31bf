/*
 * Base of the screens' API callbacks. Each one is built with the fragment that started the request
 * (the owner, kept here for the request path) and receives the parsed reply through onSuccess or
 * the failure through onError, as app.network2.ResultCallback delivers them.
 */
package app.core;

import androidx.fragment.app.Fragment;

import app.network2.ApiException;
import app.network2.ResultCallback;

public abstract class ApiCallback implements ResultCallback {

    /** The fragment that started the request. */
    public final Fragment owner;

    protected ApiCallback(Fragment owner) {
        this.owner = owner;
    }

    @Override
    public abstract void onError(ApiException e);

    /** The reply; does nothing unless a subclass overrides this method. */
    @Override
    public void onSuccess(Object result) {
    }
}
