// Stand-in for SVGAPlayer's SVGAParser: the library is not served here; it loads the file's bytes
// (without decoding them) and reports to the completion callback on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads SVGA files from a URL or the app's assets. */
public class SVGAParser {

    /** Hears whether a file loaded. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService LOADER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Downloads the file at {@code url}; an empty or failed download is an error. */
    public void parse(final URL url, final ParseCompletion callback) {
        LOADER.execute(() -> {
            byte[] bytes = null;
            try {
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection instanceof HttpURLConnection
                        && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    bytes = readAll(in);
                }
            } catch (IOException | RuntimeException e) {
                bytes = null;
            }
            deliver(bytes, url.toString(), callback);
        });
    }

    /** Loads {@code assetsName} from the app's assets. */
    public void parse(final String assetsName, final ParseCompletion callback) {
        LOADER.execute(() -> {
            byte[] bytes;
            try (InputStream in = context.getAssets().open(assetsName)) {
                bytes = readAll(in);
            } catch (IOException | RuntimeException e) {
                bytes = null;
            }
            deliver(bytes, assetsName, callback);
        });
    }

    private static void deliver(final byte[] bytes, final String key, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (bytes == null || bytes.length == 0) {
                callback.onError();
            } else {
                callback.onComplete(new SVGAVideoEntity(bytes, key));
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
