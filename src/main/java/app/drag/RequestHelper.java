/*
 * Pairs the object sent for one call with the parser of its answer body.
 */
package app.drag;

/**
 * One call's request object and how its answer is read.
 */
public interface RequestHelper<Req, Resp>
{
    Req getRequest();

    /** The answer's body as an object, or null when it is empty or can't be read. */
    Resp parseResponse(String body);
}
