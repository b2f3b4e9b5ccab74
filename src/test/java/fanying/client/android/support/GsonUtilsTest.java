/*
 * Checks GsonUtils.parseIfNull in both directions. Parsing a body into a type gives null instead
 * of failing on empty, null or malformed text. Turning a parameter map into JSON writes an
 * org.json value as a nested object.
 */
package fanying.client.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.reflect.TypeToken;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GsonUtilsTest {

    /**
     * The field names match the JSON keys used in the parse checks.
     */
    static class Bean {
        long uid;
        String userName;
    }

    @Test
    public void emptyOrBadBodyGivesNull() {
        GsonUtils gson = GsonUtils.getInstance();
        assertNull(gson.parseIfNull(Bean.class, ""));
        assertNull(gson.parseIfNull(Bean.class, null));
        // Truncated JSON and non-JSON text both give null, for a plain class and for a generic
        // list type alike.
        assertNull(gson.parseIfNull(Bean.class, "{\"uid\":"));
        assertNull(gson.parseIfNull(new TypeToken<List<Bean>>() {}.getType(), "not json"));
        assertEquals(7L, gson.parseIfNull(Bean.class, "{\"uid\":7,\"userName\":\"店长\"}").uid);
    }

    @Test
    public void loginDeviceInfoGoesOutAsItsOwnJson() throws Exception {
        JSONObject deviceInfo = new JSONObject();
        // This value exceeds Integer.MAX_VALUE, so reading it back with getLong checks that it was
        // neither narrowed nor rounded.
        deviceInfo.put("bootTime", 1700000000000L);
        deviceInfo.put("model", "M1");
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("loginType", 1);
        params.put("deviceInfo", deviceInfo);

        // The overload that takes a map returns a JSON string.
        String json = GsonUtils.getInstance().parseIfNull(params);

        JSONObject sent = new JSONObject(json);
        assertEquals(1, sent.getInt("loginType"));
        JSONObject sentInfo = sent.getJSONObject("deviceInfo");
        assertEquals(1700000000000L, sentInfo.getLong("bootTime"));
        assertEquals("M1", sentInfo.getString("model"));
        // Exactly two keys rule out any extra field written for the JSONObject beside the two that
        // were put.
        assertEquals(2, sentInfo.length());
    }
}
