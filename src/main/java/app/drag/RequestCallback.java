/*
 * HttpManager calls exactly one of these methods per request, on its worker thread; when the
 * server can't be reached, onError gets NO_CONNECTION and a null body.
 */
package app.drag;

import java.util.Hashtable;

/**
 * Receives the raw outcome of one HTTP request: its status, body and response headers.
 */
public interface RequestCallback
{
    void onSuccess(int status, String body, Hashtable<String, String> headers);

    void onError(int status, Exception exception, String body, Hashtable<String, String> headers);
}
