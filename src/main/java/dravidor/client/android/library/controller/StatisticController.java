/*
 * Runs three sales-statistics queries for the account's selected store over a date range. Each
 * method passes runDataController params holding the query name, the store id and the two dates,
 * plus an anonymous runnable. When run with a Controller, that runnable gets HttpStatisticStore
 * from the account's HttpStoreManager and calls the matching method with the controller's tag
 * first. One shared instance comes from getInstance.
 */
package dravidor.client.android.library.controller;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.StatisticGoodsListBean;
import dravidor.client.android.library.bean.StatisticHotelListBean;
import dravidor.client.android.library.bean.StatisticProjectListBean;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.ControllerCacheParams;
import dravidor.client.android.library.controller.core.ControllerRunnable;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.store.remote.HttpStatisticStore;

public class StatisticController extends BaseControllers {

    private StatisticController() {}

    public static StatisticController getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Goods sales statistics; isNeedCache fills both flags of the params, and the selected store
     * id is read once for the params and again inside run when the request executes.
     */
    public Controller statisticGoodsSale(Account account, boolean isNeedCache, final long beginDate,
                                         final long endDate, Listener<StatisticGoodsListBean> listListener) {

        return runDataController(
                new ControllerCacheParams(isNeedCache,
                        isNeedCache,
                        "statisticGoodsSale",
                        account.getSelectedStoreId(),
                        beginDate,
                        endDate),
                account,
                listListener, new ControllerRunnable<StatisticGoodsListBean>() {
                    @Override
                    public StatisticGoodsListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpStatisticStore.class)
                                .statisticGoodsSale(controller.getTag(), account.getSelectedStoreId(),
                                        beginDate, endDate);
                    }
                });
    }

    /**
     * Same shape as statisticGoodsSale, calling statisticHotelSale and returning
     * StatisticHotelListBean.
     */
    public Controller statisticHotelSale(Account account, boolean isNeedCache, final long beginDate,
                                         final long endDate, Listener<StatisticHotelListBean> listListener) {

        return runDataController(
                new ControllerCacheParams(isNeedCache,
                        isNeedCache,
                        "statisticHotelSale",
                        account.getSelectedStoreId(),
                        beginDate,
                        endDate),
                account,
                listListener, new ControllerRunnable<StatisticHotelListBean>() {
                    @Override
                    public StatisticHotelListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpStatisticStore.class)
                                .statisticHotelSale(controller.getTag(), account.getSelectedStoreId(),
                                        beginDate, endDate);
                    }
                });
    }


    /**
     * Same shape again for statisticProjectSale; the three methods differ only in request name,
     * store method and bean type.
     */
    public Controller statisticProjectSale(Account account, boolean isNeedCache, final long beginDate,
                                         final long endDate, Listener<StatisticProjectListBean> listListener) {

        return runDataController(
                new ControllerCacheParams(isNeedCache,
                        isNeedCache,
                        "statisticProjectSale",
                        account.getSelectedStoreId(),
                        beginDate,
                        endDate),
                account,
                listListener, new ControllerRunnable<StatisticProjectListBean>() {
                    @Override
                    public StatisticProjectListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpStatisticStore.class)
                                .statisticProjectSale(controller.getTag(), account.getSelectedStoreId(),
                                        beginDate, endDate);
                    }
                });
    }


    /**
     * The JVM initializes this holder on the first getInstance call, which builds the single
     * controller lazily.
     */
    private static class SingletonHolder {
        public static final StatisticController INSTANCE = new StatisticController();
    }
}
