/*
 * Request body pairing an email with a password; it declares no accessors.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * A sign-in with email and password.
 */
public class LoginUserRequest
{
    private String email;
    private String password;
}
