/*
 * Requests store sales overviews (the index, sale, cash, pre-store and guest previews, and sale
 * statistics) through runDataController. Each call passes a ControllerCacheParams, the account,
 * the listener, an anonymous ControllerRunnable and the load_fail string resource id. The runnable
 * calls the matching HttpShopStore method with the controller's tag first. Unlike ManageController
 * and StatisticController, callers pass no cache flag: each method fixes its own, true everywhere
 * but saleCashPreview. saleStatistics and saleGuestPreview take the store id from the caller, the
 * sale, cash and pre-store previews read the account's selected store, and saleIndex sends none.
 */
package dravidor.client.android.library.controller;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.CashPreviewListBean;
import dravidor.client.android.library.bean.GuestPreviewListBean;
import dravidor.client.android.library.bean.PreStorePreviewListBean;
import dravidor.client.android.library.bean.SalePreviewListBean;
import dravidor.client.android.library.bean.SaleStatisticListBean;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.ControllerCacheParams;
import dravidor.client.android.library.controller.core.ControllerRunnable;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.TodayStoreListBean;
import dravidor.client.android.library.store.remote.HttpShopStore;
import dravidor.client.android.saas.controller.R;

/**
 * 门店管理相关功能实现类
 */
public class StoreController extends BaseControllers {

    /**
     * Private so that only SingletonHolder creates the instance.
     */
    private StoreController() {
    }

    public static StoreController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 首页销售数据总览
     */
    public Controller saleIndex(Account account, Listener<TodayStoreListBean> listener) {
        // The params carry only the request name, so every call builds params with the same
        // content whatever account is passed. The request itself sends only the tag.
        // R.string.load_fail is the extra last argument this class adds to each runDataController
        // call.
        return runDataController(new ControllerCacheParams(
                        true,
                        true,
                        "saleTodayList"),
                account,
                listener, new ControllerRunnable<TodayStoreListBean>() {
                    @Override
                    public TodayStoreListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShopStore.class).saleIndex(controller.getTag()
                        );
                    }
                }, R.string.load_fail);
    }

    /**
     * Sale preview for the selected store over a date range; both cache flags are fixed true, and
     * the params hold the name, store id and dates.
     */
    public Controller saleSalePreview(Account account, final long beginDate, final long endDate,
                                      Listener<SalePreviewListBean> listener) {
        return runDataController(new ControllerCacheParams(
                        true,
                        true,
                        "saleSalePreview",
                        account.getSelectedStoreId(),
                        beginDate,
                        endDate),
                account,
                listener, new ControllerRunnable<SalePreviewListBean>() {
                    @Override
                    public SalePreviewListBean run(Controller controller) {
                        // The store id comes from the account when run executes; the params hold
                        // the name, the selected store id and the two dates.
                        return account.getHttpStoreManager().getStore(HttpShopStore.class)
                                .saleSalePreview(controller.getTag(),
                                        account.getSelectedStoreId(),
                                        beginDate,
                                        endDate);
                    }
                }, R.string.load_fail);
    }

    /**
     * Both cache flags are fixed false, the only method in this class to do so. The params hold
     * the name and the two dates.
     */
    public Controller saleCashPreview(Account account, final long beginDate, final long endDate,
                                      Listener<CashPreviewListBean> listener) {
        return runDataController(new ControllerCacheParams(
                        false,
                        false,
                        "saleCashPreview",
                        beginDate,
                        endDate),
                account,
                listener, new ControllerRunnable<CashPreviewListBean>() {
                    @Override
                    public CashPreviewListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShopStore.class)
                                .saleCashPreview(controller.getTag(),
                                        account.getSelectedStoreId(),
                                        beginDate,
                                        endDate);
                    }
                }, R.string.load_fail);
    }

    /**
     * Pre-store preview for the selected store over a date range, with both flags true and the
     * same key layout as saleSalePreview.
     */
    public Controller salePreStorePreview(Account account, final long beginDate, final long endDate,
                                          Listener<PreStorePreviewListBean> listener) {
        return runDataController(new ControllerCacheParams(
                        true,
                        true,
                        "salePreStorePreview",
                        account.getSelectedStoreId(),
                        beginDate,
                        endDate),
                account,
                listener, new ControllerRunnable<PreStorePreviewListBean>() {
                    @Override
                    public PreStorePreviewListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShopStore.class)
                                .salePreStorePreview(controller.getTag(),
                                        account.getSelectedStoreId(),
                                        beginDate,
                                        endDate);
                    }
                }, R.string.load_fail);
    }

    /**
     * storeId comes from the caller rather than the account, so the same value goes into the
     * params and the request. type follows the two dates in both.
     */
    public Controller saleStatistics(Account account, final long storeId, final long beginDate,
                                     final long endDate, final int type,
                                     Listener<SaleStatisticListBean> listener) {
        return runDataController(new ControllerCacheParams(
                        true,
                        true,
                        "saleStatistics",
                        storeId,
                        beginDate,
                        endDate,
                        type),
                account,
                listener, new ControllerRunnable<SaleStatisticListBean>() {
                    @Override
                    public SaleStatisticListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShopStore.class)
                                .saleStatistics(controller.getTag(),
                                        storeId,
                                        beginDate,
                                        endDate,
                                        type);
                    }
                }, R.string.load_fail);
    }

    /**
     * Same layout as saleStatistics: the caller's storeId, the dates and type are both the keys
     * and the saleGuestPreview arguments.
     */
    public Controller saleGuestPreview(Account account, final long storeId, final long beginDate,
                                    final long endDate, final int type,
                                    Listener<GuestPreviewListBean> listener) {
        return runDataController(new ControllerCacheParams(
                        true,
                        true,
                        "saleGuestPreview",
                        storeId,
                        beginDate,
                        endDate,
                        type),
                account,
                listener, new ControllerRunnable<GuestPreviewListBean>() {
                    @Override
                    public GuestPreviewListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShopStore.class)
                                .saleGuestPreview(controller.getTag(),
                                        storeId,
                                        beginDate,
                                        endDate,
                                        type);
                    }
                }, R.string.load_fail);
    }


    /**
     * Initialized on the first getInstance call, which creates the one StoreController.
     */
    private static class SingletonHolder {
        public static final StoreController INSTANCE = new StoreController();
    }
}
