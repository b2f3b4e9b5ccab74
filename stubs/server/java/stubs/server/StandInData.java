/*
 * Stand-in backend (stubs/server), not part of the app: the in-memory state of the stand-in
 * backend, loaded from the one data file stubs/server/data.json. Dates in the file are day
 * offsets from the day the server starts ("day": 0 is today, -1 yesterday) plus a time of day,
 * so today's, this week's and this month's figures always have rows. Amounts are in fen.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StandInData {

    public static class User {
        public long uid;
        public String mobile;
        public String password;
        public String userName;
        public String icon;
        public boolean enabled = true;
        /** SHA-1 hex of the password, as the client sends it; changes persist for the run */
        public transient String passwordHash;
    }

    public static class Store {
        public long storeId;
        public long ownerUid;
        public String storeName;
        public int storeArea;
        public String storeTel;
        public String address;
        public String validDate;
        public int status;
        public int auditStatus;
    }

    public static class Role {
        public long saasRoleId;
        public String roleName;
        public String roleDesc;
        public int roleType;
    }

    public static class Employee {
        public long storeEmployeeId;
        public long storeId;
        public long saasUserId;
        public String employeeNum;
        public String employeeName;
        public String phoneNumber;
        public int employeeType;
        public int status;
        public long saasRoleId;
        public int gender;
        public String createDate;
        public int employeeWorkState;
    }

    public static class Grade {
        public long memberGradeId;
        public String memberGradeName;
    }

    public static class Pet {
        public long id;
        public String name;
        public long breedId;
        public int gender;
        public float weight;
        public int isWoolLength;
    }

    public static class Member {
        public long memberId;
        public long storeId;
        public String memberName;
        public String phoneNumber;
        public int gender;
        public int registerDay;
        public long gradeId;
        public long marketerId;
        public List<Pet> pets = new ArrayList<>();
        public transient long registerTime;
    }

    public static class Race {
        public long id;
        public String name;
        public String icon;
    }

    public static class Breed {
        public long id;
        public int raceId;
        public String name;
        public String color;
        public String icon;
        public int bodyType;
        public String alisName;
        public int smallRace;
    }

    public static class Category {
        public long categoryId;
        public long storeId;
        public String categoryName;
    }

    public static class Goods {
        public long goodsId;
        public long storeId;
        public long categoryId;
        public String goodsName;
        public String specification;
        public String barCode;
        public long price;
        public int stock;
    }

    public static class Service {
        public long serviceItemId;
        public long storeId;
        public String projectName;
        public String serviceItemName;
        public long price;
    }

    public static class House {
        public long houseId;
        public long storeId;
        public String houseNo;
        public String houseTypeName;
        public long housePrice;
    }

    public static class NumCard {
        public long numCardId;
        public long storeId;
        public String numCardName;
        public String projectName;
        public long serviceItemId;
        public long originalPrice;
        public int numCardTotal;
        public int validDays;
    }

    public static class PayType {
        public long payTypeId;
        public String payTypeName;
        /** paid from the member's stored balance, not money received */
        public boolean balance;
        /** paid from the member's gift balance */
        public boolean gift;
    }

    /**
     * One order line. type 1 goods (goodsId), 2 service (serviceItemId; cardOrderId+cardItem
     * name the num-card bought earlier that pays for it), 3 foster (houseId, days), 4 recharge
     * (rechargeAmount, creditAmount), 5 num-card (numCardId). employeeId: who the sale is
     * credited to (the order's marketer when absent).
     */
    public static class Item {
        public int type;
        public long goodsId;
        public long serviceItemId;
        public long houseId;
        public long numCardId;
        public int num = 1;
        public int days;
        public long discount;
        public long rechargeAmount;
        public long creditAmount;
        public long cardOrderId;
        public long employeeId;
        public long targetId;
        public transient long original;
        public transient long actual;
        public transient long numCardDiscount;
        public transient Order order;
        public transient int index;
    }

    public static class Payment {
        public long payTypeId;
        /** absent on the last payment: it takes what is left of the order's actual amount */
        public Long amount;
    }

    public static class Order {
        public long orderId;
        public long storeId;
        public long memberId;
        public long cashierId;
        public long marketerId;
        public int day;
        public String time;
        public int payStatus = 2;
        public List<Item> items = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();
        public transient long payTime;
        public transient long original;
        public transient long actual;
        public transient long preferential;
        public transient long numCardDiscount;
        public transient long presentDiscount;
    }

    /** Refund of one order line (item = its index in the order). */
    public static class Refund {
        public long refundId;
        public long orderId;
        public int item;
        public int day;
        public String time;
        public String remark;
        public long marketerId;
        public transient long finishTime;
        public transient Order order;
        public transient long amount;
    }

    public static class Advert {
        public long id;
        public String content;
        public String redirectUrl;
        public String imageUrl;
        public int openType;
        public int placeType;
    }

    public List<Advert> adverts = new ArrayList<>();
    public List<Role> roles = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Employee> employees = new ArrayList<>();
    public List<Grade> grades = new ArrayList<>();
    public List<Race> races = new ArrayList<>();
    public List<Breed> breeds = new ArrayList<>();
    public List<Member> members = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Service> services = new ArrayList<>();
    public List<House> houses = new ArrayList<>();
    public List<NumCard> numCards = new ArrayList<>();
    public List<PayType> payTypes = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Refund> refunds = new ArrayList<>();
    /** answer of /system/checkVersion: latest version code and what the client is told */
    public int latestVersionCode;
    /** clients below this version code must update (flag 3) */
    public int minVersionCode;
    public String latestVersion;
    public String updateTitle;
    public String updateContent;
    public String updateUrl;
    /** how the client gets the update: 0/1 download the apk, 2 in-app web page, 3 browser */
    public int updateOpenType;

    public static StandInData load(File file) throws Exception {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            StandInData data = new Gson().fromJson(reader, StandInData.class);
            data.resolve(todayStart());
            return data;
        } finally {
            reader.close();
        }
    }

    /**
     * The wall clock, read through java.util.Date like the app's Calendar: Robolectric can
     * redirect a direct System.currentTimeMillis() call in an instrumented class to its own clock.
     */
    public static long now() {
        return new Date().getTime();
    }

    /** Local midnight of today. */
    public static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long at(long today, int day, String time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        c.add(Calendar.DAY_OF_MONTH, day);
        if (time != null) {
            String[] hms = time.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
            c.set(Calendar.SECOND, hms.length > 2 ? Integer.parseInt(hms[2]) : 0);
        }
        return c.getTimeInMillis();
    }

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private void resolve(long today) {
        for (User u : users) {
            u.passwordHash = StandInBackend.sha1Hex(u.password);
        }
        for (Member m : members) {
            m.registerTime = at(today, m.registerDay, "10:00:00");
        }
        for (Order o : orders) {
            o.payTime = at(today, o.day, o.time);
            for (int i = 0; i < o.items.size(); i++) {
                Item it = o.items.get(i);
                it.order = o;
                it.index = i;
                if (it.employeeId == 0) {
                    it.employeeId = o.marketerId;
                }
                long unit = 0;
                if (it.type == 1) {
                    unit = goods(it.goodsId).price;
                    it.targetId = it.goodsId;
                } else if (it.type == 2) {
                    unit = service(it.serviceItemId).price;
                } else if (it.type == 3) {
                    unit = house(it.houseId).housePrice;
                    it.targetId = it.houseId;
                } else if (it.type == 4) {
                    unit = it.rechargeAmount;
                } else if (it.type == 5) {
                    unit = numCard(it.numCardId).originalPrice;
                    it.targetId = it.numCardId;
                }
                int count = it.type == 3 ? it.days : it.num;
                it.original = unit * count;
                if (it.type == 2 && it.cardOrderId > 0) {
                    it.numCardDiscount = it.original;
                    it.targetId = it.cardOrderId;
                }
                it.actual = it.original - it.discount - it.numCardDiscount;
                o.original += it.original;
                o.actual += it.actual;
                o.preferential += it.discount;
                o.numCardDiscount += it.numCardDiscount;
            }
            long paid = 0;
            for (Payment p : o.payments) {
                if (p.amount == null) {
                    p.amount = o.actual - paid;
                }
                paid += p.amount;
                if (payType(p.payTypeId).gift) {
                    o.presentDiscount += p.amount;
                }
            }
        }
        for (Refund r : refunds) {
            r.order = order(r.orderId);
            r.finishTime = at(today, r.day, r.time);
            r.amount = r.order.items.get(r.item).actual;
        }
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User user(long uid) {
        for (User u : users) {
            if (u.uid == uid) {
                return u;
            }
        }
        return null;
    }

    public Store store(long id) {
        for (Store s : stores) {
            if (s.storeId == id) {
                return s;
            }
        }
        return null;
    }

    public Role role(long id) {
        for (Role r : roles) {
            if (r.saasRoleId == id) {
                return r;
            }
        }
        return null;
    }

    public Employee employee(long id) {
        for (Employee e : employees) {
            if (e.storeEmployeeId == id) {
                return e;
            }
        }
        return null;
    }

    public Grade grade(long id) {
        for (Grade g : grades) {
            if (g.memberGradeId == id) {
                return g;
            }
        }
        return null;
    }

    public Member member(long id) {
        for (Member m : members) {
            if (m.memberId == id) {
                return m;
            }
        }
        return null;
    }

    public Breed breed(long id) {
        for (Breed b : breeds) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    public Race race(long id) {
        for (Race r : races) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public Category category(long id) {
        for (Category c : categories) {
            if (c.categoryId == id) {
                return c;
            }
        }
        return null;
    }

    public Goods goods(long id) {
        for (Goods g : goods) {
            if (g.goodsId == id) {
                return g;
            }
        }
        return null;
    }

    public Service service(long id) {
        for (Service s : services) {
            if (s.serviceItemId == id) {
                return s;
            }
        }
        return null;
    }

    public House house(long id) {
        for (House h : houses) {
            if (h.houseId == id) {
                return h;
            }
        }
        return null;
    }

    public NumCard numCard(long id) {
        for (NumCard n : numCards) {
            if (n.numCardId == id) {
                return n;
            }
        }
        return null;
    }

    public PayType payType(long id) {
        for (PayType p : payTypes) {
            if (p.payTypeId == id) {
                return p;
            }
        }
        return null;
    }

    public Order order(long id) {
        for (Order o : orders) {
            if (o.orderId == id) {
                return o;
            }
        }
        return null;
    }

    public Refund refund(long id) {
        for (Refund r : refunds) {
            if (r.refundId == id) {
                return r;
            }
        }
        return null;
    }

    /** The refund of one order line, or null. */
    public Refund refundOf(Item it) {
        for (Refund r : refunds) {
            if (r.orderId == it.order.orderId && r.item == it.index) {
                return r;
            }
        }
        return null;
    }
}
