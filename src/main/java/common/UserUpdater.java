/*
 * update sends an empty MeRequest through Webservice.usersMe, with an inline RequestHelper that
 * parses the reply's JSON into a MeResponse. Its listener stores the result, then calls the
 * caller's Callback once. store copies the tracking id and partner fields into UserSettings, and
 * LoginV2Callback also calls it after a sign-in.
 */
package common;

import android.content.Context;

import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.webservice.Webservice;

import app.drag.RequestHelper;
import app.drag.ResponseListener;

/**
 * Refreshes the current user from the server and reports whether that succeeded.
 */
public class UserUpdater
{
    public interface Callback
    {
        void onUpdated(boolean success);
    }

    public void update(Context context, final Callback callback)
    {
        Webservice.usersMe(new RequestHelper<MeRequest, MeResponse>()
        {
            @Override
            public MeRequest getRequest()
            {
                return new MeRequest();
            }

            @Override
            public MeResponse parseResponse(String body)
            {
                return Webservice.fromJson(body, MeResponse.class);
            }
        }, new ResponseListener()
        {
            @Override
            public void onSuccess(int status, Object response)
            {
                // A success without a parsed body counts as a failure: nothing is stored and
                // onUpdated gets false.
                if (response != null)
                    store((MeResponse) response);
                callback.onUpdated(response != null);
            }

            @Override
            public void onError(int status, Exception exception, String response)
            {
                callback.onUpdated(false);
            }
        });
    }

    /** Keeps the user's tracking id and partner accounts in the user settings. */
    static void store(MeResponse me)
    {
        UserSettings user = UserSettings.getInstance();
        user.uidt.set(me.getUidt());
        // Boolean.TRUE.equals turns a null flag from the response into false instead of failing on
        // unboxing.
        user.myFitnessPalConnected.set(Boolean.TRUE.equals(me.getMyFitnessPalConnected()));
        user.docomoConnected.set(Boolean.TRUE.equals(me.getDocomoConnected()));
        user.docomoId.set(me.getDocomoId());
        user.docomoContractStatus.set(me.getDocomoContractStatus());
    }
}
