/*
 * Singleton that issues three employee data requests for an account through runDataController,
 * inherited from BaseControllers. Each method pairs a ControllerCacheParams, built from a name and
 * the request's arguments, with a ControllerRunnable whose run fetches the bean from the account's
 * HttpEmployeeStore, passing controller.getTag() first. The same enableCache flag fills both
 * boolean slots of the params.
 */
package dravidor.client.android.library.controller;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.EmployeeIndexBean;
import dravidor.client.android.library.bean.EmployeeSaleDetailListBean;
import dravidor.client.android.library.bean.EmployeeStoreListBean;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.ControllerCacheParams;
import dravidor.client.android.library.controller.core.ControllerRunnable;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.store.remote.HttpEmployeeStore;

public class EmployeeController extends BaseControllers {

    private static class SingletonHolder {
        public static final EmployeeController INSTANCE = new EmployeeController();
    }

    private EmployeeController() {
    }

    public static EmployeeController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * account is used at once for the store id, so a null account throws before any controller is
     * created; run reads the selected store id again when it executes.
     */
    public Controller employeeIndex(Account account, boolean enableCache, Listener<EmployeeIndexBean> listener) {
        return runDataController(new ControllerCacheParams(enableCache, enableCache, "employeeIndex", account.getSelectedStoreId()),
                account, listener, new ControllerRunnable<EmployeeIndexBean>() {
                    @Override
                    public EmployeeIndexBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpEmployeeStore.class)
                                .employeeIndex(controller.getTag(), account.getSelectedStoreId());
                    }
                });
    }

    /**
     * The params carry the selected store id even though the request itself is made without it.
     */
    public Controller employeeStoreList(Account account, boolean enableCache, Listener<EmployeeStoreListBean> listener) {
        return runDataController(new ControllerCacheParams(enableCache, enableCache, "employeeStoreList", account.getSelectedStoreId()),
                account, listener, new ControllerRunnable<EmployeeStoreListBean>() {
                    @Override
                    public EmployeeStoreListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpEmployeeStore.class)
                                .employeeStoreList(controller.getTag());
                    }
                });
    }

    /**
     * Every filter argument goes into the params as well as the request, in the same order, so
     * calls that differ in store, type, employee or date range get different params.
     */
    public Controller employeeSaleDetail(Account account, boolean enableCache, int type, long storeEmployeeId, long beginDate, long endDate, Listener<EmployeeSaleDetailListBean> listener) {
        return runDataController(new ControllerCacheParams(enableCache, enableCache, "employeeSaleDetail", account.getSelectedStoreId(), type, storeEmployeeId, beginDate, endDate),
                account, listener, new ControllerRunnable<EmployeeSaleDetailListBean>() {
                    @Override
                    public EmployeeSaleDetailListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpEmployeeStore.class)
                                .employeeSaleDetail(controller.getTag(), account.getSelectedStoreId(), type, storeEmployeeId, beginDate, endDate);
                    }
                });
    }
}
