/*
 * Response body with the same two fields as the email login response.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * The registered user and the access token of the new session.
 */
public class RegisterUserResponse
{
    private Long userId;
    private String accessToken;
}
