/*
 * Ends the user's session at the backend first, then clears the stored user fields one by one on
 * the caller's thread.
 */
package app.drag;

import android.content.Context;

import com.dradatro.android.webservice.Webservice;

import common.UserSettings;

/**
 * Logs the current user out: the session ends at the backend and every stored value of the user
 * goes back to its default.
 */
public class LoginHelper
{
    /**
     * Each UserSettings field is set to null by name; a field added to UserSettings survives
     * logout unless it is added here too.
     */
    public void logout(Context context)
    {
        Webservice.logout();
        UserSettings user = UserSettings.getInstance();
        user.userId.set(null);
        user.accessToken.set(null);
        user.loginType.set(null);
        user.firstName.set(null);
        user.lastName.set(null);
        user.email.set(null);
        user.gender.set(null);
        user.uidt.set(null);
        user.goldUser.set(null);
        user.docomoId.set(null);
        user.docomoConnected.set(null);
        user.docomoContractStatus.set(null);
        user.myFitnessPalConnected.set(null);
    }
}
