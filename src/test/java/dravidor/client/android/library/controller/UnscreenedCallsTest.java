/*
 * Runs controller calls and direct HttpBusinessStore calls against StandInBackend after a boss
 * login, and compares each answer as Gson JSON. Controller results go to a Result listener. json
 * waits through JobTests.settle, fails on any delivered error and serializes the value. Direct
 * store calls either return their result or throw ClientException.
 */
package dravidor.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.Calendar;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.VerifyCodeBean;
import dravidor.client.android.library.store.remote.HttpBusinessStore;
import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import fanying.client.android.exception.ClientException;
import stubs.server.StandInBackend;

/**
 * The controller and store calls no screen makes, signed in as the boss (store 201
 * selected), answered by the stand-in backend from its data. Figures are today's store-201
 * orders of stubs/server/data.json: 5022 wechat 16000 goods + 12000 service, 5023 cash 2 x 2500
 * goods, 5024 wechat 50000 card, 5025 alipay 20000 recharge, 5026 balance 18000 service.
 */
@RunWith(AppTestRunner.class)
public class UnscreenedCallsTest {

    private final Gson mGson = new Gson();

    /** Collects what a call delivers: its cached result, its result, or the error. */
    static class Result<T> extends Listener<T> {
        /**
         * Each field stays null until its callback runs. A new Result for every call keeps the
         * answers apart.
         */
        T cached;
        T value;
        ClientException error;

        @Override
        public void onCacheComplete(Controller controller, T result) {
            cached = result;
        }

        @Override
        public void onNext(Controller controller, T result) {
            value = result;
        }

        @Override
        public void onError(Controller controller, ClientException e) {
            error = e;
        }
    }

    private String json(Result<?> result) {
        // Waits through JobTests.settle before reading, so the fields hold what the call
        // delivered.
        JobTests.settle();
        // The failure message is built only when an error arrived, and shows its code and text.
        assertNull(result.error == null ? null : result.error.getCode() + " " + result.error.getMessage(), result.error);
        // Serializes value, not cached, so only the fresh answer is compared.
        return mGson.toJson(result.value);
    }

