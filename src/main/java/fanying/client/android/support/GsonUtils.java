package fanying.client.android.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 全局 Gson。org.json.JSONObject 按它自己的 JSON 内容读写（而不是它内部的 nameValuePairs 字段），
 * 比如登录参数里的 deviceInfo。
 */
public class GsonUtils {

    private final Gson mGson;

    private static class SingletonHolder {
        private static final GsonUtils INSTANCE = new GsonUtils();
    }

    public static GsonUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GsonUtils() {
        mGson = new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new JSONObjectAdapter())
                .create();
    }

    public Gson getGson() {
        return mGson;
    }

    public String parse(Object object) {
        return mGson.toJson(object);
    }

    /**
     * 转成 JSON；对象为 null 或转换失败时返回空串。
     */
    public String parseIfNull(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return mGson.toJson(object);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解析 JSON；内容为空或不合法时返回 null。
     */
    public <T> T parseIfNull(Class<T> clazz, String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T parseIfNull(Type type, String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static class JSONObjectAdapter implements JsonSerializer<JSONObject>, JsonDeserializer<JSONObject> {

        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonParser().parse(src.toString());
        }

        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                return new JSONObject(json.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
