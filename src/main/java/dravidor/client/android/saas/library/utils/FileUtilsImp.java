/*
 * Adds append-mode text writing to the inherited file helpers: writeAppendUtf8 fixes the charset
 * to UTF-8 and delegates to writeAppendChars.
 */
package dravidor.client.android.saas.library.utils;

import de.greenrobot.common.io.FileUtils;
import de.greenrobot.common.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtilsImp extends FileUtils {

    public static void writeAppendUtf8(File file, CharSequence text) throws IOException {
        writeAppendChars(file, "UTF-8", text);
    }

    public static void writeAppendChars(File file, String charset, CharSequence text) throws IOException {
        // The true flag opens the file for appending, creating it if absent, so existing content
        // is kept.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file,true), charset);
        IoUtils.writeAllCharsAndClose(writer, text);
    }
}
