package dravidor.client.android.library.store.remote.core;

/**
 * The argument of a register request. No store method takes one yet, and HttpStoreManager only
 * keeps it on the request, so it carries no fields.
 */
public class RegisterReq {
}
