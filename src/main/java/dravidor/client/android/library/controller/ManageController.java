/*
 * Wraps each store-management query (orders, refunds, members, num cards, employees, goods,
 * categories and several sales statistics) as a controller job. Every query method builds a
 * ControllerCacheParams from a request name and its arguments, then passes it to runDataController
 * with the account, the caller's listener and an anonymous ControllerRunnable. When that
 * runnable's run is called with a Controller, it gets HttpManageStore from the account's
 * HttpStoreManager and calls the matching request method with controller.getTag() as the first
 * argument, returning the bean type the listener expects. The class keeps no fields of its own:
 * per-request state travels only in the parameters the runnable captures, and one shared instance
 * is reached through getInstance.
 */
package dravidor.client.android.library.controller;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.EmployeeSaleDetailListBean;
import dravidor.client.android.library.bean.EmployeeSaleListBean;
import dravidor.client.android.library.bean.GoodsCategorySaleListBean;
import dravidor.client.android.library.bean.MemberBean;
import dravidor.client.android.library.bean.MemberGradeListBean;
import dravidor.client.android.library.bean.OrderDetailBean;
import dravidor.client.android.library.bean.PaymentStatisticListBean;
import dravidor.client.android.library.bean.ProjectsSaleListBean;
import dravidor.client.android.library.bean.RefundDetailBean;
import dravidor.client.android.library.bean.StatisticSaleIndexBean;
import dravidor.client.android.library.bean.StatisticsSaleListBean;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.ControllerCacheParams;
import dravidor.client.android.library.controller.core.ControllerRunnable;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.CategoryListBean;
import dravidor.client.android.library.http.bean.EmployeeListBean;
import dravidor.client.android.library.http.bean.GoodsListBean;
import dravidor.client.android.library.http.bean.GoodsSaleListBean;
import dravidor.client.android.library.http.bean.MemberListBean;
import dravidor.client.android.library.http.bean.NumCardListBean;
import dravidor.client.android.library.http.bean.OrderListBean;
import dravidor.client.android.library.http.bean.RefundListBean;
import dravidor.client.android.library.store.HttpManageStore;

public class ManageController extends BaseControllers {

    /**
     * Private so that the only instance is the one SingletonHolder creates; callers go through
     * getInstance.
     */
    private ManageController() {
    }

