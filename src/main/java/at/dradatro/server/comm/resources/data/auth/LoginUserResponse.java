/*
 * Response body pairing a Long user id with the new session's token.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * The signed-in user and the access token of the new session.
 */
public class LoginUserResponse
{
    private Long userId;
    private String accessToken;
}
