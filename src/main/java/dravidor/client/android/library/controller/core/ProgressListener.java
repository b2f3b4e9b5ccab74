/*
 * A callback kept apart from Listener, for long requests that report how far they have got.
 */
package dravidor.client.android.library.controller.core;

/**
 * Progress of a controller request (e.g. an upload), 0..1, on the main thread.
 */
public interface ProgressListener {

    void onProgress(Controller controller, float progress);
}
