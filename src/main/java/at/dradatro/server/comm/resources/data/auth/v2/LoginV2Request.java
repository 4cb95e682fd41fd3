/*
 * Request body filled once through its constructor, with no accessors to read the values back.
 * userId is an Integer here, while UserData and the login responses carry Long ids.
 */
package at.dradatro.server.comm.resources.data.auth.v2;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * A sign-in through a login provider with the provider's account id and refresh token; with a
 * signed-in user's id and access token, it connects that account to the user.
 */
public class LoginV2Request
{
    private String providerUserId;
    private String refreshToken;
    private String countryCode;
    /** Whether the account is to be connected to the signed-in user. */
    private Boolean connect;
    /** The data of a user the sign-in creates. */
    private UserData userData;
    private Integer userId;
    private String accessToken;

    /**
     * Copies each argument into the field of the same name. Order matters: provider id and refresh
     * token come first, user id and access token last, and adjacent String parameters can be
     * swapped without a compiler error.
     */
    public LoginV2Request(String providerUserId, String refreshToken, String countryCode, Boolean connect, UserData userData, Integer userId, String accessToken)
    {
        this.providerUserId = providerUserId;
        this.refreshToken = refreshToken;
        this.countryCode = countryCode;
        this.connect = connect;
        this.userData = userData;
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
