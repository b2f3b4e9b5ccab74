/*
 * Wallet amounts: a heap total, recharge and gift balances, and a gift amount.
 */
package dravidor.client.android.library.bean;

public class WalletBean {
    public int heapAmount;
    public int rechargeBalance;
    public int giveBalance;
    public int giveAmount;
}
