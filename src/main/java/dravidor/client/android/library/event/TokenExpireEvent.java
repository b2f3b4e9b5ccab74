/*
 * Event holding the single Account passed to its constructor, in a public field.
 */
package dravidor.client.android.library.event;

import dravidor.client.android.library.account.Account;

public class TokenExpireEvent {
    public Account account;
    public TokenExpireEvent(Account account) {
        this.account = account;
    }
}
