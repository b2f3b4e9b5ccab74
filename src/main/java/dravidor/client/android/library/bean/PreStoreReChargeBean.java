package dravidor.client.android.library.bean;

/**
 * Recharge counts and fen amounts. Each *Num field pairs with its *Amount field.
 */
public class PreStoreReChargeBean {
    public int firstRechargeNum; //":0, //首充笔数
    public int refillRechargeNum; //":0, //补充笔数
    public int giveNum; //":0, //赠送笔数
    public int firstRechargeAmount; //":0, //首充金额 单位：分
    public int refillRechargeAmount; //":0, //补充金额 单位：分
    public int giveAmount; //":0 //赠送金额 单位：分
}
