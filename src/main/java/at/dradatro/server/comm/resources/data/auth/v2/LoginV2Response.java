/*
 * Response body whose MeResponse part is readable through getMe; the token has no getter.
 */
package at.dradatro.server.comm.resources.data.auth.v2;

import at.dradatro.server.comm.resources.data.user.MeResponse;

/**
 * The session's access token and the signed-in user.
 */
public class LoginV2Response
{
    private String accessToken;
    private MeResponse me;

    public MeResponse getMe()
    {
        return me;
    }
}
