/*
 * Declares a single paged sales-list query bound to WorkerHttpProtocol, with no host override.
 */
package dravidor.client.android.library.store.remote;

import fanying.client.android.exception.ClientException;

import dravidor.client.android.library.http.bean.WorkerSaleListBean;
import dravidor.client.android.library.http.protocol.WorkerHttpProtocol;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;

public interface HttpWorkerStore {
    
    /**
     * This is the only date-range query in these interfaces where both beginDate and endDate carry
     * autoFilter = true. pageNum and pageSize are separate int fields sent alongside storeId and
     * type.
     */
    @ProtocolClazz(WorkerHttpProtocol.class)
    WorkerSaleListBean saleList(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "type") int type, @ProtocolParam(autoFilter = true, name = "beginDate") long beginDate, @ProtocolParam(autoFilter = true, name = "endDate") long endDate, @ProtocolParam(name = "pageNum") int pageNum,  @ProtocolParam(name = "pageSize") int pageSize) throws ClientException;
}
