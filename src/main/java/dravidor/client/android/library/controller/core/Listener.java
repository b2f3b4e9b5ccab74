/*
 * A plain class rather than an interface, so a caller overrides only the callbacks it needs and
 * the rest do nothing. T is the type of the result delivered, whether from the cache or from the
 * work, and a ClientException carries any failure.
 */
package dravidor.client.android.library.controller.core;

import fanying.client.android.exception.ClientException;

/**
 * What a controller reports, always on the main thread and in this order: onStart; then, when
 * the cache is read, onCacheComplete or onCacheFail; then onNext and onComplete, or onError.
 * Override the callbacks wanted.
 */
public class Listener<T> {

    public void onStart(Controller controller) {
    }

    public void onCacheComplete(Controller controller, T result) {
    }

    public void onCacheFail(Controller controller) {
    }

    public void onNext(Controller controller, T result) {
    }

    public void onComplete(Controller controller) {
    }

    public void onError(Controller controller, ClientException error) {
    }
}
