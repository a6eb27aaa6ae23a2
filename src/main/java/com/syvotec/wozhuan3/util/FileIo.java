package com.syvotec.wozhuan3.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * The debug log file: created in the app's "debug" folder, appended line by line, read back as text.
 */
public final class FileIo {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileIo() {
    }

    private static File debugDir(Context context) {
        return new File(context.getFilesDir(), "debug");
    }

    public static boolean ensureDirectory(Context context) {
        File dir = debugDir(context);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static File createDebugFile(Context context) throws IOException {
        File file = new File(debugDir(context), "debug_" + System.currentTimeMillis() + ".txt");
        file.createNewFile();
        return file;
    }

    public static synchronized void append(Context context, File file, String line) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), UTF8);
        try {
            writer.write(line);
            writer.write("\n");
        } finally {
            writer.close();
        }
    }

    /**
     * The text of the file at path.
     */
    public static String decode(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
