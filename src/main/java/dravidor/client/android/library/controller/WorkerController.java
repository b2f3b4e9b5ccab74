/*
 * Fetches a paged sales list for the account's selected store through the worker HTTP store.
 * runDataController runs it, with cache parameters that the caller can switch on or off.
 */
package dravidor.client.android.library.controller;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.ControllerCacheParams;
import dravidor.client.android.library.controller.core.ControllerRunnable;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.WorkerSaleListBean;
import dravidor.client.android.library.store.remote.HttpWorkerStore;

public class WorkerController extends BaseControllers {

    /**
     * Lazy holder singleton; the instance is created once on first call.
     */
    public static WorkerController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final WorkerController INSTANCE = new WorkerController();
    }

    private WorkerController() {
    }

    /**
     * isNeedCache controls both cache flags. The cache entry is keyed by "saleList", the selected
     * store id, type, the date range and the page.
     */
    public Controller saleList(final Account account,boolean isNeedCache,final int type,final long beginDate,final long endDate,final int pageNum,final int pageSize,
                               final Listener<WorkerSaleListBean> listListener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "saleList", account.getSelectedStoreId(), type, beginDate, endDate, pageNum, pageSize),
                account, listListener, new ControllerRunnable<WorkerSaleListBean>() {
                    @Override
                    public WorkerSaleListBean run(Controller controller) {
                        // The selected store id is read again when the request runs, and the type,
                        // date range and page values are forwarded unchanged.
                        return account.getHttpStoreManager().getStore(HttpWorkerStore.class).saleList(controller.getTag(), account.getSelectedStoreId(),type,beginDate,endDate,pageNum,pageSize);
                    }
                }
        );
    }
}
