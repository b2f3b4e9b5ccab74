package dravidor.client.android.library.bean;

/**
 * status and auditStatus are separate code sets: 3 means stopped in one and not submitted in the
 * other.
 */
public class StoreBean {
    public long storeId;       //false long 门店id
    public String storeName;      //false String 门店名称
    public int storeArea;         //false int 门店面积
    public String storeTel;            //false String 门店电话
    public String address;        //false String 地址
    public String validDate;            //false date 有效期
    public int status;                  //false int 门店审核状态 0待审核 1通过 2未通过 3 停用 4 启用
    public int auditStatus;             //false int 审核状态 1通过 2未通过（冗余字段） 3 未提交
}
