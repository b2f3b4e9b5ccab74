/*
 * Stand-in backend (stubs/server), not part of the app: the worker endpoints of the stand-in
 * backend (/employee/*): the logged-in user's own employee record in each store, and the sales
 * credited to it, summed from the data file's orders.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubs.server.Beans.arr;
import static stubs.server.Beans.obj;

class WorkerApi implements StandInBackend.Api {
    private final StandInBackend mBackend;
    private final StandInData mData;
    private final BossApi mFigures;

    WorkerApi(StandInBackend backend) {
        mBackend = backend;
        mData = backend.data;
        mFigures = new BossApi(backend);
    }

    void register() {
        mBackend.route(this, false, "/employee/index", "/employee/storeList", "/employee/saleList");
    }

    @Override
    public Object answer(String path, StandInBackend.Call call) throws StandInBackend.ApiError {
        if (path.equals("/employee/storeList")) {
            List<JsonElement> rows = new ArrayList<>();
            for (StandInData.Employee e : mData.employees) {
                if (e.saasUserId == call.user.uid) {
                    rows.add(storeOf(e));
                }
            }
            return obj("storeList", arr(rows));
        }
        // no store chosen yet (the home tab loads before the store list has answered): the
        // employee's first store, which the index answer names
        long storeId = call.getLong("storeId");
        StandInData.Employee me = null;
        for (StandInData.Employee e : mData.employees) {
            if (e.saasUserId == call.user.uid && (e.storeId == storeId || (storeId <= 0 && me == null))) {
                me = e;
            }
        }
        if (me == null) {
            throw new StandInBackend.ApiError(4003, "您不是该门店的员工");
        }
        if (path.equals("/employee/index")) {
            long now = StandInData.now();
            long tomorrow = Periods.addDays(Periods.dayStart(now), 1);
            return obj("saleAmount", sales(me, new long[] {Periods.dayStart(now), tomorrow}),
                    "weekSaleAmount", sales(me, new long[] {Periods.weekStart(now), tomorrow}),
                    "monthSaleAmount", sales(me, new long[] {Periods.monthStart(now), tomorrow}),
                    "store", storeOf(me));
        }
        return saleList(me, call);
    }

    private JsonObject storeOf(StandInData.Employee e) {
        StandInData.Store s = mData.store(e.storeId);
        return obj("employeeId", e.storeEmployeeId, "employeeWorkState", e.employeeWorkState,
                "storeName", s.storeName, "address", s.address, "storeTel", s.storeTel, "storeId", s.storeId);
    }

    private long sales(StandInData.Employee me, long[] period) {
        long sum = 0;
        for (StandInData.Item it : mFigures.items(me.storeId, period, 0)) {
            if (it.employeeId == me.storeEmployeeId) {
                sum += it.actual;
            }
        }
        return sum;
    }

    private Object saleList(StandInData.Employee me, StandInBackend.Call call) {
        long[] period = Periods.list(call.getLong("beginDate"), call.getLong("endDate"));
        int type = call.getInt("type");
        List<StandInData.Item> mine = new ArrayList<>();
        for (StandInData.Item it : mFigures.items(me.storeId, period, type)) {
            if (it.employeeId == me.storeEmployeeId) {
                mine.add(it);
            }
        }
        Collections.sort(mine, new Comparator<StandInData.Item>() {
            @Override
            public int compare(StandInData.Item a, StandInData.Item b) {
                return Long.compare(b.order.payTime, a.order.payTime);
            }
        });
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Item it : mine) {
            rows.add(obj("actualAmount", it.actual, "originalAmount", it.original, "count", BossApi.count(it),
                    "title", mFigures.itemName(it), "categoryName", mFigures.itemGroup(it),
                    "saleType", BossApi.TYPE_NAMES[it.type], "payDate", StandInData.format(it.order.payTime),
                    "orderStatus", mData.refundOf(it) != null ? 3 : it.order.payStatus));
        }
        return BossApi.page(rows, call.getInt("pageNum"), call.getInt("pageSize"), "saleList");
    }
}
