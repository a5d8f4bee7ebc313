// Stand-in for afinal's FinalHttp (net.tsz.afinal is not served): GET, form POST and file
// downloads (with resume and progress) over HttpURLConnection, on background threads. The
// callback hears of each request on the main thread. Only the members the app calls.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final int TIMEOUT_MS = 15000;
    /** onLoading is reported at most this often, and once more at the end. */
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        return download(url, target, false, callBack);
    }

    /**
     * Saves the body of url at target. With isResume, a partly downloaded target is continued
     * from its length (an HTTP Range request); a server that sends the whole body again
     * overwrites it.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean isResume,
                                      final AjaxCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        handler.setFuture(POOL.submit(() -> {
            post(handler, callBack, Event.START, null, 0, 0);
            HttpURLConnection conn = null;
            try {
                File file = new File(target);
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long have = isResume && file.isFile() ? file.length() : 0;
                conn = open(url);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                // A 416 answer to a resumed download counts as success here, with the file as it
                // stands, whereas afinal passes it to onFailure with status 416.
                if (code == 416 && have > 0) {
                    // Nothing is left past what is already there.
                    post(handler, callBack, Event.SUCCESS, file, 0, 0);
                    return;
                }
                if (code >= 300) {
                    throw new HttpError(code, conn.getResponseMessage());
                }
                boolean append = code == 206 && have > 0;
                long done = append ? have : 0;
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                long lastReport = 0;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (handler.isStopped()) {
                            post(handler, callBack, Event.STOPPED, null, 0, 0);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (total > 0 && now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            post(handler, callBack, Event.LOADING, null, total, done);
                        }
                    }
                }
                if (total > 0) {
                    post(handler, callBack, Event.LOADING, null, total, done);
                }
                post(handler, callBack, Event.SUCCESS, file, 0, 0);
            } catch (Throwable t) {
                fail(handler, callBack, t);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }));
        return handler;
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        request(url, null, callBack);
    }

    /** Posts params as an application/x-www-form-urlencoded form; the answer is read as text. */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request(url, params == null ? "" : params.toString(), callBack);
    }

    private void request(final String url, final String form, final AjaxCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<>();
        handler.setFuture(POOL.submit(() -> {
            post(handler, callBack, Event.START, null, 0, 0);
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                if (form != null) {
                    byte[] body = form.getBytes("UTF-8");
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    throw new HttpError(code, conn.getResponseMessage());
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        text.write(buffer, 0, n);
                    }
                }
                post(handler, callBack, Event.SUCCESS, text.toString("UTF-8"), 0, 0);
            } catch (Throwable t) {
                fail(handler, callBack, t);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }));
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    private static <T> void fail(HttpHandler<T> handler, AjaxCallBack<T> callBack, Throwable t) {
        if (handler.isStopped()) {
            post(handler, callBack, Event.STOPPED, null, 0, 0);
        } else {
            int code = t instanceof HttpError ? ((HttpError) t).code : 0;
            post(handler, callBack, Event.FAILURE, t, code, 0);
        }
    }

    private enum Event { START, LOADING, SUCCESS, FAILURE, STOPPED }

    @SuppressWarnings("unchecked")
    private static <T> void post(final HttpHandler<T> handler, final AjaxCallBack<T> callBack, final Event event,
                                 final Object value, final long a, final long b) {
        if (callBack == null) {
            return;
        }
        MAIN.post(() -> {
            if (handler.isCancelled()) {
                return;
            }
            switch (event) {
                case START:
                    callBack.onStart();
                    break;
                case LOADING:
                    callBack.onLoading(a, b);
                    break;
                case SUCCESS:
                    callBack.onSuccess((T) value);
                    break;
                case FAILURE:
                    Throwable t = (Throwable) value;
                    callBack.onFailure(t, (int) a, t.getMessage());
                    break;
                case STOPPED:
                    callBack.onStopped();
                    break;
            }
        });
    }

    /** An answer whose status is not a success. */
    private static final class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(code + " " + message);
            this.code = code;
        }
    }
}
