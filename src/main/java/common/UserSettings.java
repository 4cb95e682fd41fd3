/*
 * One eagerly created instance exposes a public Setting for each stored user value, built with its
 * storage key and the value read while nothing is stored. Callers read and write the fields
 * directly, and login state comes from userId alone.
 */
package common;

import app.drag.Setting;

/**
 * The current user, kept in the stored settings. A user is logged in while a user id is stored.
 */
public final class UserSettings
{
    /**
     * Sentinel id and userId's default, so a store with no user id reads as logged out.
     */
    public static final long NO_USER = -1L;

    private static final UserSettings instance = new UserSettings();

    public final Setting<Long> userId = new Setting<Long>("user_id", NO_USER);
    public final Setting<String> accessToken = new Setting<String>("user_access_token", null);
    /**
     * Defaults to 0; the provider mapping in LoginV2Callback writes only 1, 2, 3, 5 or 6.
     */
    public final Setting<Integer> loginType = new Setting<Integer>("user_login_type", 0);
    public final Setting<String> firstName = new Setting<String>("user_first_name", "");
    public final Setting<String> lastName = new Setting<String>("user_last_name", "");
    public final Setting<String> email = new Setting<String>("user_email", "");
    public final Setting<String> gender = new Setting<String>("user_gender", "M");
    public final Setting<String> uidt = new Setting<String>("user_uidt", null);
    public final Setting<Boolean> goldUser = new Setting<Boolean>("user_gold", false);
    public final Setting<String> docomoId = new Setting<String>("user_docomo_id", null);
    public final Setting<Boolean> docomoConnected = new Setting<Boolean>("user_docomo_connected", false);
    public final Setting<Integer> docomoContractStatus = new Setting<Integer>("user_docomo_contract_status", 0);
    public final Setting<Boolean> myFitnessPalConnected = new Setting<Boolean>("user_mfp_connected", false);

    private UserSettings()
    {
    }

    public static UserSettings getInstance()
    {
        return instance;
    }

    public boolean isUserLoggedIn()
    {
        // Compares by value after unboxing; any id other than -1, including 0, counts as logged
        // in.
        return userId.get() != NO_USER;
    }
}
