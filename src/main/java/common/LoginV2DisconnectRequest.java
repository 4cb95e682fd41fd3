/*
 * Meets the RequestHelper contract with Void as the body type; the reply is still parsed, through
 * Webservice.fromJson, into a LoginV2Response.
 */
package common;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.webservice.Webservice;

import app.drag.RequestHelper;

/**
 * Disconnects a login provider's account from the signed-in user; the request has no body.
 */
public class LoginV2DisconnectRequest implements RequestHelper<Void, LoginV2Response>
{
    @Override
    public Void getRequest()
    {
        return null;
    }

    @Override
    public LoginV2Response parseResponse(String body)
    {
        return Webservice.fromJson(body, LoginV2Response.class);
    }
}
