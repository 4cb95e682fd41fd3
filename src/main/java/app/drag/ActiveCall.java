package app.drag;

/**
 * A web service call in progress, which the web service drops when the call is canceled.
 */
public final class ActiveCall
{
}
