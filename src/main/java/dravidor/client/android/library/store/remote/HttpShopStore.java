/*
 * Declares store sales queries bound to StoreHttpProtocol, none with a host override. Apart from
 * saleIndex, which takes only the tag, each method sends storeId, beginDate and endDate as long
 * fields.
 */
package dravidor.client.android.library.store.remote;

import fanying.client.android.exception.ClientException;

import dravidor.client.android.library.bean.CashPreviewListBean;
import dravidor.client.android.library.bean.GuestPreviewListBean;
import dravidor.client.android.library.bean.PreStorePreviewListBean;
import dravidor.client.android.library.bean.SalePreviewListBean;
import dravidor.client.android.library.bean.SaleStatisticListBean;
import dravidor.client.android.library.http.bean.TodayStoreListBean;
import dravidor.client.android.library.http.protocol.StoreHttpProtocol;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;

public interface HttpShopStore {
    
    @ProtocolClazz(StoreHttpProtocol.class)
    TodayStoreListBean saleIndex(@ProtocolTag String tag) throws ClientException;
    
    /**
     * saleSalePreview, salePreStorePreview and saleCashPreview share one shape: endDate carries
     * autoFilter = true, while storeId and beginDate do not.
     */
    @ProtocolClazz(StoreHttpProtocol.class)
    SalePreviewListBean saleSalePreview(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(autoFilter = true, name = "endDate") long endDate) throws ClientException;

    @ProtocolClazz(StoreHttpProtocol.class)
    PreStorePreviewListBean salePreStorePreview(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(autoFilter = true, name = "endDate") long endDate) throws ClientException;

    @ProtocolClazz(StoreHttpProtocol.class)
    CashPreviewListBean saleCashPreview(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(autoFilter = true, name = "endDate") long endDate) throws ClientException;

    /**
     * saleGuestPreview and saleStatistics add a long type field and set no autoFilter on endDate,
     * so their endDate is annotated differently from the three preview calls above.
     */
    @ProtocolClazz(StoreHttpProtocol.class)
    GuestPreviewListBean saleGuestPreview(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(name = "endDate") long endDate, @ProtocolParam(name = "type") long type) throws ClientException;

    /**
     * Same parameter list as saleGuestPreview, with type declared as long rather than the int used
     * for type in HttpBusinessStore, HttpEmployeeStore and HttpWorkerStore.
     */
    @ProtocolClazz(StoreHttpProtocol.class)
    SaleStatisticListBean saleStatistics(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(name = "endDate") long endDate, @ProtocolParam(name = "type") long type) throws ClientException;
}
