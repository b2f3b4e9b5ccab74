/*
 * Subclasses put the request's work in run, and its return value is what onPostRun, the cache and
 * the listener then receive.
 */
package dravidor.client.android.library.controller.core;

/**
 * The work of a controller request, run off the main thread.
 */
public abstract class ControllerRunnable<T> {

    public abstract T run(Controller controller);

    /**
     * Called after run succeeded, before the result is cached and delivered.
     */
    public void onPostRun(Controller controller, T result) {
    }
}
