/*
 * Stand-in backend (stubs/server), not part of the app: the boss endpoints of the stand-in
 * backend (/sale/*, /statistic/*, /manage/*), every figure summed from the orders, refunds and
 * members of the data file for the store and dates asked. An order counts once paid (payStatus
 * != 1); a refund counts on its finish day. Item kinds: 1 goods, 2 service, 3 foster,
 * 4 recharge, 5 num-card.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Beans.arr;
import static stubs.server.Beans.obj;

class BossApi implements StandInBackend.Api {

    static final String[] TYPE_NAMES = {"", "商品", "服务", "寄养", "会员充值", "次卡"};

    private final StandInBackend mBackend;
    private final StandInData mData;

    BossApi(StandInBackend backend) {
        mBackend = backend;
        mData = backend.data;
    }

    void register() {
        mBackend.route(this, false, "/sale/index", "/sale/statistics", "/sale/guestPreview",
                "/sale/prestorePreview", "/sale/cashPreview", "/sale/salePreview",
                "/statistic/sale", "/statistic/saleIndex", "/statistic/payment", "/statistic/employeeSale",
                "/statistic/employeeSaleDetail", "/statistic/goodsSale", "/statistic/goodsCategorySale",
                "/statistic/projectSale", "/statistic/projectSale_1_1", "/statistic/hotelSale",
                "/manage/orderList", "/manage/orderDetail", "/manage/memberGradeList", "/manage/memberList",
                "/manage/memberDetail", "/manage/memberNumCardList", "/manage/employeeList",
                "/manage/goodsList", "/manage/goodsCategoryList", "/manage/refundList", "/manage/refundDetail");
    }

    @Override
    public Object answer(String path, StandInBackend.Call call) throws StandInBackend.ApiError {
        if (path.equals("/sale/index")) {
            return saleIndex(call.user);
        }
        if (path.equals("/manage/memberGradeList")) {
            List<JsonElement> list = new ArrayList<>();
            for (StandInData.Grade g : mData.grades) {
                list.add(Beans.grade(g));
            }
            return obj("gradeList", arr(list));
        }
        if (path.equals("/manage/memberList")) {
            return memberList(call);
        }
        if (path.equals("/manage/memberDetail")) {
            return member(visibleMember(call.user, call.getLong("memberId")));
        }
        if (path.equals("/manage/memberNumCardList")) {
            return numCards(visibleMember(call.user, call.getLong("memberId")), call.getInt("pageNum"), call.getInt("pageSize"));
        }
        if (path.equals("/manage/orderDetail")) {
            StandInData.Order o = mData.order(call.getLong("orderId"));
            if (o == null || !canSee(call.user, o.storeId)) {
                throw new StandInBackend.ApiError(4004, "订单不存在");
            }
            return orderDetail(o);
        }
        if (path.equals("/manage/refundDetail")) {
            StandInData.Refund r = mData.refund(call.getLong("refundId"));
            if (r == null || !canSee(call.user, r.order.storeId)) {
                throw new StandInBackend.ApiError(4004, "退款单不存在");
            }
            return refund(r);
        }
        long storeId = call.getLong("storeId");
        if (!canSee(call.user, storeId)) {
            throw new StandInBackend.ApiError(4003, "无权查看该门店");
        }
        long[] day = Periods.calendar(call.getLong("beginDate"), call.getLong("endDate"));
        switch (path) {
            case "/sale/statistics":
                return trend(storeId, call, false);
            case "/sale/guestPreview":
                return trend(storeId, call, true);
            case "/sale/prestorePreview":
                return prestorePreview(storeId, day);
            case "/sale/cashPreview":
                return cashPreview(storeId, day);
            case "/sale/salePreview":
                return salePreview(storeId, day);
            case "/statistic/sale":
                return statisticSale(storeId, day);
            case "/statistic/saleIndex":
                return statisticSaleIndex(storeId, day);
            case "/statistic/payment":
                return obj("payTypeList", payChannels(storeId, day, false));
            case "/statistic/employeeSale":
                return employeeSale(storeId, call.getInt("type"));
            case "/statistic/employeeSaleDetail":
                return employeeSaleDetail(call.user, storeId, call.getInt("type"), call.getLong("storeEmployeeId"), day);
            case "/statistic/goodsSale":
                return goodsSale(storeId, call);
            case "/statistic/goodsCategorySale":
                return goodsCategorySale(storeId, day);
            case "/statistic/projectSale":
            case "/statistic/projectSale_1_1":
                return projectSale(storeId, day);
            case "/statistic/hotelSale":
                return hotelSale(storeId, day);
            case "/manage/orderList":
                return orderList(storeId, call);
            case "/manage/refundList":
                return refundList(storeId, call);
            case "/manage/employeeList":
                return employeeList(storeId, call.getInt("pageNum"), call.getInt("pageSize"));
            case "/manage/goodsList":
                return goodsList(storeId, call);
            case "/manage/goodsCategoryList":
                List<JsonElement> list = new ArrayList<>();
                for (StandInData.Category c : mData.categories) {
                    if (c.storeId == storeId) {
                        list.add(obj("categoryId", c.categoryId, "categoryName", c.categoryName));
                    }
                }
                return obj("categoryList", arr(list));
            default:
                throw new StandInBackend.ApiError(500, "unknown path " + path);
        }
    }

    // ---------------------------------------------------------------- access, selection

    /** Owner of the store, or one of its employees. */
    boolean canSee(StandInData.User user, long storeId) {
        StandInData.Store s = mData.store(storeId);
        if (s == null) {
            return false;
        }
        if (s.ownerUid == user.uid) {
            return true;
        }
        for (StandInData.Employee e : mData.employees) {
            if (e.storeId == storeId && e.saasUserId == user.uid) {
                return true;
            }
        }
        return false;
    }

    private StandInData.Member visibleMember(StandInData.User user, long memberId) throws StandInBackend.ApiError {
        StandInData.Member m = mData.member(memberId);
        if (m == null || !canSee(user, m.storeId)) {
            throw new StandInBackend.ApiError(4004, "会员不存在");
        }
        return m;
    }

    /**
     * [from, to) of a list filter (orders, refunds, members, goods sales): a range button sends
     * now, a picked day its midnight; either way the end day is included, even when the picked
     * days happen to be the 1st of two months. 0 = open on that side.
     */
    static long[] listPeriod(StandInBackend.Call call) {
        long begin = call.getLong("beginDate");
        long end = call.getLong("endDate");
        return new long[] {begin > 0 ? Periods.dayStart(begin) : Long.MIN_VALUE,
                end > 0 ? Periods.addDays(Periods.dayStart(end), 1) : Long.MAX_VALUE};
    }

    static boolean paid(StandInData.Order o) {
        return o.payStatus != 1;
    }

    /** Paid orders of the store within the period. */
    List<StandInData.Order> orders(long storeId, long[] period) {
        List<StandInData.Order> list = new ArrayList<>();
        for (StandInData.Order o : mData.orders) {
            if (o.storeId == storeId && paid(o) && Periods.in(period, o.payTime)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Items of paid orders of the store within the period (kind 0 = any). */
    List<StandInData.Item> items(long storeId, long[] period, int kind) {
        List<StandInData.Item> list = new ArrayList<>();
        for (StandInData.Order o : orders(storeId, period)) {
            for (StandInData.Item it : o.items) {
                if (kind == 0 || it.type == kind) {
                    list.add(it);
                }
            }
        }
        return list;
    }

    List<StandInData.Refund> refunds(long storeId, long[] period, int kind) {
        List<StandInData.Refund> list = new ArrayList<>();
        for (StandInData.Refund r : mData.refunds) {
            if (r.order.storeId == storeId && Periods.in(period, r.finishTime)
                    && (kind == 0 || r.order.items.get(r.item).type == kind)) {
                list.add(r);
            }
        }
        return list;
    }

    static long sumActual(List<StandInData.Item> items) {
        long sum = 0;
        for (StandInData.Item it : items) {
            sum += it.actual;
        }
        return sum;
    }

    static long count(StandInData.Item it) {
        return it.type == 3 ? it.days : it.num;
    }

    /** Name of the line as the app shows it. */
    String itemName(StandInData.Item it) {
        switch (it.type) {
            case 1:
                return mData.goods(it.goodsId).goodsName;
            case 2:
                return mData.service(it.serviceItemId).serviceItemName;
            case 3:
                StandInData.House h = mData.house(it.houseId);
                return h.houseTypeName + h.houseNo;
            case 4:
                return "会员充值";
            default:
                return mData.numCard(it.numCardId).numCardName;
        }
    }

    /** Group a line falls in: goods category, service project, house type, card name. */
    String itemGroup(StandInData.Item it) {
        switch (it.type) {
            case 1:
                return mData.category(mData.goods(it.goodsId).categoryId).categoryName;
            case 2:
                return mData.service(it.serviceItemId).projectName;
            case 3:
                return mData.house(it.houseId).houseTypeName;
            case 4:
                return "会员充值";
            default:
                return mData.numCard(it.numCardId).projectName;
        }
    }

    /** The part of each payment of the order that paid for the given lines (by actual amount). */
    static long share(StandInData.Order o, long amount, long part) {
        return o.actual == 0 ? 0 : amount * part / o.actual;
    }

    static long prestorePart(StandInData.Order o) {
        long part = 0;
        for (StandInData.Item it : o.items) {
            if (it.type == 4 || it.type == 5) {
                part += it.actual;
            }
        }
        return part;
    }

    /** Channels a refund went back through: the order's payments, in proportion. */
    List<long[]> refundChannels(StandInData.Refund r) {
        List<long[]> list = new ArrayList<>();
        long left = r.amount;
        List<StandInData.Payment> pays = r.order.payments;
        for (int i = 0; i < pays.size(); i++) {
            long part = i == pays.size() - 1 ? left : share(r.order, pays.get(i).amount, r.amount);
            left -= part;
            if (part != 0) {
                list.add(new long[] {pays.get(i).payTypeId, part});
            }
        }
        return list;
    }

    static JsonObject page(List<JsonElement> rows, int pageNum, int pageSize, String key, Object... more) {
        // no page size: the whole list on page 1
        int size = pageSize > 0 ? pageSize : Math.max(1, rows.size());
        int from = (Math.max(pageNum, 1) - 1) * size;
        List<JsonElement> slice = from >= rows.size() ? new ArrayList<JsonElement>()
                : rows.subList(from, Math.min(rows.size(), from + size));
        JsonObject o = obj("time", StandInData.now(), "count", rows.size(), key, arr(slice));
        JsonObject extra = obj(more);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    // ---------------------------------------------------------------- members

    /** WalletBean: recharges and gifts in, balance and gift payments out (all time). */
    JsonObject wallet(StandInData.Member m) {
        long heap = 0;
        long give = 0;
        long spent = 0;
        long giveSpent = 0;
        for (StandInData.Order o : mData.orders) {
            if (o.memberId != m.memberId || !paid(o)) {
                continue;
            }
            for (StandInData.Item it : o.items) {
                if (it.type == 4) {
                    heap += it.rechargeAmount;
                    give += it.creditAmount;
                }
            }
            for (StandInData.Payment p : o.payments) {
                if (mData.payType(p.payTypeId).balance) {
                    spent += p.amount;
                } else if (mData.payType(p.payTypeId).gift) {
                    giveSpent += p.amount;
                }
            }
        }
        return obj("heapAmount", heap, "rechargeBalance", heap - spent, "giveAmount", give, "giveBalance", give - giveSpent);
    }

    JsonObject member(StandInData.Member m) {
        List<JsonElement> pets = new ArrayList<>();
        for (StandInData.Pet p : m.pets) {
            StandInData.Breed b = mData.breed(p.breedId);
            StandInData.Race r = b == null ? null : mData.race(b.raceId);
            pets.add(obj("id", p.id, "name", p.name, "gender", p.gender, "weight", p.weight, "isWoolLength", p.isWoolLength,
                    "breed", b == null ? null : obj("id", b.id, "raceId", b.raceId, "name", b.name, "color", b.color,
                            "icon", b.icon, "bodyType", b.bodyType, "alisName", b.alisName, "smallRace", b.smallRace,
                            "race", r == null ? null : obj("id", r.id, "name", r.name, "icon", r.icon))));
        }
        return obj("memberId", m.memberId, "memberName", m.memberName, "phoneNumber", m.phoneNumber,
                "gender", m.gender, "registerDate", StandInData.format(m.registerTime),
                "grade", Beans.grade(mData.grade(m.gradeId)), "wallet", wallet(m),
                "marketer", Beans.staff(mData, m.marketerId), "pets", arr(pets));
    }

    /** memberDto of an order/refund: null for the walk-in visitor. */
    JsonObject memberOf(long memberId) {
        StandInData.Member m = mData.member(memberId);
        return m == null ? null : member(m);
    }

    private Object memberList(StandInBackend.Call call) {
        long[] period = listPeriod(call);
        int gender = call.getInt("gender");
        long gradeId = call.getLong("gradeId");
        final int sortType = call.getInt("sortType");
        String keyword = call.getString("keyword");
        List<StandInData.Member> found = new ArrayList<>();
        for (StandInData.Member m : mData.members) {
            if (canSee(call.user, m.storeId) && Periods.in(period, m.registerTime)
                    && (gender <= 0 || m.gender == gender) && (gradeId <= 0 || m.gradeId == gradeId)
                    && (keyword == null || m.memberName.contains(keyword) || m.phoneNumber.contains(keyword))) {
                found.add(m);
            }
        }
        final Map<Long, JsonObject> wallets = new LinkedHashMap<>();
        for (StandInData.Member m : found) {
            wallets.put(m.memberId, wallet(m));
        }
        Collections.sort(found, new Comparator<StandInData.Member>() {
            @Override
            public int compare(StandInData.Member a, StandInData.Member b) {
                if (sortType == 1 || sortType == 2) {
                    String key = sortType == 1 ? "rechargeBalance" : "heapAmount";
                    return Long.compare(wallets.get(b.memberId).get(key).getAsLong(),
                            wallets.get(a.memberId).get(key).getAsLong());
                }
                return Long.compare(b.registerTime, a.registerTime);
            }
        });
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Member m : found) {
            rows.add(member(m));
        }
        return page(rows, call.getInt("pageNum"), call.getInt("pageSize"), "memberList");
    }

    private Object numCards(StandInData.Member m, int pageNum, int pageSize) {
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Order o : mData.orders) {
            if (o.memberId != m.memberId || !paid(o)) {
                continue;
            }
            for (StandInData.Item it : o.items) {
                if (it.type != 5) {
                    continue;
                }
                StandInData.NumCard card = mData.numCard(it.numCardId);
                long used = 0;
                for (StandInData.Order later : mData.orders) {
                    for (StandInData.Item s : later.items) {
                        if (s.type == 2 && s.cardOrderId == o.orderId && paid(later)) {
                            used += s.num;
                        }
                    }
                }
                long total = (long) card.numCardTotal * it.num;
                rows.add(obj("numCardName", card.numCardName, "projectName", card.projectName,
                        "vaildStartDate", StandInData.format(o.payTime),
                        "vaildEndDate", StandInData.format(Periods.addDays(Periods.dayStart(o.payTime), card.validDays) - 1000),
                        "originalPrice", card.originalPrice, "numCardTotal", total, "numCardRemain", total - used));
            }
        }
        return page(rows, pageNum, pageSize, "numCardList");
    }

    // ---------------------------------------------------------------- orders, refunds

    static String orderSn(StandInData.Order o) {
        return "SO" + StandInData.format(o.payTime).substring(0, 10).replace("-", "") + o.orderId;
    }

    String itemsName(StandInData.Order o) {
        StringBuilder sb = new StringBuilder();
        for (StandInData.Item it : o.items) {
            sb.append(sb.length() > 0 ? "、" : "").append(itemName(it));
        }
        return sb.toString();
    }

    String payTypesName(StandInData.Order o) {
        StringBuilder sb = new StringBuilder();
        for (StandInData.Payment p : o.payments) {
            sb.append(sb.length() > 0 ? "、" : "").append(mData.payType(p.payTypeId).payTypeName);
        }
        return sb.length() > 0 ? sb.toString() : "次卡抵扣";
    }

    long refunded(StandInData.Order o) {
        long sum = 0;
        for (StandInData.Refund r : mData.refunds) {
            if (r.orderId == o.orderId) {
                sum += r.amount;
            }
        }
        return sum;
    }

    private Object orderList(long storeId, StandInBackend.Call call) {
        long[] period = listPeriod(call);
        int payStatus = call.getInt("payStatus");
        String keyword = call.getString("keyword");
        List<StandInData.Order> found = new ArrayList<>();
        for (StandInData.Order o : mData.orders) {
            StandInData.Member m = mData.member(o.memberId);
            if (o.storeId == storeId && Periods.in(period, o.payTime) && (payStatus <= 0 || o.payStatus == payStatus)
                    && (keyword == null || orderSn(o).contains(keyword) || itemsName(o).contains(keyword)
                    || (m != null && (m.memberName.contains(keyword) || m.phoneNumber.contains(keyword))))) {
                found.add(o);
            }
        }
        Collections.sort(found, new Comparator<StandInData.Order>() {
            @Override
            public int compare(StandInData.Order a, StandInData.Order b) {
                return Long.compare(b.payTime, a.payTime);
            }
        });
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Order o : found) {
            rows.add(obj("orderId", o.orderId, "orderSn", orderSn(o), "payStatus", o.payStatus,
                    "payableAmount", o.original, "actualAmount", o.actual, "preferentialAmount", o.preferential,
                    "createDate", StandInData.format(o.payTime - 5 * 60000), "payDate", StandInData.format(o.payTime),
                    "itemsName", itemsName(o), "payTypesName", payTypesName(o),
                    "cashier", Beans.staff(mData, o.cashierId), "memberDto", memberOf(o.memberId)));
        }
        return page(rows, call.getInt("pageNum"), call.getInt("pageSize"), "orderList");
    }

    private JsonObject orderLine(StandInData.Order o, StandInData.Item it) {
        long id = o.orderId * 100 + it.index;
        long unitActual = it.actual / Math.max(1, count(it));
        switch (it.type) {
            case 1:
                StandInData.Goods g = mData.goods(it.goodsId);
                return obj("goodsSalesId", id, "goodsId", g.goodsId, "barCode", g.barCode, "goodsName", g.goodsName,
                        "num", it.num, "originalPrice", g.price, "discountPrice", unitActual,
                        "discountAmount", it.discount, "actualAmout", it.actual);
            case 2:
                StandInData.Service s = mData.service(it.serviceItemId);
                return obj("protocolServiceDetailsId", id, "serviceItemId", s.serviceItemId,
                        "serviceItemName", s.serviceItemName, "num", it.num, "originalPrice", s.price,
                        "discountPrice", unitActual, "discountAmount", it.discount,
                        "discountNumCard", it.numCardDiscount, "actualAmout", it.actual);
            case 3:
                StandInData.House h = mData.house(it.houseId);
                return obj("protocolHouseDayId", id, "day", it.days, "serviceAmount", 0, "discountAmount", it.discount,
                        "discountPrice", unitActual, "actualAmout", it.actual, "houseTypeName", h.houseTypeName,
                        "housePrice", h.housePrice, "houseNo", h.houseNo);
            case 4:
                return obj("memberRechargeId", id, "rechargeAmount", it.rechargeAmount, "creditAmount", it.creditAmount,
                        "discountPrice", it.actual, "actualAmout", it.actual);
            default:
                StandInData.NumCard c = mData.numCard(it.numCardId);
                return obj("memberNumCardBuyId", id, "numCardName", c.numCardName, "originalPrice", c.originalPrice,
                        "discountAmount", it.discount, "discountPrice", unitActual, "salesNumber", it.num,
                        "actualAmout", it.actual);
        }
    }

    private Object orderDetail(StandInData.Order o) {
        List<JsonElement> groups = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            List<JsonElement> lines = new ArrayList<>();
            StringBuilder details = new StringBuilder();
            for (StandInData.Item it : o.items) {
                if (it.type == type) {
                    lines.add(orderLine(o, it));
                    details.append(details.length() > 0 ? "、" : "").append(itemName(it));
                }
            }
            if (!lines.isEmpty()) {
                long target = type == 2 || type == 3 ? o.orderId * 10 + type : 0;
                groups.add(obj("type", type, "orderDetailId", o.orderId * 10 + type, "targetId", target,
                        "details", details.toString(), "items", arr(lines)));
            }
        }
        List<JsonElement> pays = new ArrayList<>();
        for (StandInData.Payment p : o.payments) {
            StandInData.PayType t = mData.payType(p.payTypeId);
            pays.add(obj("payTypeId", t.payTypeId, "storePaymentConfigId", o.storeId * 10 + t.payTypeId,
                    "storePaymentId", t.payTypeId, "payPrice", p.amount, "payStatus", 1, "operatorId", o.cashierId,
                    "orderId", o.orderId, "payResult", "SUCCESS", "orderPayTypeId", o.orderId * 10 + t.payTypeId,
                    "paymentName", t.payTypeName));
        }
        return obj("orderId", o.orderId, "orderSn", orderSn(o), "createDate", StandInData.format(o.payTime - 5 * 60000),
                "payDate", StandInData.format(o.payTime), "payableAmount", o.original, "actualAmount", o.actual,
                "numCardDiscount", o.numCardDiscount, "refundAmount", refunded(o), "preferentialAmount", o.preferential,
                "presentDiscount", o.presentDiscount, "payStatus", o.payStatus,
                "cashier", Beans.staff(mData, o.cashierId), "marketer", Beans.staff(mData, o.marketerId),
                "memberDto", memberOf(o.memberId), "items", arr(groups), "payTypes", arr(pays));
    }

    JsonObject refund(StandInData.Refund r) {
        StandInData.Order o = r.order;
        StandInData.Item it = o.items.get(r.item);
        JsonObject info;
        switch (it.type) {
            case 1:
                info = obj("goodsName", itemName(it), "originalPrice", it.original, "discountPrice", it.discount,
                        "num", it.num, "fullDiscountPrice", 0, "actualPrice", it.actual);
                break;
            case 2:
                info = obj("serviceItem", itemName(it), "originalPrice", it.original, "discountPrice", it.discount,
                        "fullDiscountPrice", 0, "actualPrice", it.actual, "numCardDiscountPrice", it.numCardDiscount);
                break;
            case 3:
                StandInData.House h = mData.house(it.houseId);
                info = obj("houseNumber", h.houseNo, "houseType", h.houseTypeName, "day", it.days,
                        "originalPrice", it.original, "discountPrice", it.discount, "serviceAmount", 0,
                        "fullDiscountPrice", 0, "actualPrice", it.actual);
                break;
            case 4:
                info = obj("rechargeAmount", it.rechargeAmount, "creditAmount", it.creditAmount,
                        "fullDiscountPrice", 0, "actualPrice", it.actual);
                break;
            default:
                info = obj("numCardName", itemName(it), "originalPrice", it.original, "discountPrice", it.discount,
                        "fullDiscountPrice", 0, "actualPrice", it.actual);
        }
        List<JsonElement> channels = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (long[] c : refundChannels(r)) {
            String name = mData.payType(c[0]).payTypeName;
            channels.add(obj("refundTypeName", name, "status", 1, "refundPrice", c[1]));
            names.append(names.length() > 0 ? "、" : "").append(name);
        }
        StandInData.Member m = mData.member(o.memberId);
        String finish = StandInData.format(r.finishTime);
        return obj("storeId", o.storeId, "refundId", r.refundId, "refundName", m == null ? "散客" : m.memberName,
                "refundSn", "TK" + finish.substring(0, 10).replace("-", "") + r.refundId, "memberId", o.memberId,
                "deductionRecharge", 0, "deductionGive", 0, "orderId", o.orderId, "orderSn", orderSn(o),
                "type", it.type, "itemsName", itemName(it), "applyDate", StandInData.format(r.finishTime - 10 * 60000),
                "createDate", StandInData.format(r.finishTime - 10 * 60000), "finishDate", finish,
                "updateDate", finish, "refundStatus", 1, "remark", r.remark, "refundAmount", r.amount,
                "payTypesName", names.toString(), "info", info, "channels", arr(channels),
                "member", memberOf(o.memberId), "marketer", Beans.staff(mData, r.marketerId));
    }

    private Object refundList(long storeId, StandInBackend.Call call) {
        long[] period = listPeriod(call);
        String keyword = call.getString("keyword");
        List<StandInData.Refund> found = new ArrayList<>();
        for (StandInData.Refund r : mData.refunds) {
            StandInData.Member m = mData.member(r.order.memberId);
            if (r.order.storeId == storeId && Periods.in(period, r.finishTime)
                    && (keyword == null || orderSn(r.order).contains(keyword)
                    || itemName(r.order.items.get(r.item)).contains(keyword)
                    || (m != null && (m.memberName.contains(keyword) || m.phoneNumber.contains(keyword))))) {
                found.add(r);
            }
        }
        Collections.sort(found, new Comparator<StandInData.Refund>() {
            @Override
            public int compare(StandInData.Refund a, StandInData.Refund b) {
                return Long.compare(b.finishTime, a.finishTime);
            }
        });
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Refund r : found) {
            rows.add(refund(r));
        }
        return page(rows, call.getInt("pageNum"), call.getInt("pageSize"), "refundList");
    }

    // ---------------------------------------------------------------- employees, goods

    private Object employeeList(long storeId, int pageNum, int pageSize) {
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Employee e : mData.employees) {
            if (e.storeId == storeId) {
                rows.add(Beans.employee(mData, e));
            }
        }
        return page(rows, pageNum, pageSize, "employeeList");
    }

    private Object goodsList(long storeId, StandInBackend.Call call) {
        long categoryId = call.getLong("categoryId");
        final int sortType = call.getInt("sortType");
        String keyword = call.getString("keyword");
        List<StandInData.Goods> found = new ArrayList<>();
        for (StandInData.Goods g : mData.goods) {
            if (g.storeId == storeId && (categoryId <= 0 || g.categoryId == categoryId)
                    && (keyword == null || g.goodsName.contains(keyword) || g.barCode.contains(keyword))) {
                found.add(g);
            }
        }
        Collections.sort(found, new Comparator<StandInData.Goods>() {
            @Override
            public int compare(StandInData.Goods a, StandInData.Goods b) {
                int c = Integer.compare(a.stock, b.stock);
                return sortType == 2 ? -c : c;
            }
        });
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Goods g : found) {
            rows.add(goodsBean(g, 0, 0));
        }
        return page(rows, call.getInt("pageNum"), call.getInt("pageSize"), "goodsList");
    }

    private JsonObject goodsBean(StandInData.Goods g, long saleCount, long amount) {
        return obj("goodsId", g.goodsId, "goodsName", g.goodsName, "category", mData.category(g.categoryId).categoryName,
                "specification", g.specification, "price", g.price, "stock", g.stock, "amount", amount, "saleCount", saleCount);
    }

    /** Both shapes of /statistic/goodsSale: paged list with filters, or the plain totals by goods. */
    private Object goodsSale(long storeId, StandInBackend.Call call) {
        boolean paged = call.params.has("pageNum");
        long[] period = paged ? listPeriod(call)
                : Periods.calendar(call.getLong("beginDate"), call.getLong("endDate"));
        long categoryId = call.getLong("categoryId");
        String keyword = call.getString("keyword");
        final Map<Long, long[]> sales = new LinkedHashMap<>();
        for (StandInData.Item it : items(storeId, period, 1)) {
            StandInData.Goods g = mData.goods(it.goodsId);
            if ((categoryId <= 0 || g.categoryId == categoryId) && (keyword == null || g.goodsName.contains(keyword))) {
                long[] s = sales.get(g.goodsId);
                if (s == null) {
                    sales.put(g.goodsId, s = new long[2]);
                }
                s[0] += it.num;
                s[1] += it.actual;
            }
        }
        List<Long> ids = new ArrayList<>(sales.keySet());
        Collections.sort(ids, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                return Long.compare(sales.get(b)[1], sales.get(a)[1]);
            }
        });
        List<JsonElement> rows = new ArrayList<>();
        long totalCount = 0;
        long totalAmount = 0;
        for (Long id : ids) {
            long[] s = sales.get(id);
            rows.add(goodsBean(mData.goods(id), s[0], s[1]));
            totalCount += s[0];
            totalAmount += s[1];
        }
        int pageNum = paged ? call.getInt("pageNum") : 1;
        return page(rows, pageNum, paged ? call.getInt("pageSize") : 0, "goodsSaleList",
                "totalSaleCount", totalCount, "totalAmount", totalAmount, "pageNum", pageNum);
    }

    // ---------------------------------------------------------------- statistics

    /** Sum of actual and count per group name of the given lines, in first-seen order. */
    private Map<String, long[]> groupBy(List<StandInData.Item> items, boolean byName) {
        Map<String, long[]> groups = new LinkedHashMap<>();
        for (StandInData.Item it : items) {
            String key = byName ? itemName(it) : itemGroup(it);
            long[] g = groups.get(key);
            if (g == null) {
                groups.put(key, g = new long[2]);
            }
            g[0] += count(it);
            g[1] += it.actual;
        }
        return groups;
    }

    private Object goodsCategorySale(long storeId, long[] period) {
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Category c : mData.categories) {
            if (c.storeId != storeId) {
                continue;
            }
            long n = 0;
            long amount = 0;
            for (StandInData.Item it : items(storeId, period, 1)) {
                if (mData.goods(it.goodsId).categoryId == c.categoryId) {
                    n += it.num;
                    amount += it.actual;
                }
            }
            if (n > 0) {
                rows.add(obj("categoryId", c.categoryId, "categoryName", c.categoryName, "count", n, "amount", amount));
            }
        }
        return obj("goodsCategorySaleList", arr(rows), "refundOrder", refunds(storeId, period, 1).size());
    }

    private Object projectSale(long storeId, long[] period) {
        List<StandInData.Item> services = items(storeId, period, 2);
        List<JsonElement> rows = new ArrayList<>();
        long total = 0;
        long n = 0;
        for (Map.Entry<String, long[]> p : groupBy(services, false).entrySet()) {
            List<StandInData.Item> of = new ArrayList<>();
            for (StandInData.Item it : services) {
                if (itemGroup(it).equals(p.getKey())) {
                    of.add(it);
                }
            }
            List<JsonElement> details = new ArrayList<>();
            for (Map.Entry<String, long[]> d : groupBy(of, true).entrySet()) {
                details.add(obj("categoryName", d.getKey(), "count", d.getValue()[0], "amount", d.getValue()[1]));
            }
            rows.add(obj("projectName", p.getKey(), "count", p.getValue()[0], "totalAmount", p.getValue()[1],
                    "details", arr(details)));
            total += p.getValue()[1];
            n += p.getValue()[0];
        }
        return obj("saleAmount", total, "count", n, "refundOrder", refunds(storeId, period, 2).size(),
                "projectSaleList", arr(rows));
    }

    /** Per house type: foster stays (the app counts them in 单, not in days) and their amount. */
    private Object hotelSale(long storeId, long[] period) {
        Map<String, long[]> types = new LinkedHashMap<>();
        for (StandInData.Item it : items(storeId, period, 3)) {
            long[] t = types.get(itemGroup(it));
            if (t == null) {
                types.put(itemGroup(it), t = new long[2]);
            }
            t[0]++;
            t[1] += it.actual;
        }
        List<JsonElement> rows = new ArrayList<>();
        long total = 0;
        long n = 0;
        for (Map.Entry<String, long[]> h : types.entrySet()) {
            rows.add(obj("houseTypeName", h.getKey(), "count", h.getValue()[0], "amount", h.getValue()[1]));
            n += h.getValue()[0];
            total += h.getValue()[1];
        }
        return obj("saleAmount", total, "count", n, "refundOrder", refunds(storeId, period, 3).size(), "hotels", arr(rows));
    }

    /** Amount per pay type of the store's paid orders in the period (real money only if asked). */
    List<JsonElement> payChannels(long storeId, long[] period, boolean moneyOnly) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (StandInData.PayType t : mData.payTypes) {
            sums.put(t.payTypeName, 0L);
        }
        for (StandInData.Order o : orders(storeId, period)) {
            for (StandInData.Payment p : o.payments) {
                StandInData.PayType t = mData.payType(p.payTypeId);
                if (!moneyOnly || (!t.balance && !t.gift)) {
                    sums.put(t.payTypeName, sums.get(t.payTypeName) + p.amount);
                }
            }
        }
        List<JsonElement> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : sums.entrySet()) {
            if (e.getValue() != 0) {
                rows.add(obj("payTypeName", e.getKey(), "amount", e.getValue()));
            }
        }
        return rows;
    }

    private Object statisticSaleIndex(long storeId, long[] period) {
        List<StandInData.Order> orders = orders(storeId, period);
        long sale = 0;
        java.util.Set<Long> guests = new java.util.HashSet<>();
        int visitors = 0;
        for (StandInData.Order o : orders) {
            sale += o.actual;
            if (mData.member(o.memberId) == null) {
                visitors++;
            } else {
                guests.add(o.memberId);
            }
        }
        return obj("goodsSale", sumActual(items(storeId, period, 1)), "projectSale", sumActual(items(storeId, period, 2)),
                "hotelSale", sumActual(items(storeId, period, 3)), "saleAmount", sale, "paymentedOrder", orders.size(),
                "refundOrder", refunds(storeId, period, 0).size(), "guestCount", guests.size() + visitors,
                "payChannelList", arr(payChannels(storeId, period, false)));
    }

    /** The order's gift payment spread over its lines by actual amount. */
    private static long giftShare(StandInData.Item it) {
        return share(it.order, it.order.presentDiscount, it.actual);
    }

    private JsonObject saleFigures(List<StandInData.Item> items, List<StandInData.Refund> refunds, Object... head) {
        long total = 0;
        long card = 0;
        long pref = 0;
        long present = 0;
        for (StandInData.Item it : items) {
            total += it.original;
            card += it.numCardDiscount;
            pref += it.discount;
            present += giftShare(it);
        }
        long refund = 0;
        for (StandInData.Refund r : refunds) {
            refund += r.amount;
        }
        long actual = total - card - pref - present;
        JsonObject o = obj(head);
        o.addProperty("totalAmount", total);
        o.addProperty("cardDiscount", card);
        o.addProperty("preferentialAmount", pref);
        o.addProperty("presentDiscount", present);
        o.addProperty("actualAmount", actual);
        o.addProperty("refundAmount", refund);
        o.addProperty("saleAmount", actual - refund);
        return o;
    }

    private Object statisticSale(long storeId, long[] period) {
        List<JsonElement> types = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            List<StandInData.Item> items = items(storeId, period, type);
            List<StandInData.Refund> refunds = refunds(storeId, period, type);
            if (!items.isEmpty() || !refunds.isEmpty()) {
                types.add(saleFigures(items, refunds, "name", TYPE_NAMES[type], "type", type));
            }
        }
        JsonObject o = saleFigures(items(storeId, period, 0), refunds(storeId, period, 0));
        o.addProperty("cardNumBuyAmount", sumActual(items(storeId, period, 5)));
        o.addProperty("memberRechargAmount", sumActual(items(storeId, period, 4)));
        o.add("typeList", arr(types));
        return o;
    }

    private Object salePreview(long storeId, long[] period) {
        List<StandInData.Item> goods = items(storeId, period, 1);
        List<JsonElement> goodsRows = new ArrayList<>();
        for (Map.Entry<String, long[]> g : groupBy(goods, false).entrySet()) {
            goodsRows.add(obj("categoryName", g.getKey(), "count", g.getValue()[0], "amount", g.getValue()[1]));
        }
        JsonObject projects = (JsonObject) projectSale(storeId, period);
        JsonObject hotels = (JsonObject) hotelSale(storeId, period);
        List<JsonElement> pays = payChannels(storeId, period, false);
        long payTotal = 0;
        for (JsonElement p : pays) {
            payTotal += p.getAsJsonObject().get("amount").getAsLong();
        }
        return obj("goods", obj("details", arr(goodsRows), "totalAmount", sumActual(goods)),
                "projects", projects.get("projectSaleList"),
                "sale", obj("details", arr(pays), "totalAmount", payTotal),
                "hotel", obj("details", hotels.get("hotels"), "totalAmount", hotels.get("saleAmount")),
                "paymentedOrder", orders(storeId, period).size());
    }

    private Object employeeSale(long storeId, int type) {
        long now = StandInData.now();
        long[] month = {Periods.monthStart(now), Periods.addMonths(Periods.monthStart(now), 1)};
        List<StandInData.Item> items = items(storeId, month, 0);
        final Map<Long, Long> sums = new LinkedHashMap<>();
        List<StandInData.Employee> staff = new ArrayList<>();
        for (StandInData.Employee e : mData.employees) {
            if (e.storeId == storeId) {
                long sum = 0;
                for (StandInData.Item it : items) {
                    if (it.employeeId == e.storeEmployeeId && ((type == 2) == (it.type == 2))) {
                        sum += it.actual;
                    }
                }
                sums.put(e.storeEmployeeId, sum);
                staff.add(e);
            }
        }
        Collections.sort(staff, new Comparator<StandInData.Employee>() {
            @Override
            public int compare(StandInData.Employee a, StandInData.Employee b) {
                return Long.compare(sums.get(b.storeEmployeeId), sums.get(a.storeEmployeeId));
            }
        });
        List<JsonElement> rows = new ArrayList<>();
        for (StandInData.Employee e : staff) {
            rows.add(obj("employee", Beans.employee(mData, e), "saleAmount", sums.get(e.storeEmployeeId)));
        }
        return obj("time", now, "count", rows.size(), "sales", arr(rows));
    }

    /** Type 1: what the employee sold (all but services); type 2: the services they did. */
    Object employeeSaleDetail(StandInData.User user, long storeId, int type, long employeeId, long[] period)
            throws StandInBackend.ApiError {
        StandInData.Employee e = mData.employee(employeeId);
        StandInData.Store s = mData.store(storeId);
        if (e == null || e.storeId != storeId || (s.ownerUid != user.uid && e.saasUserId != user.uid)) {
            throw new StandInBackend.ApiError(4003, "无权查看该员工");
        }
        List<JsonElement> details = new ArrayList<>();
        long sale = 0;
        long original = 0;
        for (int kind = 1; kind <= 5; kind++) {
            if ((type == 2) != (kind == 2)) {
                continue;
            }
            List<StandInData.Item> mine = new ArrayList<>();
            for (StandInData.Item it : items(storeId, period, kind)) {
                if (it.employeeId == employeeId) {
                    mine.add(it);
                }
            }
            if (mine.isEmpty()) {
                continue;
            }
            Map<String, List<StandInData.Item>> groups = new LinkedHashMap<>();
            for (StandInData.Item it : mine) {
                if (!groups.containsKey(itemGroup(it))) {
                    groups.put(itemGroup(it), new ArrayList<StandInData.Item>());
                }
                groups.get(itemGroup(it)).add(it);
            }
            List<JsonElement> cats = new ArrayList<>();
            long kindSale = 0;
            long kindOriginal = 0;
            for (Map.Entry<String, List<StandInData.Item>> g : groups.entrySet()) {
                Map<String, long[]> byName = new LinkedHashMap<>();
                long catSale = 0;
                long catOriginal = 0;
                for (StandInData.Item it : g.getValue()) {
                    long[] v = byName.get(itemName(it));
                    if (v == null) {
                        byName.put(itemName(it), v = new long[2]);
                    }
                    v[0] += it.actual;
                    v[1] += it.original;
                    catSale += it.actual;
                    catOriginal += it.original;
                }
                List<JsonElement> rows = new ArrayList<>();
                for (Map.Entry<String, long[]> n : byName.entrySet()) {
                    rows.add(obj("title", n.getKey(), "saleAmount", n.getValue()[0], "originalAmount", n.getValue()[1]));
                }
                cats.add(obj("title", g.getKey(), "saleAmount", catSale, "originalAmount", catOriginal, "details", arr(rows)));
                kindSale += catSale;
                kindOriginal += catOriginal;
            }
            details.add(obj("typeName", TYPE_NAMES[kind], "type", kind, "saleAmount", kindSale,
                    "originalAmount", kindOriginal, "categorys", arr(cats)));
            sale += kindSale;
            original += kindOriginal;
        }
        return obj("saleAmount", sale, "originalAmount", original, "details", arr(details));
    }

    /** Today, this week (from Monday) and this month of every store the user owns. */
    private Object saleIndex(StandInData.User user) {
        long now = StandInData.now();
        long today = Periods.dayStart(now);
        long[] day = {today, Periods.addDays(today, 1)};
        long[] week = {Periods.weekStart(now), day[1]};
        long[] month = {Periods.monthStart(now), day[1]};
        List<JsonElement> rows = new ArrayList<>();
        long house = 0;
        long goods = 0;
        long project = 0;
        long total = 0;
        for (StandInData.Store s : mData.stores) {
            if (s.ownerUid != user.uid) {
                continue;
            }
            long h = sumActual(items(s.storeId, day, 3));
            long g = sumActual(items(s.storeId, day, 1));
            long p = sumActual(items(s.storeId, day, 2));
            long sale = sumActual(items(s.storeId, day, 0));
            rows.add(obj("store", Beans.store(s), "houseSale", h, "goodsSale", g, "projectSale", p, "saleAmount", sale,
                    "paymentedOrder", orders(s.storeId, day).size(), "refundOrder", refunds(s.storeId, day, 0).size(),
                    "weekSale", sumActual(items(s.storeId, week, 0)), "monthSale", sumActual(items(s.storeId, month, 0))));
            house += h;
            goods += g;
            project += p;
            total += sale;
        }
        return obj("time", now, "count", rows.size(), "totalHouseSale", house, "totalGoodsSale", goods,
                "totalProjectSale", project, "totalSaleAmount", total, "todayList", arr(rows));
    }

    /** Trend points: type 1 one per day from begin's day to end's day, type 2 one per month. */
    private Object trend(long storeId, StandInBackend.Call call, boolean guests) {
        boolean monthly = call.getLong("type") == 2;
        long begin = call.getLong("beginDate");
        long end = call.getLong("endDate") > 0 ? call.getLong("endDate") : begin;
        long point = monthly ? Periods.monthStart(begin) : Periods.dayStart(begin);
        List<JsonElement> rows = new ArrayList<>();
        long totalNew = 0;
        long totalOld = 0;
        while (point <= end) {
            long next = monthly ? Periods.addMonths(point, 1) : Periods.addDays(point, 1);
            long[] period = {point, next};
            if (guests) {
                java.util.Set<Long> fresh = new java.util.HashSet<>();
                java.util.Set<Long> old = new java.util.HashSet<>();
                int visitors = 0;
                for (StandInData.Order o : orders(storeId, period)) {
                    StandInData.Member m = mData.member(o.memberId);
                    if (m == null) {
                        visitors++;
                    } else if (Periods.in(period, m.registerTime)) {
                        fresh.add(m.memberId);
                    } else {
                        old.add(m.memberId);
                    }
                }
                rows.add(obj("dateTime", point, "newGuest", fresh.size() + visitors, "oldGuest", old.size()));
                totalNew += fresh.size() + visitors;
                totalOld += old.size();
            } else {
                rows.add(obj("dateTime", point, "saleAmount", sumActual(items(storeId, period, 0))));
            }
            point = next;
        }
        return guests ? obj("totalNewGuest", totalNew, "totalOldGuest", totalOld, "details", arr(rows))
                : obj("statisticList", arr(rows));
    }

    /** Member recharges and num-card purchases: money in by pay type, first/refill recharges, cards. */
    private Object prestorePreview(long storeId, long[] period) {
        Map<String, Long> byPay = new LinkedHashMap<>();
        long total = 0;
        long firstNum = 0;
        long firstAmount = 0;
        long refillNum = 0;
        long refillAmount = 0;
        long giveNum = 0;
        long giveAmount = 0;
        Map<String, long[]> cards = new LinkedHashMap<>();
        for (StandInData.Order o : orders(storeId, period)) {
            long part = prestorePart(o);
            if (part == 0) {
                continue;
            }
            for (StandInData.Payment p : o.payments) {
                String name = mData.payType(p.payTypeId).payTypeName;
                long v = share(o, p.amount, part);
                byPay.put(name, (byPay.containsKey(name) ? byPay.get(name) : 0) + v);
                total += v;
            }
            for (StandInData.Item it : o.items) {
                if (it.type == 4) {
                    if (firstRecharge(o, it)) {
                        firstNum++;
                        firstAmount += it.actual;
                    } else {
                        refillNum++;
                        refillAmount += it.actual;
                    }
                    if (it.creditAmount > 0) {
                        giveNum++;
                        giveAmount += it.creditAmount;
                    }
                } else if (it.type == 5) {
                    long[] c = cards.get(itemName(it));
                    if (c == null) {
                        cards.put(itemName(it), c = new long[2]);
                    }
                    c[0] += it.num;
                    c[1] += it.actual;
                }
            }
        }
        List<JsonElement> details = new ArrayList<>();
        for (Map.Entry<String, Long> e : byPay.entrySet()) {
            details.add(obj("payTypeName", e.getKey(), "amount", e.getValue()));
        }
        List<JsonElement> cardRows = new ArrayList<>();
        for (Map.Entry<String, long[]> e : cards.entrySet()) {
            cardRows.add(obj("title", e.getKey(), "buyNum", e.getValue()[0], "amount", e.getValue()[1]));
        }
        return obj("details", arr(details), "totalAmount", total,
                "recharge", obj("firstRechargeNum", firstNum, "refillRechargeNum", refillNum, "giveNum", giveNum,
                        "firstRechargeAmount", firstAmount, "refillRechargeAmount", refillAmount, "giveAmount", giveAmount),
                "cardNumSales", arr(cardRows));
    }

    /** No paid recharge of the same member before this one. */
    private boolean firstRecharge(StandInData.Order order, StandInData.Item item) {
        for (StandInData.Order o : mData.orders) {
            if (o.memberId == order.memberId && paid(o) && o.payTime < order.payTime) {
                for (StandInData.Item it : o.items) {
                    if (it.type == 4) {
                        return false;
                    }
                }
            }
        }
        for (StandInData.Item it : order.items) {
            if (it.type == 4) {
                return it == item;
            }
        }
        return true;
    }

    /** Money received (sales vs prestore) and refunded per real pay type; actuals = received - refunded. */
    private Object cashPreview(long storeId, long[] period) {
        Map<Long, long[]> in = new LinkedHashMap<>();
        Map<Long, long[]> out = new LinkedHashMap<>();
        for (StandInData.Order o : orders(storeId, period)) {
            long pre = prestorePart(o);
            for (StandInData.Payment p : o.payments) {
                long[] v = slot(in, p.payTypeId);
                if (v != null) {
                    long prestore = share(o, p.amount, pre);
                    v[0] += p.amount - prestore;
                    v[1] += prestore;
                }
            }
        }
        for (StandInData.Refund r : refunds(storeId, period, 0)) {
            int type = r.order.items.get(r.item).type;
            for (long[] c : refundChannels(r)) {
                long[] v = slot(out, c[0]);
                if (v != null) {
                    v[type == 4 || type == 5 ? 1 : 0] += c[1];
                }
            }
        }
        List<JsonElement> details = new ArrayList<>();
        List<JsonElement> refunds = new ArrayList<>();
        List<JsonElement> actuals = new ArrayList<>();
        long totalAmount = 0;
        long totalPrestore = 0;
        for (StandInData.PayType t : mData.payTypes) {
            long[] a = in.containsKey(t.payTypeId) ? in.get(t.payTypeId) : new long[2];
            long[] b = out.containsKey(t.payTypeId) ? out.get(t.payTypeId) : new long[2];
            if (a[0] + a[1] != 0) {
                details.add(obj("payTypeName", t.payTypeName, "amount", a[0], "prestore", a[1]));
            }
            if (b[0] + b[1] != 0) {
                refunds.add(obj("payTypeName", t.payTypeName, "amount", b[0], "prestore", b[1]));
            }
            if (a[0] + a[1] + b[0] + b[1] != 0) {
                actuals.add(obj("payTypeName", t.payTypeName, "amount", a[0] - b[0], "prestore", a[1] - b[1]));
                totalAmount += a[0] - b[0];
                totalPrestore += a[1] - b[1];
            }
        }
        return obj("totalAmount", totalAmount, "totalPrestore", totalPrestore, "actuals", arr(actuals),
                "details", arr(details), "refunds", arr(refunds));
    }

    /** Running sums of a real-money pay type (null for balance and gift payments). */
    private long[] slot(Map<Long, long[]> sums, long payTypeId) {
        StandInData.PayType t = mData.payType(payTypeId);
        if (t.balance || t.gift) {
            return null;
        }
        if (!sums.containsKey(payTypeId)) {
            sums.put(payTypeId, new long[2]);
        }
        return sums.get(payTypeId);
    }
}
