/*
 * Declares employee-related remote calls, each bound to EmployeeProtocol through @ProtocolClazz,
 * with no @ProtocolHost on any of them.
 */
package dravidor.client.android.library.store.remote;

import fanying.client.android.exception.ClientException;

import dravidor.client.android.library.bean.EmployeeIndexBean;
import dravidor.client.android.library.bean.EmployeeSaleDetailListBean;
import dravidor.client.android.library.bean.EmployeeStoreListBean;
import dravidor.client.android.library.http.protocol.EmployeeProtocol;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;

public interface HttpEmployeeStore {
    
    @ProtocolClazz(EmployeeProtocol.class)
    EmployeeIndexBean employeeIndex(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId) throws ClientException;
    
    /**
     * After the tag come storeId, type, storeEmployeeId, beginDate and endDate. Four of these five
     * are long, so a swap among them compiles silently. Neither date carries autoFilter here.
     */
    @ProtocolClazz(EmployeeProtocol.class)
    EmployeeSaleDetailListBean employeeSaleDetail(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "type") int type, @ProtocolParam(name = "storeEmployeeId") long storeEmployeeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(name = "endDate") long endDate) throws ClientException;

    @ProtocolClazz(EmployeeProtocol.class)
    EmployeeStoreListBean employeeStoreList(@ProtocolTag String tag) throws ClientException;
}
