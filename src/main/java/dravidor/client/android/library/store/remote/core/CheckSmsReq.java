package dravidor.client.android.library.store.remote.core;

/**
 * The argument of an SMS code check. No store method takes one yet, and HttpStoreManager only
 * keeps it on the request, so it carries no fields.
 */
public class CheckSmsReq {
}
