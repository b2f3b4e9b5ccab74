/*
 * Gives each controller request one handle that its work and its callbacks share: the account, the
 * listener and a tag such as "controller_1" or "controller_2", taken from a counter shared by the
 * whole process. Cancelling marks the handle, which worker and main threads can both read, and
 * asks HttpProtocolFactory to cancel what was sent under the tag.
 */
package dravidor.client.android.library.controller.core;

import java.util.concurrent.atomic.AtomicLong;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.http.HttpProtocolFactory;

/**
 * Handle of one controller request: the account it runs for (may be null), the listener that
 * hears about it, and a tag unique in this process that its HTTP calls carry, so that cancelling
 * the controller also cancels them.
 */
public class Controller {

    /**
     * Atomic so that controllers built on different threads at the same moment never get the same
     * tag.
     */
    private static final AtomicLong sSequence = new AtomicLong();

    private final Account mAccount;
    private final Listener mListener;
    private final String mTag;
    private volatile boolean mCanceled;

    public Controller(Account account, Listener listener) {
        mAccount = account;
        mListener = listener;
        mTag = "controller_" + sSequence.incrementAndGet();
    }

    public String getTag() {
        return mTag;
    }

    public Account getAccount() {
        return mAccount;
    }

    public Listener getListener() {
        return mListener;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * The listener hears nothing more from this controller, and its HTTP calls are cancelled.
     */
    public void cancelController() {
        mCanceled = true;
        HttpProtocolFactory.getInstance().cancelRequest(mTag);
    }
}
