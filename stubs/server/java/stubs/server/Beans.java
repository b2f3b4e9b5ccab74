/*
 * Stand-in backend (stubs/server), not part of the app: builds the JSON shapes of the app's
 * response beans (keys = the beans' Java field names, typos kept) from the stand-in's state.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

final class Beans {
    private static final Gson GSON = new Gson();

    private Beans() {
    }

    /** obj("k1", v1, "k2", v2, ...) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonObject user(StandInData.User u) {
        return obj("uid", u.uid, "userName", u.userName, "mobile", u.mobile, "icon", u.icon);
    }

    static JsonObject store(StandInData.Store s) {
        return obj("storeId", s.storeId, "storeName", s.storeName, "storeArea", s.storeArea,
                "storeTel", s.storeTel, "address", s.address, "validDate", s.validDate,
                "status", s.status, "auditStatus", s.auditStatus);
    }

    static JsonObject employee(StandInData data, StandInData.Employee e) {
        if (e == null) {
            return null;
        }
        StandInData.Role r = data.role(e.saasRoleId);
        return obj("storeEmployeeId", e.storeEmployeeId, "employeeNum", e.employeeNum,
                "employeeName", e.employeeName, "phoneNumber", e.phoneNumber,
                "employeeType", e.employeeType, "status", e.status, "storeId", e.storeId,
                "createDate", e.createDate, "saasUserId", e.saasUserId, "saasRoleId", e.saasRoleId,
                "gender", e.gender,
                "saasRole", r == null ? null : obj("saasRoleId", r.saasRoleId, "roleName", r.roleName,
                        "roleDesc", r.roleDesc, "roleType", r.roleType));
    }

    /** CashierBean / MarketerBean */
    static JsonObject staff(StandInData data, long employeeId) {
        StandInData.Employee e = data.employee(employeeId);
        if (e == null) {
            return null;
        }
        return obj("storeEmployeeId", e.storeEmployeeId, "employeeNum", e.employeeNum,
                "employeeName", e.employeeName, "employeeType", e.employeeType,
                "phoneNumber", e.phoneNumber);
    }

    static JsonObject grade(StandInData.Grade g) {
        return g == null ? null : obj("memberGradeId", g.memberGradeId, "memberGradeName", g.memberGradeName);
    }
}
