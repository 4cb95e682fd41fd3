package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * A sign-in through a login provider with the provider's account id and refresh token; with a
 * signed-in user's id and access token, it connects that account to the user.
 */
public class LoginV2Request
{
    private String providerUserId;
    private String refreshToken;
    private String countryCode;
    private Integer userId;
    private String accessToken;
}
