package dravidor.client.android.library.bean;

public class StatisticsBean {

    /**
     * Every new instance starts with 10002, unless parsed JSON overwrites it.
     */
    public long code = 10002;
    public int eventId;//事件Id
    public String title;// 事件标题
    public String describ;//事件描述
    public int appVersion;// app版本号
    public int plat;//手机型号
    public int packetId;// 包名
    public String trace;//上面返回的traceid
    public long uid;//用户登录ID
    public long ycid;//医馆id
    public String openUuid;//唯一访客ID（对某一医馆，每新开一次app，接口登陆中返回的openUuid（初始化sdk所用的接口返回）
    /**
     * This field, time and keyValues come back from the server unchanged.
     */
    public int eventNum;//事件数量 原样返回
    public long time;//点击时间 原样返回
    public String keyValues;// 自定义数据，选用 原样返回
}
