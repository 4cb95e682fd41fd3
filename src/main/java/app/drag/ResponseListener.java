/*
 * Unlike RequestCallback, success gets the answer already parsed, while onError keeps the raw body
 * text.
 */
package app.drag;

/**
 * Receives the outcome of a web service call: the parsed answer, or the status and the error.
 */
public interface ResponseListener
{
    void onSuccess(int status, Object response);

    void onError(int status, Exception exception, String response);
}
