/*
 * Requests passed to enqueue run one at a time on a single background thread, in the order queued.
 * execute opens the connection, applies the request's headers, writes the body when the request
 * has one, then reads the status, the body and the response headers. The callback is called on
 * that background thread, not on the main thread. initialize must run before any request with a
 * body, because writeBody is given the stored context.
 */
package app.drag;

import android.content.Context;
import android.text.TextUtils;

import com.dradatro.android.webservice.Webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the web service's requests one after another off the main thread with HttpURLConnection,
 * and hands each answer to its request's callback on that thread: a 2xx status to onSuccess, any
 * other to onError with the status and body, and a request that gets no answer to onError with
 * {@link #NO_CONNECTION}. While the web service holds an access token it goes with each request.
 */
public final class HttpManager
{
    /** The status given when the server can't be reached. */
    public static final int NO_CONNECTION = -500;
    /**
     * A single worker thread, so requests never overlap and finish in the order they were
     * enqueued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The application context set by initialize; null until it is called.
     */
    private static Context context;

    private HttpManager()
    {
    }

    public interface CancelCallback
    {
        void onCanceled();
    }

    public static void initialize(Context appContext)
    {
        // Storing the application context means the static field never holds an activity.
        context = appContext.getApplicationContext();
    }

    public static void enqueue(final ApiRequest request)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                execute(request);
            }
        });
    }

    private static void execute(ApiRequest request)
    {
        Hashtable<String, String> responseHeaders = new Hashtable<String, String>();
        int status;
        String body;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            if (Webservice.getAccessToken() != null)
                connection.setRequestProperty("Authorization", "Bearer " + Webservice.getAccessToken());
            // Only requests that declare a body switch to output; out is closed here after
            // writeBody, which must not close it itself.
            if (request.hasBody())
            {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                request.writeBody(out, context);
                out.close();
            }
            // getResponseCode sends the request if that has not happened yet and blocks until the
            // status line arrives.
            status = connection.getResponseCode();
            // For 400 and above the body is on the error stream, which can be null when the server
            // sent none; read turns null into "".
            body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            // The status line shows up in this map under a null key; it is skipped because
            // Hashtable rejects null keys. Repeated headers are joined with ", ".
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                if (header.getKey() != null)
                    responseHeaders.put(header.getKey(), TextUtils.join(", ", header.getValue()));
            connection.disconnect();
        }
        catch (IOException e)
        {
            // Any IOException, whether in connecting, writing or reading, becomes NO_CONNECTION
            // with a null body. The header table is still empty here because headers are copied
            // only after the body was read.
            request.callback.onError(NO_CONNECTION, e, null, responseHeaders);
            return;
        }
        // For example, 204 goes to onSuccess with body "", and 404 goes to onError with the error
        // stream's text.
        if (status >= 200 && status < 300)
            request.callback.onSuccess(status, body, responseHeaders);
        else
            request.callback.onError(status, new IOException("HTTP " + status), body, responseHeaders);
    }

    /**
     * Reads the whole stream and decodes it as UTF-8; a null stream gives "".
     */
    private static String read(InputStream in) throws IOException
    {
        if (in == null)
            return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toString("UTF-8");
    }

    /** Copies the stream to its end into out, then closes it. */
    static void copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            // read returns -1 at the end of the stream. The input stream is closed in finally even
            // when a write fails, but out is left open for the caller to close.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        }
        finally
        {
            in.close();
        }
    }
}
