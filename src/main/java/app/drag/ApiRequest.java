/*
 * A value holder whose fields are package-visible for the web service code; only the body is
 * processed here, encoded as UTF-8 bytes.
 */
package app.drag;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * One HTTP request of the web service: its URL, method, headers, body and the callback that gets
 * its answer.
 */
public class ApiRequest
{
    final String url;
    final String method;
    final Hashtable<String, String> headers;
    final String body;
    final RequestCallback callback;

    public ApiRequest(String url, String method, Hashtable<String, String> headers, String body, RequestCallback callback)
    {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
    }

    boolean hasBody()
    {
        // A null body and an empty body both count as no body.
        return body != null && body.length() > 0;
    }

    /**
     * Call only after hasBody returns true, because a null body fails on getBytes.
     */
    void writeBody(OutputStream out, Context context) throws IOException
    {
        out.write(body.getBytes("UTF-8"));
    }
}
