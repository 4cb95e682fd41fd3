/*
 * Response body holding a single Boolean object, so the value may be null.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * Whether the asked user is registered.
 */
public class CheckUserExistResponse
{
    private Boolean exists;
}
