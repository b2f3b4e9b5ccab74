/*
 * Declares three statistics queries bound to StatisticHttpProtocol. All three take the same
 * storeId, beginDate and endDate long fields after the tag, and they differ only in method name
 * and result bean.
 */
package dravidor.client.android.library.store.remote;

import fanying.client.android.exception.ClientException;

import dravidor.client.android.library.bean.StatisticGoodsListBean;
import dravidor.client.android.library.bean.StatisticHotelListBean;
import dravidor.client.android.library.bean.StatisticProjectListBean;
import dravidor.client.android.library.http.protocol.StatisticHttpProtocol;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;

public interface HttpStatisticStore {
    
    /**
     * In each of these three methods endDate carries autoFilter = true while beginDate does not,
     * the same pattern as the preview calls in HttpShopStore. A new sibling query would need the
     * same annotation pattern.
     */
    @ProtocolClazz(StatisticHttpProtocol.class)
    StatisticProjectListBean statisticProjectSale(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(autoFilter = true, name = "endDate") long endDate) throws ClientException;
    
    @ProtocolClazz(StatisticHttpProtocol.class)
    StatisticGoodsListBean statisticGoodsSale(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(autoFilter = true, name = "endDate") long endDate) throws ClientException;

    @ProtocolClazz(StatisticHttpProtocol.class)
    StatisticHotelListBean statisticHotelSale(@ProtocolTag String tag, @ProtocolParam(name = "storeId") long storeId, @ProtocolParam(name = "beginDate") long beginDate, @ProtocolParam(autoFilter = true, name = "endDate") long endDate) throws ClientException;
}
