/*
 * Request body holding one email string; it declares no constructor or accessors.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * Asks whether a user with this email is registered.
 */
public class CheckUserExistRequest
{
    private String email;
}
