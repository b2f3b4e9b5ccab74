/*
 * Frames protobuf messages for the REST layer as a 2-byte header, a 4-byte body length, then the
 * payload. fromBody checks the first header byte and the declared length against the remaining
 * bytes. It then undoes gzip and the native transform as flagged in the second header byte, and
 * parses an FY_CLIENT message. toBody always applies the native transform to the serialized
 * message and writes a matching header and length. Failures surface as ConversionException on read
 * and ClientException on write.
 */
package dravidor.client.android.library.http;

import de.greenrobot.common.io.IoUtils;

import fanying.client.android.exception.ClientException;
import fanying.client.android.retrofit.converter.ConversionException;
import fanying.client.android.retrofit.converter.Converter;
import fanying.client.android.retrofit.mime.TypedByteArray;
import fanying.client.android.retrofit.mime.TypedInput;
import fanying.client.android.retrofit.mime.TypedOutput;
import fanying.client.android.support.ZipUtils;
import fanying.client.android.utils.Helper;
import fanying.client.android.utils.LogUtils;
import fanying.client.android.utils.java.BitUtils;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.http.gpb.FYPB;
import dravidor.client.android.sign.NativeLibUtil;

public class ProtoConverter implements Converter {
    private static final String MIME_TYPE = "application/x-protobuf";

    public ProtoConverter() {
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try{
            byte[] headInfo = new byte[2];
            // If the stream yields fewer than two bytes, the unread slots stay zero, and a zero
            // first byte fails the pattern check below.
            body.in().read(headInfo);
            // The first header byte must be the fixed pattern 11000000
            if(BitUtils.checkBitValue(headInfo[0], 7)
                    && BitUtils.checkBitValue(headInfo[0], 6)
                    && !BitUtils.checkBitValue(headInfo[0], 5)
                    && !BitUtils.checkBitValue(headInfo[0], 4)
                    && !BitUtils.checkBitValue(headInfo[0], 3)
                    && !BitUtils.checkBitValue(headInfo[0], 2)
                    && !BitUtils.checkBitValue(headInfo[0], 1)
                    && !BitUtils.checkBitValue(headInfo[0], 0)){
            } else {
                // Any other first byte aborts with a bare exception, which the catch wraps into
                // ConversionException.
                throw new Exception();
            }

            byte[] bodyLen = new byte[4];
            body.in().read(bodyLen);

            // The rest of the stream must be exactly this many bytes, so truncated or trailing
            // data is rejected before any decoding.
            int len = Helper.bytes2Int(bodyLen);
            byte[] buffer = IoUtils.readAllBytes(body.in());
            if(len != buffer.length){
                throw new Exception();
            }

            // Bit 7 of the second header byte flags the native transform, and bit 6 flags gzip.
            boolean isEncrypt = BitUtils.checkBitValue(headInfo[1], 7);
            boolean isGzip = BitUtils.checkBitValue(headInfo[1], 6);

            // Order matters: decompression runs first, then the native transform on the
            // decompressed bytes.
            if(isGzip){
                buffer = ZipUtils.unGZip(buffer);
            }

            if (isEncrypt) {
                buffer = NativeLibUtil.getInstance().sign1(BaseApplication.app.getApplicationContext(), false, buffer, 1, 2);
            }

            FYPB.FY_CLIENT fy_client = FYPB.FY_CLIENT.parseFrom(buffer);
            // Logs the whole parsed message through LogUtils on every response.
            LogUtils.d("ProtoBuff", fy_client.toString());
            return fy_client;
        }catch(Throwable t){
            throw new ConversionException(t);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try{
            LogUtils.d("ProtoBuff", object.toString());
            // Header: first byte 11000001, second byte marks the body as encrypted and not gzipped
            byte[] headInfo = new byte[2];
            // The request header sets bit 0, while fromBody requires bit 0 to be clear in response
            // headers.
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 7, (byte)1);
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 6, (byte)1);
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 5, (byte)0);
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 4, (byte)0);
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 3, (byte)0);
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 2, (byte)0);
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 1, (byte)0);
            headInfo[0] = BitUtils.setBitValue(headInfo[0], 0, (byte)1);

            headInfo[1] = BitUtils.setBitValue(headInfo[1], 7, (byte)1);
            headInfo[1] = BitUtils.setBitValue(headInfo[1], 6, (byte)0);

            // The cast requires a protobuf message; any other object throws ClassCastException,
            // which the catch rethrows as ClientException.
            byte[] sendData = ((com.google.protobuf.AbstractMessageLite)object).toByteArray();

            ByteBuffer buffer = null;
            // Example: a payload that is 10 bytes after the transform gives a 16-byte buffer of 2
            // header bytes, 4 length bytes and 10 payload bytes; the length is taken after the
            // transform.
            if(sendData != null) {
                sendData = NativeLibUtil.getInstance().sign1(BaseApplication.app.getApplicationContext(), false, sendData, 1, 1);
                buffer = ByteBuffer.allocate(sendData.length + 6);
            }else{
                // With no payload the frame is 6 bytes: the header plus a zero length.
                buffer = ByteBuffer.allocate(6);
            }

            buffer.put(headInfo);
            if(sendData != null) {
                buffer.put(Helper.int2Bytes(sendData.length));
                buffer.put(sendData);
            }else{
                buffer.put(Helper.int2Bytes(0));
            }

            // buffer.array() returns the whole backing array, which was sized exactly to the
            // frame, so it has no unused tail.
            return new TypedByteArray(MIME_TYPE, buffer.array());
        }catch (Throwable t){
            throw new ClientException(t);
        }
    }
}
