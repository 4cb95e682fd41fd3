/*
 * Meets the RequestHelper contract for a provider sign-in. The constructor packs all seven values
 * into one LoginV2Request, getRequest hands out that object, and parseResponse maps the reply's
 * JSON to a LoginV2Response through Webservice.fromJson.
 */
package common;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.webservice.Webservice;

import app.drag.RequestHelper;

/**
 * A sign-in through a login provider that, with the signed-in user's id and access token, connects
 * the provider's account to that user.
 */
public class LoginV2ConnectRequest implements RequestHelper<LoginV2Request, LoginV2Response>
{
    private final LoginV2Request request;

    public LoginV2ConnectRequest(String providerUserId, String refreshToken, String countryCode, Boolean connect, UserData userData, Integer userId, String accessToken)
    {
        // Built once, so repeated getRequest calls return the same instance.
        request = new LoginV2Request(providerUserId, refreshToken, countryCode, connect, userData, userId, accessToken);
    }

    @Override
    public LoginV2Request getRequest()
    {
        return request;
    }

    @Override
    public LoginV2Response parseResponse(String body)
    {
        return Webservice.fromJson(body, LoginV2Response.class);
    }
}
