package fanying.client.android.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import fanying.client.android.retrofit.mime.TypedByteArray;
import fanying.client.android.retrofit.mime.TypedInput;
import fanying.client.android.retrofit.mime.TypedOutput;

/**
 * JSON bodies through Gson, in the charset the mime type names (UTF-8 when it names none).
 */
public class GsonConverter implements Converter {
    private static final String UTF8 = "UTF-8";

    private final Gson mGson;

    public GsonConverter(Gson gson) {
        mGson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = charsetOf(body.mimeType());
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(body.in(), charset);
            return mGson.fromJson(reader, type);
        } catch (IOException e) {
            throw new ConversionException(e);
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        byte[] bytes = mGson.toJson(object).getBytes(Charset.forName(UTF8));
        return new TypedByteArray("application/json; charset=UTF-8", bytes);
    }

    private static String charsetOf(String mimeType) {
        if (mimeType != null) {
            for (String part : mimeType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return UTF8;
    }
}
