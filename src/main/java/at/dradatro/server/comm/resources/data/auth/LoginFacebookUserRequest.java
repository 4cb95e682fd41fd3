/*
 * Request body holding only the access token; no accessors are declared.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * A sign-in with a Facebook access token.
 */
public class LoginFacebookUserRequest
{
    private String fbAccessToken;
}
