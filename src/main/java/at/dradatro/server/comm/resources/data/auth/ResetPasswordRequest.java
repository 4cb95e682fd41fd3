/*
 * Request body naming the account by email only; no accessors are declared.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * Asks for a password reset of the user with this email.
 */
public class ResetPasswordRequest
{
    private String email;
}