    /**
     * The JVM initializes SingletonHolder the first time INSTANCE is read, so the controller is
     * built on the first getInstance call and every later call returns that same object.
     */
    public static ManageController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Requests one page of orders for the account's selected store, filtered by date range, pay
     * status and keyword. The parameters are final because the anonymous runnable captures them;
     * account is captured as an effectively final parameter.
     */
    public Controller getOrderList(Account account, boolean isNeedCache, final long beginDate,
                                   final long endDate, final int payStatus, final int pageNum, final int pageSize,
                                   final String keyword, Listener<OrderListBean> listListener) {
        // The single isNeedCache flag fills both boolean slots of the params, and the key values
        // follow the request's argument order. Two calls that differ only in pageNum, say 1 and 2,
        // therefore produce params that differ only in that one position.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getOrderList",
                        account.getSelectedStoreId(), beginDate, endDate, payStatus, pageNum, pageSize, keyword), account,
                listListener, new ControllerRunnable<OrderListBean>() {
                    @Override
                    public OrderListBean run(Controller controller) {
                        // getSelectedStoreId is read again here when run executes, not taken from
                        // the params built above, so the request uses whatever store the account
                        // has selected at that moment.
                        return account.getHttpStoreManager().getStore(HttpManageStore.class).orderList(
                                controller.getTag(), account.getSelectedStoreId(), beginDate, endDate, payStatus,
                                pageNum, pageSize, keyword);
                    }
                });
    }

    /**
     * Requests a single order by id; the params hold only the request name and orderId, and the
     * request receives only the tag and orderId, so no store id is involved.
     */
    public Controller getOrderDetail(Account account, boolean isNeedCache, final long orderId,
                                     Listener<OrderDetailBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getOrderDetail",
                        orderId), account,
                listListener, new ControllerRunnable<OrderDetailBean>() {
                    @Override
                    public OrderDetailBean run(Controller controller) {
                        // The running Controller's tag is passed through as the first argument, as
                        // in every request method this class calls.
                        return account.getHttpStoreManager().getStore(HttpManageStore.class).orderDetail(
                                controller.getTag(), orderId);
                    }
                });
    }

    /**
     * Same shape as getOrderList without a pay status: one page of refunds for the selected store
     * within the date range, matching the keyword.
     */
    public Controller getRefundList(Account account, boolean isNeedCache, final long beginDate,
                                   final long endDate, final int pageNum, final int pageSize,final String keyword,
                                     Listener<RefundListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getRefundList",
                        account.getSelectedStoreId(), beginDate, endDate, pageNum, pageSize, keyword), account,
                listListener, new ControllerRunnable<RefundListBean>() {
                    @Override
                    public RefundListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class).refundList(
                                controller.getTag(), account.getSelectedStoreId(), beginDate, endDate, pageNum,
                                pageSize,keyword);
                    }
                });
    }

    /**
     * Requests a single refund by id; as with getOrderDetail, the params carry only the name and
     * refundId.
     */
    public Controller getRefundDetail(Account account, boolean isNeedCache, final long refundId,
                                     Listener<RefundDetailBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getRefundDetail",
                        refundId), account,
                listListener, new ControllerRunnable<RefundDetailBean>() {
                    @Override
                    public RefundDetailBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class).refundDetail(
                                controller.getTag(), refundId);
                    }
                });
    }

    /**
     * Pages through members filtered by date range, gender, grade id and keyword and ordered by
     * sortType. Neither the params nor the memberList call include a store id.
     */
    public Controller getMemberList(Account account, boolean isNeedCache, final long beginDate,
                                    final long endDate, final int gender,final long gradeId, final int sortType,
                                    final int pageNum, final int pageSize,final String keyword,
                                    Listener<MemberListBean> listListener) {
        // The key order (dates, gender, gradeId, sortType, paging, keyword) matches memberList's
        // arguments after the tag. gender and sortType are both int, so swapping them in either
        // place would still compile.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getMemberList",
                        beginDate, endDate, gender, gradeId, sortType,pageNum, pageSize,keyword), account,
                listListener, new ControllerRunnable<MemberListBean>() {
                    @Override
                    public MemberListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class).memberList(
                                controller.getTag(), beginDate, endDate, gender,gradeId, sortType,
                                pageNum, pageSize,keyword);
                    }
                });
    }

    /**
     * Requests one member by memberId; the params hold only the name and that id.
     */
    public Controller getMemberDetail(Account account, boolean isNeedCache, final long memberId,
                                      Listener<MemberBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getMemberDetail",
                        memberId), account,
                listListener, new ControllerRunnable<MemberBean>() {
                    @Override
                    public MemberBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .memberDetail(controller.getTag(), memberId);
                    }
                });
    }

    /**
     * Pages through the num cards of one member; the params hold memberId, pageNum and pageSize
     * after the name, with no store id.
     */
    public Controller getMemberNumCardList(Account account, boolean isNeedCache, final long memberId,
                                           final int pageNum,final int pageSize,
                                           Listener<NumCardListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getMemberNumCardList",
                        memberId, pageNum, pageSize), account,
                listListener, new ControllerRunnable<NumCardListBean>() {
                    @Override
                    public NumCardListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .memberNumCardList(controller.getTag(), memberId, pageNum, pageSize);
                    }
                });
    }

    /**
     * Requests one page of employees of the account's selected store; the params hold the store id
     * and the two paging values.
     */
    public Controller getEmployeeList(Account account, boolean isNeedCache, final int pageNum,
                                      final int pageSize,
                                      Listener<EmployeeListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getEmployeeList",
                        account.getSelectedStoreId(), pageNum, pageSize), account,
                listListener, new ControllerRunnable<EmployeeListBean>() {
                    @Override
                    public EmployeeListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .employeeList(controller.getTag(),account.getSelectedStoreId(), pageNum, pageSize);
                    }
                });
    }

    /**
     * One page of goods in the selected store, filtered by categoryId and keyword and ordered by
     * sortType. categoryId and sortType come before the paging values in both the params and the
     * goodsList call.
     */
    public Controller getGoodsList(Account account, boolean isNeedCache, final long categoryId,
                                   final int sortType,
                                   final int pageNum,final int pageSize,final String keyword,
                                   Listener<GoodsListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getGoodsList",
                        account.getSelectedStoreId(),categoryId,sortType, pageNum, pageSize, keyword), account,
                listListener, new ControllerRunnable<GoodsListBean>() {
                    @Override
                    public GoodsListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class).goodsList(
                                controller.getTag(), account.getSelectedStoreId(), categoryId, sortType,
                                pageNum,pageSize, keyword);
                    }
                });
    }

    /**
     * Requests the full category list of the selected store; the call has no paging, so the params
     * hold only the name and the store id.
     */
    public Controller getGoodsCategoryList(Account account, boolean isNeedCache,
                                   Listener<CategoryListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getGoodsCategoryList",
                        account.getSelectedStoreId()), account,
                listListener, new ControllerRunnable<CategoryListBean>() {
                    @Override
                    public CategoryListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .goodsCategoryList(controller.getTag(),account.getSelectedStoreId());
                    }
                });
    }

    /**
     * Goods sales of the selected store for one category and date range, paged and filtered by
     * keyword, returned as GoodsSaleListBean from the goodsSale request.
     */
    public Controller getGoodsSale(Account account, boolean isNeedCache, final long categoryId,
                                           final long beginDate, final long endDate,
                               final int pageNum, final int pageSize, final String keyword,
                               Listener<GoodsSaleListBean> listListener) {
        // Seven key values follow the name: store id, categoryId, beginDate, endDate, pageNum,
        // pageSize and keyword, in the same order goodsSale receives them after the tag.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getGoodsSale",
                        account.getSelectedStoreId(), categoryId, beginDate, endDate, pageNum, pageSize, keyword), account,
                listListener, new ControllerRunnable<GoodsSaleListBean>() {
                    @Override
                    public GoodsSaleListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .goodsSale(controller.getTag(),
                                account.getSelectedStoreId(), categoryId, beginDate, endDate,
                                pageNum, pageSize, keyword);
                    }
                });
    }

    /**
     * Calls goodsCategorySale for the selected store and date range, with no paging or keyword;
     * the params hold the store id and the two dates after the request name.
     */
    public Controller statisticGoodsCategorySale(Account account, boolean isNeedCache, final long beginDate, final long endDate,
                                                 Listener<GoodsCategorySaleListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getGoodsSale",
                        account.getSelectedStoreId(), beginDate, endDate), account,
                listListener, new ControllerRunnable<GoodsCategorySaleListBean>() {
                    @Override
                    public GoodsCategorySaleListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .goodsCategorySale(controller.getTag(),
                                        account.getSelectedStoreId(), beginDate, endDate);
                    }
                });
    }

    /**
     * Calls projectSale for the selected store and date range; same shape as the other unpaged
     * statistics methods, with store id and the two dates as keys.
     */
    public Controller projectSale(Account account, boolean isNeedCache, final long beginDate, final long endDate,
                                                 Listener<ProjectsSaleListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "projectSale",
                        account.getSelectedStoreId(), beginDate, endDate), account,
                listListener, new ControllerRunnable<ProjectsSaleListBean>() {
                    @Override
                    public ProjectsSaleListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .projectSale(controller.getTag(),
                                        account.getSelectedStoreId(), beginDate, endDate);
                    }
                });
    }

    /**
     * Calls statisticSale for the selected store and date range and returns
     * StatisticsSaleListBean; the params carry the name, store id and dates.
     */
    public Controller statisticSale(Account account, boolean isNeedCache, final long beginDate, final long endDate,
                                    Listener<StatisticsSaleListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "statisticSale",
                        account.getSelectedStoreId(), beginDate, endDate), account,
                listListener, new ControllerRunnable<StatisticsSaleListBean>() {
                    @Override
                    public StatisticsSaleListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .statisticSale(controller.getTag(),
                                        account.getSelectedStoreId(), beginDate, endDate);
                    }
                });
    }

    /**
     * Calls statisticPayment for the selected store and date range and returns
     * PaymentStatisticListBean; same key layout as statisticSale.
     */
    public Controller statisticPayment(Account account, boolean isNeedCache, final long beginDate, final long endDate,
                                    Listener<PaymentStatisticListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "statisticPayment",
                        account.getSelectedStoreId(), beginDate, endDate), account,
                listListener, new ControllerRunnable<PaymentStatisticListBean>() {
                    @Override
                    public PaymentStatisticListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .statisticPayment(controller.getTag(),
                                        account.getSelectedStoreId(), beginDate, endDate);
                    }
                });
    }

    /**
     * Calls statisticSaleIndex for the selected store and date range; the params again hold the
     * name, store id and both dates.
     */
    public Controller statisticSaleIndex(Account account, boolean isNeedCache, final long beginDate, final long endDate,
                                       Listener<StatisticSaleIndexBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "statisticSaleIndex",
                        account.getSelectedStoreId(), beginDate, endDate), account,
                listListener, new ControllerRunnable<StatisticSaleIndexBean>() {
                    @Override
                    public StatisticSaleIndexBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .statisticSaleIndex(controller.getTag(),
                                        account.getSelectedStoreId(), beginDate, endDate);
                    }
                });
    }

    /**
     * Requests the member grade list with no paging; memberGradeList is called with the tag alone.
     */
    public Controller getMemberGradeList(Account account, boolean isNeedCache,
                                          Listener<MemberGradeListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "getMemberGradeList",
                        account.getSelectedStoreId()), account,
                listListener, new ControllerRunnable<MemberGradeListBean>() {
                    @Override
                    public MemberGradeListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .memberGradeList(controller.getTag());
                    }
                });
    }

    /**
     * Sales detail for one store employee: type, storeEmployeeId and the date range follow the
     * selected store id, in the same order in the params and in the request.
     */
    public Controller statisticEmployeeSaleDetail(Account account, boolean isNeedCache,
                                                  final int type, final long storeEmployeeId,
                                                  final long beginDate, final long endDate,
                                            Listener<EmployeeSaleDetailListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "statisticEmployeeSaleDetail",
                        account.getSelectedStoreId(),type,storeEmployeeId,beginDate,endDate), account,
                listListener, new ControllerRunnable<EmployeeSaleDetailListBean>() {
                    @Override
                    public EmployeeSaleDetailListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .statisticEmployeeSaleDetail(controller.getTag(),
                                        account.getSelectedStoreId(),type,storeEmployeeId,beginDate,endDate);
                    }
                });
    }

    /**
     * Employee sales for the selected store chosen only by type, with no date range or paging; the
     * params hold the store id and type after the name.
     */
    public Controller statisticEmployeeSale(Account account, boolean isNeedCache,final int type,
                                                            Listener<EmployeeSaleListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "statisticEmployeeSale",
                        account.getSelectedStoreId(), type), account,
                listListener, new ControllerRunnable<EmployeeSaleListBean>() {
                    @Override
                    public EmployeeSaleListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpManageStore.class)
                                .statisticEmployeeSale(controller.getTag(),
                                        account.getSelectedStoreId(), type);
                    }
                });
    }

    /**
     * Nothing but getInstance refers to this nested class, so its INSTANCE is created on the first
     * getInstance call and exists only once.
     */
    private static class SingletonHolder {
        public static final ManageController INSTANCE = new ManageController();
    }
}