    private static long today() {
        // Local midnight today, the same value TimeUtils.getDayMills returns for the current time.
        // The statistics calls take it as their day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void callsWithoutScreenGetTheirAnswers() throws Exception {
        StandInBackend backend = JobTests.backend();
        JobTests.login(JobTests.launch(), "13800138001", "boss1234");
        Account account = AccountManager.getInstance().getLoginAccount();
        HttpBusinessStore business = account.getHttpStoreManager().getStore(HttpBusinessStore.class);
        long day = today();
        Result<?> r;

        // adverts of a place type, launch pictures for the screen's dpi
        BusinessControllers.getInstance().getAdverts(account, false, false, 1, (Listener) (r = new Result()));
        // The raw Listener casts let one Result<?> variable serve calls with different result
        // types. Place type 1 must return only advert 1.
        assertTrue(json(r).matches("\\{\"advertiseList\":\\[\\{\"id\":1,\"content\":\"年终促销\".*\"placeType\":1}]}"));
        // The direct store call for place type 2 must return only advert 2.
        assertTrue(mGson.toJson(business.getAdvertising("t", 2)).matches(".*\\[\\{\"id\":2,.*\"placeType\":2}]}"));
        BusinessControllers.getInstance().getConfigure(account, (Listener) (r = new Result()));
        // The ads entry ends in dpi=mdpi, with '=' escaped by Gson.
        assertEquals("{\"ads\":[\"http://img.example/ad/2.jpg?dpi\\u003dmdpi\"],\"redirectUrl\":\"http://api.example/ad/2.html\"}", json(r));

        // push token
        UserController.getInstance().updatePushToken(account, "mi-token-1", 1, (Listener) (r = new Result()));
        assertEquals("true", json(r));
        // The backend must have stored the token under the account's uid.
        assertEquals("mi-token-1", backend.pushToken(account.getUid()));

        // e-mail code: only a registered account
        assertTrue(business.getEmailVerifyCode("t", 1, "13800138001"));
        // A number with no account must throw ClientException with code 4101 instead of returning
        // false.
        try {
            business.getEmailVerifyCode("t", 1, "13800000000");
            fail();
        } catch (ClientException e) {
            assertEquals(4101, e.getCode());
        }
        // graphic code: a picture of the code the server keeps for the account
        VerifyCodeBean code = business.getGraphicsVerifyCode("t", "13800138001");
        // verifyCode holds Base64 image bytes. A non-null Bitmap proves they decode as a picture,
        // and the code the backend issued for the number must be 4 characters long.
        byte[] png = Base64.decode(code.verifyCode, Base64.DEFAULT);
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length) != null);
        assertEquals(4, backend.issuedVerifyCode("13800138001").length());

        // payments by pay type today
        ManageController.getInstance().statisticPayment(account, true, day, 0, (Listener) (r = new Result()));
        // Totals come from the orders: cash is 2 x 2500 = 5000, 微信 is 16000 + 12000 + 50000 =
        // 78000, and the other two types are 20000 and 18000. The list order is compared as well.
        assertEquals("{\"payTypeList\":[{\"payTypeName\":\"现金\",\"amount\":5000},{\"payTypeName\":\"微信\",\"amount\":78000},"
                + "{\"payTypeName\":\"支付宝\",\"amount\":20000},{\"payTypeName\":\"会员储值\",\"amount\":18000}]}", json(r));
        // the sale index of the same days has its own cache entry: none yet
        ManageController.getInstance().statisticSaleIndex(account, true, day, 0, (Listener) (r = new Result()));
        // Called only for its error check. cached must stay null even after the payment call for
        // the same days.
        json(r);
        assertNull(r.cached);
        // old project sale: today only 703 (18000) and 702 (12000)
        ManageController.getInstance().projectSale(account, false, day, 0, (Listener) (r = new Result()));
        // Only two projects sold today, each once: 12000 and 18000.
        assertEquals("{\"projectSaleList\":[{\"projectName\":\"洗护\",\"count\":1,\"totalAmount\":12000},"
                + "{\"projectName\":\"美容\",\"count\":1,\"totalAmount\":18000}]}", json(r));
        // combined preview: 121000 received over 5 paid orders, goods 21000
        StoreController.getInstance().saleSalePreview(account, day, 0, (Listener) (r = new Result()));
        // The preview adds 5000 + 78000 + 20000 + 18000 = 121000 over orders 5022 to 5026.
        String preview = json(r);
        assertTrue(preview, preview.contains("\"totalAmount\":121000},\"hotel\":{\"details\":[],\"totalAmount\":0},\"paymentedOrder\":5}"));
        // Goods are 16000 for one 主粮 item plus 5000 for two 零食 items, which makes 21000.
        assertTrue(preview, preview.startsWith("{\"goods\":{\"details\":[{\"categoryName\":\"主粮\",\"count\":1,\"amount\":16000},"
                + "{\"categoryName\":\"零食\",\"count\":2,\"amount\":5000}],\"totalAmount\":21000}"));
        // goods sale v2
        StatisticController.getInstance().statisticGoodsSale(account, false, day, 0, (Listener) (r = new Result()));
        // The same goods: 1 + 2 = 3 items for 21000.
        assertTrue(json(r).startsWith("{\"totalAmount\":21000,\"totalSaleCount\":3,"));
        // goods sold by employee 303 today (601 at 16800 less 800, 603 x 2)
        EmployeeController.getInstance().employeeSaleDetail(account, false, 1, 303, day, 0, (Listener) (r = new Result()));
        // Sale 16800 - 800 + 5000 = 21000, and the original amount before the discount is 16800 +
        // 5000 = 21800.
        assertTrue(json(r).startsWith("{\"saleAmount\":21000,\"originalAmount\":21800,"));

        // file cache emptied
        File cached = new File(account.getFileStoreManager().getImageProcessCacheDir(), "a.jpg");
        // createNewFile returns false if the file already exists, which would fail here.
        assertTrue(cached.createNewFile());
        BusinessControllers.getInstance().clearFileCache(account, (Listener) (r = new Result()));
        assertEquals("true", json(r));
        // The call must return true and the planted file must be gone.
        assertFalse(cached.exists());
    }
}
