/*
 * Runs a settings screen that links the logged-in account to two partners, MyFitnessPal and
 * Docomo, through one connect/disconnect button for each. A tap checks the network and the login
 * state. A logged-out user is sent to StartActivity. Otherwise the tap either unlinks the partner
 * on the server or starts the partner's auth flow, whose result comes back through
 * onActivityResult and leads to a server connect call. Connection state lives in UserSettings
 * flags, which updateUi reads to set texts, visibility and enabled state; callbacks redraw through
 * updateUiOnUiThread and showProgress, which post to the UI thread and skip a detached or
 * finishing activity.
 */
package com.dradatro.android.sixpack.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.myfitnesspal.android.sdk.MfpAuthError;
import com.myfitnesspal.android.sdk.MfpWebError;
import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.voicefeedback.R;
import com.dradatro.android.webservice.Webservice;

import java.net.URLEncoder;
import java.util.Locale;

import common.AuthStore;
import common.BaseFragment;
import app.drag.DeviceInfo;
import app.drag.HttpManager;
import common.DialogFactory;
import common.DocomoAuthActivity;
import common.DocomoFeature;
import common.DocomoLinks;
import app.drag.Logger;
import common.LoginEvents;
import common.LoginV2Callback;
import common.LoginV2ConnectRequest;
import common.LoginV2DisconnectRequest;
import common.MfpAuthDialog;
import common.MfpAuthListener;
import common.MfpAuthRequest;
import common.MfpClient;
import common.MfpConnectRequest;
import common.MfpDialogAuthListener;
import common.MfpLog;
import common.MfpResponseType;
import common.MfpScope;
import common.MfpUtil;
import app.drag.ResponseListener;
import common.UrlUtil;
import common.UserSettings;
import common.UserUpdater;

/**
 * The view fields are filled by initViews after onCreateView inflates the layout, and the click
 * listeners and updateUi assume they are set.
 */
public class PartnerPreferenceFragment extends BaseFragment {
    private static final String ACCESS_TOKEN = "access_token";
    /**
     * Contract status values compared in updateUi: only PAID and FREE add a suffix to the contract
     * text, and any other stored value shows the base text alone.
     */
    private static final int CONTRACT_STATUS_FREE = 0;
    private static final int CONTRACT_STATUS_NON_SUBSCRIBER = 2;
    private static final int CONTRACT_STATUS_PAID = 1;
    /**
     * Bundle key under which onSaveInstanceState stores mfpInstalledOnStartup and onCreate reads
     * it back after recreation.
     */
    private static final String EXTRA_MFP_INSTALLED_ON_STARTUP = "mfpInstalledOnStartup";
    public static final String MFP_CLIENT_ID = "dradatro";
    /**
     * Request code handed to the SDK client as mfp.requestCode; onActivityResult checks the
     * incoming code against both this constant and mfp.requestCode before handling an auth result.
     */
    private static final int MFP_REQUEST_CODE = 2211;
    /**
     * Partner ids passed to updateUser and loginUser; updateUser resets the Docomo progress bar
     * and connecting flag only for PARTNER_DOCOMO.
     */
    private static final int PARTNER_DOCOMO = 2;
    private static final int PARTNER_MFP = 1;
    private static final String TAG = "PartnerPreferenceFragme";
    private Button docomoAuthorizeBtn;
    private TextView docomoContractStatus;
    private TextView docomoDetailText;
    private ProgressBar docomoProgressBar;
    private MfpClient mfp;
    private Button mfpAuthorizeBtn;
    private TextView mfpDetailText;
    /**
     * Computed once in onCreate and carried across recreation, so a later install or removal of
     * the app does not change it for this fragment instance.
     */
    private boolean mfpInstalledOnStartup;
    private ProgressBar mfpProgressBar;
    private View root;
    /**
     * Set when a Docomo sign-in result arrives and cleared when the connect ends by missing
     * values, login error or user refresh; while true, updateUi keeps the Docomo button disabled.
     */
    private boolean isDocomoConnecting = false;

    /**
     * Request code 101 routes the result to the Docomo branch of onActivityResult, which handles
     * RESULT_ERROR, RESULT_SIGNED_IN and RESULT_LEFT and ignores any other result code.
     */
    private void authorizeDocomo() {
        Intent intent = new Intent(getActivity(), DocomoAuthActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * Builds the listener the SDK client reports to, resets the client's token state, then either
     * launches the installed app for a result or opens a store page when launchMfpApp returns
     * false.
     */
    private void authorizeMfp() {
        // The error, web error and cancel handlers share one outcome: mark MyFitnessPal
        // disconnected, redraw, hide the spinner and show the "cannot connect" dialog, passing
        // Integer.MIN_VALUE because authFailed replaces the status.
        MfpAuthListener authListener = new MfpAuthListener() {
            @Override
            public final void onError(MfpAuthError mfpAuthError) {
                try {
                    PartnerPreferenceFragment.this.setMFPDisconnected();
                    PartnerPreferenceFragment.this.updateUi();
                } catch (Exception e) {
                    Logger.forTag(PartnerPreferenceFragment.TAG).error(e, null);
                } finally {
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
                    PartnerPreferenceFragment.this.showMFPErrorDialog(Integer.MIN_VALUE, true, true);
                }
            }

            @Override
            public final void onWebError(MfpWebError mfpWebError) {
                try {
                    PartnerPreferenceFragment.this.setMFPDisconnected();
                    PartnerPreferenceFragment.this.updateUi();
                } catch (Exception e) {
                    Logger.forTag(PartnerPreferenceFragment.TAG).error(e, null);
                } finally {
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
                    PartnerPreferenceFragment.this.showMFPErrorDialog(Integer.MIN_VALUE, true, true);
                }
            }

            @Override
            public final void onCancel(Bundle response) {
                try {
                    PartnerPreferenceFragment.this.setMFPDisconnected();
                    PartnerPreferenceFragment.this.updateUi();
                } catch (Exception e) {
                    Logger.forTag(PartnerPreferenceFragment.TAG).error(e, null);
                } finally {
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
                    PartnerPreferenceFragment.this.showMFPErrorDialog(Integer.MIN_VALUE, true, true);
                }
            }

            @Override
            public final void onComplete(Bundle response) {
                try {
                    // The token is read from the response bundle under the key "access_token", and
                    // the spinner is shown again because the bar may have been hidden while the
                    // app was in front.
                    String accessToken = response.getString(PartnerPreferenceFragment.ACCESS_TOKEN);
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, true);
                    // The token goes to the server first; the local connected flag is set only
                    // after the server accepts it, so a failed connect leaves the screen showing
                    // "connect".
                    Webservice.connectMfp(new MfpConnectRequest(accessToken), new ResponseListener() {
                        @Override
                        public final void onError(int status, Exception exception, String response) {
                            PartnerPreferenceFragment.this.setMFPDisconnected();
                            PartnerPreferenceFragment.this.updateUiOnUiThread();
                            PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
                            // The server status runs through the status mapping in
                            // showMFPErrorDialog because authFailed is false, and connecting is
                            // true for the error text.
                            PartnerPreferenceFragment.this.showMFPErrorDialog(status, false, true);
                        }

                        @Override
                        public final void onSuccess(int status, Object response) {
                            PartnerPreferenceFragment.this.setMFPConnected();
                            PartnerPreferenceFragment.this.updateUiOnUiThread();
                            PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
                        }
                    });
                } catch (Exception e) {
                    // An exception while reading the token or starting the request is reported
                    // with status 500, which falls through to the generic server error message.
                    Logger.forTag(PartnerPreferenceFragment.TAG).error(e, null);
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
                    PartnerPreferenceFragment.this.showMFPErrorDialog(500, false, true);
                }
            }
        };
        MfpLog.log("authorize");
        // Clearing the token fields makes each authorization start without a stale token or
        // expiry.
        mfp.accessToken = null;
        mfp.refreshToken = null;
        mfp.tokenExpiry = null;
        // The fragment and request code let the client start the app for a result from this
        // fragment, so the answer arrives in this class's onActivityResult.
        mfp.fragment = this;
        mfp.requestCode = MFP_REQUEST_CODE;
        mfp.authRequest = new MfpAuthRequest(mfp.clientId, mfp.referrerMedium, MfpScope.Diary, MfpResponseType.Token);
        mfp.listener = authListener;
        if (!mfp.launchMfpApp(this)) {
            // MyFitnessPal is not installed: open its store page instead
            Fragment fragment = mfp.fragment;
            String clientId = mfp.clientId;
            String medium = mfp.referrerMedium;
            String content = mfp.authRequest.requestId;
            // Picks the store link in order: a fixed web page when Build.MANUFACTURER contains the
            // checked vendor string, otherwise the market URI when some activity can resolve it,
            // otherwise the web store URL; the two referrer links carry a %s slot for the
            // referrer.
            String storeUrl = Build.MANUFACTURER.contains("Amazon")
                    ? "http://www.amazon.com/Calorie-Counter-Diet-Tracker-MyFitnessPal/dp/B004H6WTJI"
                    : MfpUtil.isUriResolvable(fragment, "market://details?id=com.myfitnesspal.android&referrer=%s")
                    ? "market://details?id=com.myfitnesspal.android&referrer=%s"
                    : "https://play.google.com/store/apps/details?id=com.myfitnesspal.android&referrer=%s";
            // The referrer fields are encoded into one string by UrlUtil.encodeBundle and then
            // URL-encoded so they fit as a single query value; a null referrer medium becomes an
            // empty string.
            Bundle referrer = new Bundle();
            referrer.putString("utm_campaign", "mfpconnect");
            referrer.putString("utm_source", clientId);
            referrer.putString("utm_medium", medium != null ? medium : "");
            referrer.putString("utm_content", content);
            String downloadUrl = String.format(storeUrl, URLEncoder.encode(UrlUtil.encodeBundle(referrer)));
            MfpLog.log("app not on device, using download URL %s", downloadUrl);
            // FLAG_ACTIVITY_NEW_TASK opens the store in its own task; no result is expected, so no
            // spinner is shown for this path.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(downloadUrl)));
        }
    }

    /**
     * Sends the Docomo id and refresh token to the server through a Docomo login request tied to
     * the current user, and lets the callback refresh the user, store tokens and report errors.
     */
    private void connectDocomo(String docomoId, String accessToken, final String refreshToken) {
        // All three values are required. If any one is empty, nothing is sent, the generic
        // "Docomo unreachable" dialog is shown and the connecting state is cleared.
        if (TextUtils.isEmpty(docomoId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            showDocomoError(-1, null);
            this.isDocomoConnecting = false;
            showProgress(this.docomoProgressBar, false);
            return;
        }
        // The current user's id and server token go into the request; userId is unboxed from the
        // settings value.
        UserSettings user = UserSettings.getInstance();
        FragmentActivity activity = getActivity();
        Integer userId = user.userId.get().intValue();
        CharSequence storedToken = user.accessToken.get();
        // Prefers the access token held in UserSettings and falls back to the one in AuthStore
        // when the stored one is null or empty.
        String token = storedToken != null && storedToken.length() != 0
                ? user.accessToken.get()
                : AuthStore.get(activity).getAccessToken();
        // The device country code is upper-cased with the default locale before it is sent.
        String countryCode = DeviceInfo.getCountryCode(activity).toUpperCase(Locale.getDefault());
        LoginV2ConnectRequest request = new LoginV2ConnectRequest(docomoId, refreshToken, countryCode, Boolean.TRUE, null, userId, token);
        Webservice.LoginV2Provider currentProvider;
        // Maps the stored login type to the provider of the current session, for example loginType
        // 3 gives GooglePlus and 5 gives Docomo; 4 and any other value give null.
        switch (user.loginType.get()) {
            case 1:
                currentProvider = Webservice.LoginV2Provider.Dradatro;
                break;
            case 2:
                currentProvider = Webservice.LoginV2Provider.Facebook;
                break;
            case 3:
                currentProvider = Webservice.LoginV2Provider.GooglePlus;
                break;
            case 5:
                currentProvider = Webservice.LoginV2Provider.Docomo;
                break;
            case 6:
                currentProvider = Webservice.LoginV2Provider.Google;
                break;
            default:
                currentProvider = null;
                break;
        }
        // The login is made as the Docomo provider, while the callback is given the provider the
        // user is currently logged in with.
        Webservice.loginV2(Webservice.LoginV2Provider.Docomo, request, new LoginV2Callback(currentProvider, null) {
            @Override
            public final void onLoginSuccess(LoginV2Response loginV2Response) {
                // A successful login refreshes the user, which also clears the connecting flag and
                // hides the Docomo spinner; the returned uidt is then saved and login listeners
                // are notified.
                PartnerPreferenceFragment.this.updateUser(PARTNER_DOCOMO);
                UserSettings.getInstance().uidt.set(loginV2Response.getMe().getUidt());
                LoginEvents.notifyLogin();
            }

            @Override
            public final void onLoginFinished(boolean success) {
                // The refresh token and the docomoId held in user settings are stored whether
                // login succeeded or failed, also when the screen was left meanwhile. The ID is
                // read from settings at that moment, not from the connect arguments.
                AuthStore.get(activity).put("docomo_refresh_token", refreshToken);
                AuthStore.get(activity).put("docomo_id", UserSettings.getInstance().docomoId.get());
            }

            @Override
            public final void onLoginError(int titleRes, int messageRes, int statusCode) {
                // A screen that was left meanwhile has nothing to show or retry.
                if (PartnerPreferenceFragment.this.getActivity() == null) {
                    return;
                }
                // A 401 restarts the whole Docomo authorization, including the network check and
                // button disable, instead of showing a dialog.
                if (statusCode == 401) {
                    PartnerPreferenceFragment.this.startDocomoAuthorization();
                } else if (statusCode == 403) {
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.docomoProgressBar, false);
                    PartnerPreferenceFragment.this.showDialog(PartnerPreferenceFragment.this.getString(R.string.docomo_connect_error_dococmo_id_already_connected_title), PartnerPreferenceFragment.this.getString(R.string.docomo_connect_error_dococmo_id_already_connected_message));
                } else {
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.docomoProgressBar, false);
                    PartnerPreferenceFragment.this.showDialog(PartnerPreferenceFragment.this.getString(titleRes), PartnerPreferenceFragment.this.getString(messageRes));
                }
                // Every error path on a shown screen, including the 401 retry, clears the
                // connecting flag and marks Docomo as disconnected before the UI is refreshed.
                PartnerPreferenceFragment.this.isDocomoConnecting = false;
                PartnerPreferenceFragment.this.setDocomoConnected(false);
                PartnerPreferenceFragment.this.updateUiOnUiThread();
            }
        });
    }

    /**
     * Looks up all views in the inflated root, so it must run after root is set and before
     * setupEventHandlers and updateUi, which use these fields.
     */
    private void initViews() {
        this.mfpAuthorizeBtn = (Button) this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_btn_my_fitness_pal_connect);
        this.mfpProgressBar = (ProgressBar) this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_mfp_progress_bar);
        this.mfpDetailText = (TextView) this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_tv_detail_my_fitness_pal);
        this.docomoAuthorizeBtn = (Button) this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_btn_docomo_connect);
        this.docomoProgressBar = (ProgressBar) this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_docomo_progress_bar);
        this.docomoDetailText = (TextView) this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_txt_docomo_details);
        this.docomoContractStatus = (TextView) this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_txt_docomo_contract_status);
        View docomoContainer = this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_container_docomo);
        // When the Docomo feature is off, the whole Docomo block is removed from the layout,
        // though its button still gets its listener.
        if (DocomoFeature.get(getContext()).isEnabled()) {
            docomoContainer.setVisibility(View.VISIBLE);
        } else {
            docomoContainer.setVisibility(View.GONE);
        }
        // The support text opens DocomoLinks.supportUrl with an ACTION_VIEW intent.
        this.root.findViewById(com.dradatro.android.legtrainer.lite.R.id.settings_partners_txt_docomo_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(DocomoLinks.supportUrl));
                PartnerPreferenceFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * Reads the connected flag from UserSettings and unboxes it.
     */
    private boolean isDocomoConnected() {
        return UserSettings.getInstance().docomoConnected.get().booleanValue();
    }

    private boolean isMFPConnected() {
        return UserSettings.getInstance().myFitnessPalConnected.get().booleanValue();
    }

    /**
     * Starts StartActivity with CLEAR_TASK and CLEAR_TOP, which drops the current task, this
     * screen included, so the user comes back through the start flow.
     */
    private void loginUser(int partner) {
        Intent intent = new Intent(getActivity(), StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Probes the package manager for the MyFitnessPal package; any exception, such as the package
     * not being found, counts as not installed.
     */
    private boolean mfpInstalled() {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo("com.myfitnesspal.android", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Unlinks Docomo on the server; on success the user is refreshed and this method sets no local
     * flag, so the shown state is whatever the refresh leaves in UserSettings.
     */
    private void revokeDocomoAppAccess() {
        Webservice.unlinkLoginProvider(Webservice.LoginV2Provider.Docomo, new LoginV2DisconnectRequest(), new ResponseListener() {
            @Override
            public final void onError(int status, Exception exception, String response) {
                // A screen that was left meanwhile has nothing to show.
                if (PartnerPreferenceFragment.this.getActivity() == null) {
                    return;
                }
                // On failure the redraw re-enables the button, the spinner is hidden and a "server
                // unreachable" dialog is shown, while the connected flag stays as it was.
                PartnerPreferenceFragment.this.updateUiOnUiThread();
                PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.docomoProgressBar, false);
                PartnerPreferenceFragment.this.showDialog(PartnerPreferenceFragment.this.getString(R.string.docomo_connect_error_dradatro_unreachable_title), PartnerPreferenceFragment.this.getString(R.string.docomo_connect_error_dradatro_unreachable_message));
            }

            @Override
            public final void onSuccess(int status, Object response) {
                PartnerPreferenceFragment.this.updateUser(PARTNER_DOCOMO);
            }
        });
    }

    /**
     * Disconnects MyFitnessPal on the server; only a success clears the local flag, so a failure
     * leaves the screen showing "disconnect".
     */
    private void revokeMfpAppAccess() {
        Webservice.disconnectMyFitnessPal(new ResponseListener() {
            @Override
            public final void onError(int status, Exception exception, String response) {
                Logger.forTag(PartnerPreferenceFragment.TAG).error(exception, null);
                PartnerPreferenceFragment.this.updateUiOnUiThread();
                PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
                // authFailed false makes the status drive the message, for example 400 gives
                // "cannot disconnect" and 402 asks the user to log in again.
                PartnerPreferenceFragment.this.showMFPErrorDialog(status, false, false);
            }

            @Override
            public final void onSuccess(int status, Object response) {
                PartnerPreferenceFragment.this.setMFPDisconnected();
                PartnerPreferenceFragment.this.updateUiOnUiThread();
                PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, false);
            }
        });
    }

    private void setDocomoConnected(boolean connected) {
        UserSettings.getInstance().docomoConnected.set(connected);
    }

    private void setMFPConnected() {
        UserSettings.getInstance().myFitnessPalConnected.set(true);
    }

    private void setMFPDisconnected() {
        UserSettings.getInstance().myFitnessPalConnected.set(false);
    }

    /**
     * Wires both buttons; each tap is ignored with a toast when there is no active connected or
     * connecting network.
     */
    private void setupEventHandlers() {
        this.mfpAuthorizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean online;
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) PartnerPreferenceFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                    online = false;
                } else {
                    online = true;
                }
                if (!online) {
                    Toast.makeText(PartnerPreferenceFragment.this.getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is disabled before any request starts so repeated taps cannot start a
                // second flow; only updateUi enables it again.
                PartnerPreferenceFragment.this.mfpAuthorizeBtn.setEnabled(false);
                if (UserSettings.getInstance().isUserLoggedIn()) {
                    if (PartnerPreferenceFragment.this.isMFPConnected()) {
                        PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, true);
                        PartnerPreferenceFragment.this.revokeMfpAppAccess();
                        return;
                    }
                    // The spinner is shown only when the app is installed, because otherwise
                    // authorizeMfp opens a store page and no auth result comes back.
                    PartnerPreferenceFragment.this.showProgress(PartnerPreferenceFragment.this.mfpProgressBar, PartnerPreferenceFragment.this.mfpInstalled());
                    PartnerPreferenceFragment.this.authorizeMfp();
                    return;
                }
                // A logged-out user gets the login screen instead of a partner flow.
                PartnerPreferenceFragment.this.loginUser(PARTNER_MFP);
            }
        });
        this.docomoAuthorizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PartnerPreferenceFragment.this.startDocomoAuthorization();
            }
        });
    }

    /**
     * The dialog is posted to the UI thread and skipped if the screen has left its activity or the
     * activity is finishing. Its OK button only dismisses it.
     */
    private void showDialog(final String title, final String message) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(com.dradatro.android.legtrainer.lite.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Shows the fixed "Docomo unreachable" title and message on the UI thread when the activity is
     * not finishing; the OK button only dismisses it.
     */
    private void showDocomoError(int errorCode, String errorMessage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (!PartnerPreferenceFragment.this.getActivity().isFinishing()) {
                    new AlertDialog.Builder(PartnerPreferenceFragment.this.getActivity()).setTitle(R.string.docomo_connect_error_docomo_unreachable_title).setMessage(R.string.docomo_connect_error_docomo_unreachable_message).setPositiveButton(com.dradatro.android.legtrainer.lite.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * When authFailed is true, status is ignored and replaced by a fixed message: "cannot connect"
     * if connecting is true, "cannot disconnect" if not. That is why the auth listeners pass
     * Integer.MIN_VALUE as the status. When authFailed is false, status is a status code mapped to
     * a message: 402 or -7 asks the user to log in again, 400 means cannot disconnect, -500 is a
     * network error, and anything else, such as the 500 from onComplete, is a server error.
     */
    private void showMFPErrorDialog(int status, boolean authFailed, boolean connecting) {
        if (authFailed) {
            if (connecting) {
                status = com.dradatro.android.legtrainer.lite.R.string.settings_partner_accounts_mfp_error_cannot_connect;
            } else {
                status = com.dradatro.android.legtrainer.lite.R.string.settings_partner_accounts_mfp_error_cannot_disconnect;
            }
        } else if (status == 402 || status == -7) {
            status = com.dradatro.android.legtrainer.lite.R.string.error_invalid_user_or_password_relogin;
        } else if (status == 400) {
            status = com.dradatro.android.legtrainer.lite.R.string.settings_partner_accounts_mfp_error_cannot_disconnect;
        } else if (status == HttpManager.NO_CONNECTION) {
            status = com.dradatro.android.legtrainer.lite.R.string.network_error;
        } else {
            status = R.string.network_error_server;
        }
        // A screen that has left its activity shows no dialog.
        final Activity activity = getActivity();
        if (status != Integer.MIN_VALUE && activity != null) {
            // The mapped resource id is copied into a final local so the posted Runnable can use
            // it.
            final int messageRes = status;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // createMessageDialog may return null, and the dialog is shown only when it is
                    // non-null and the activity is still not finishing at run time.
                    Dialog dialog = DialogFactory.createMessageDialog(activity, com.dradatro.android.legtrainer.lite.R.string.settings_partner_accounts_title, messageRes, com.dradatro.android.legtrainer.lite.R.string.ok);
                    if (dialog != null && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * The current visibility is read on the calling thread so that no-op changes are never posted.
     * A bar that is INVISIBLE still gets the update.
     */
    private void showProgress(final ProgressBar progressBar, final boolean visible) {
        int visibility = progressBar.getVisibility();
        if (visible && visibility == View.VISIBLE) {
            return;
        }
        if (!visible && visibility == View.GONE) {
            return;
        }
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Checked again inside the Runnable because the activity may start finishing
                    // between posting and running.
                    if (activity != null && !activity.isFinishing()) {
                        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shared by the Docomo button and the 401 retry: checks the network, disables the button, and
     * for a logged-in user shows the spinner and either unlinks or starts sign-in depending on the
     * connected flag.
     */
    private void startDocomoAuthorization() {
        boolean online;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            online = false;
        } else {
            online = true;
        }
        if (!online) {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until some path calls updateUi, which enables it unless
        // isDocomoConnecting is set.
        this.docomoAuthorizeBtn.setEnabled(false);
        if (UserSettings.getInstance().isUserLoggedIn()) {
            showProgress(this.docomoProgressBar, true);
            if (isDocomoConnected()) {
                revokeDocomoAppAccess();
            } else {
                authorizeDocomo();
            }
        } else {
            loginUser(PARTNER_DOCOMO);
        }
    }

    /**
     * Posts updateUi to the UI thread; the fragment's activity is read again inside the Runnable
     * because the fragment may be detached before it runs.
     */
    private void updateUiOnUiThread() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Activity current = PartnerPreferenceFragment.this.getActivity();
                    if (current != null && !current.isFinishing()) {
                        PartnerPreferenceFragment.this.updateUi();
                    }
                }
            });
        }
    }

    /**
     * Refreshes the user from the server; whether the refresh succeeds or fails, a Docomo call
     * hides the Docomo spinner and clears the connecting flag, and every call ends with a redraw.
     */
    private void updateUser(final int partner) {
        new UserUpdater().update(getActivity(), success -> {
            if (success) {
                if (partner == PARTNER_DOCOMO) {
                    showProgress(this.docomoProgressBar, false);
                    isDocomoConnecting = false;
                }
                updateUiOnUiThread();
                return;
            }
            if (partner == PARTNER_DOCOMO) {
                showProgress(this.docomoProgressBar, false);
                isDocomoConnecting = false;
            }
            updateUiOnUiThread();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Auth results are routed by request code: MFP_REQUEST_CODE goes to the MyFitnessPal
        // branch, 101 to the Docomo branch, and any other code is ignored.
        if (requestCode == MFP_REQUEST_CODE) {
            MfpLog.log("auth callback: req = %s, result = %s", requestCode, resultCode);
            if (requestCode == mfp.requestCode) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // A RESULT_OK answer carries its fields in the intent's data URI, which is
                        // decoded into a Bundle; no "error" field means success and the bundle
                        // goes to mfp.handleComplete.
                        Bundle response = UrlUtil.decodeUri(intent.getData());
                        String error = response.getString("error");
                        if (error == null) {
                            mfp.handleComplete(response);
                            return;
                        } else if (error.equals("service_disabled")) {
                            // When hosted auth reports "service_disabled", the flow retries in a
                            // web dialog, which needs the INTERNET permission; without it an alert
                            // is shown and no retry is made.
                            MfpLog.log("Hosted auth currently disabled. Retrying dialog auth...");
                            Fragment fragment = mfp.fragment;
                            CookieSyncManager.createInstance(fragment.getActivity());
                            MfpDialogAuthListener dialogListener = new MfpDialogAuthListener(mfp);
                            Bundle parameters = new Bundle();
                            if (fragment.getActivity().checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                                MfpUtil.showAlert(fragment.getActivity(), "Error", "Application requires permission to access the Internet");
                                return;
                            } else {
                                new MfpAuthDialog(fragment.getActivity(), "authorize", mfp.authRequest, parameters, dialogListener).show();
                                return;
                            }
                        } else if (error.equals("access_denied")) {
                            // "access_denied" means the user refused, and is passed to the client
                            // as a cancel.
                            mfp.handleCancel(response);
                            return;
                        } else {
                            // Any other error gets its description appended after a colon, so
                            // error "e" with description "d" becomes "e:d", and goes straight to
                            // the listener's onError, which shows "cannot connect".
                            String description = response.getString("error_description");
                            if (description != null) {
                                error = error + ":" + description;
                            }
                            MfpAuthError mfpAuthError = new MfpAuthError(error);
                            MfpLog.log(mfpAuthError.toString());
                            mfp.listener.onError(mfpAuthError);
                            return;
                        }
                    // RESULT_CANCELED falls through to the checks below, and any other result code
                    // is dropped.
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        return;
                }
                // A canceled result that carries an intent becomes a web error built from its
                // error, error_code (default -1) and failing_url extras; without an intent it
                // counts as a plain cancel.
                if (intent != null) {
                    MfpLog.log("Login failed: " + intent.getStringExtra("error"));
                    mfp.listener.onWebError(new MfpWebError(intent.getStringExtra("error"), intent.getIntExtra("error_code", -1), intent.getStringExtra("failing_url")));
                    return;
                }
                mfp.handleCancel(null);
            }
        } else if (requestCode != 101) {
        } else {
            // No redraw is done here; onResume, which runs after the result from the started
            // activity, calls updateUi.
            if (resultCode == DocomoAuthActivity.RESULT_ERROR) {
                showDocomoError(intent.getIntExtra("errorCode", -1), intent.getStringExtra("errorMessage"));
                setDocomoConnected(false);
                showProgress(this.docomoProgressBar, false);
            } else if (resultCode == DocomoAuthActivity.RESULT_SIGNED_IN) {
                // The profile supplies the Docomo id, and the tokens come from intent extras;
                // connectDocomo rejects the call if any of the three is empty.
                DocomoAuthActivity.DocomoProfile profile = (DocomoAuthActivity.DocomoProfile) intent.getSerializableExtra("docomoProfile");
                String accessToken = intent.getStringExtra("accessToken");
                String refreshToken = intent.getStringExtra("refreshToken");
                showProgress(this.docomoProgressBar, true);
                // Setting this flag before connecting keeps the Docomo button disabled in updateUi
                // until connectDocomo (on missing values), updateUser or onLoginError clears it.
                this.isDocomoConnecting = true;
                connectDocomo(profile.docomoId, accessToken, refreshToken);
            } else if (resultCode == DocomoAuthActivity.RESULT_LEFT) {
                setDocomoConnected(false);
                showProgress(this.docomoProgressBar, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation probes the package manager; a recreated fragment keeps the value
        // saved by onSaveInstanceState.
        if (savedInstanceState == null) {
            this.mfpInstalledOnStartup = mfpInstalled();
        } else {
            this.mfpInstalledOnStartup = savedInstanceState.getBoolean(EXTRA_MFP_INSTALLED_ON_STARTUP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new client is made for each view creation, before inflation, so authorizeMfp and
        // onActivityResult always find mfp set once the view exists.
        this.mfp = new MfpClient(MFP_CLIENT_ID);
        this.root = inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.settings_partners, container, false);
        initViews();
        setupEventHandlers();
        // The first redraw runs after views and handlers are set up, as updateUi needs all view
        // fields.
        updateUi();
        return this.root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume picks up state changed elsewhere, such as after login or after
        // returning from an auth activity.
        updateUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_MFP_INSTALLED_ON_STARTUP, this.mfpInstalledOnStartup);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(com.dradatro.android.legtrainer.lite.R.string.settings_partner_accounts);
        // When MyFitnessPal was absent at creation, the MFP spinner is hidden at each start; the
        // null check skips this until initViews has set the bar.
        if (!this.mfpInstalledOnStartup && this.mfpProgressBar != null) {
            showProgress(this.mfpProgressBar, false);
        }
    }

    /**
     * Sets both partner sections from UserSettings and the connecting flag; it touches views
     * directly, so off-thread callers go through updateUiOnUiThread.
     */
    public void updateUi() {
        UserSettings user = UserSettings.getInstance();
        if (user.isUserLoggedIn()) {
            if (isMFPConnected()) {
                this.mfpAuthorizeBtn.setText(R.string.disconnect);
                this.mfpDetailText.setText(com.dradatro.android.legtrainer.lite.R.string.partner_my_fitness_pal_detail_connected);
            } else {
                this.mfpAuthorizeBtn.setText(com.dradatro.android.legtrainer.lite.R.string.connect);
                this.mfpDetailText.setText(com.dradatro.android.legtrainer.lite.R.string.partner_my_fitness_pal_detail_disconnected);
            }
        } else {
            this.mfpAuthorizeBtn.setText(R.string.login);
            this.mfpDetailText.setText(com.dradatro.android.legtrainer.lite.R.string.partner_my_fitness_pal_detail_disconnected);
        }
        // The MFP button is enabled again on every redraw, which ends the disable set by a tap.
        this.mfpAuthorizeBtn.setEnabled(true);
        boolean showDocomoButton = true;
        if (user.isUserLoggedIn()) {
            // users logged in through docomo cannot disconnect it here
            if (user.loginType.get().equals(5)) {
                showDocomoButton = false;
            }
            if (isDocomoConnected()) {
                this.docomoDetailText.setText(R.string.partner_docomo_connected_info);
                this.docomoAuthorizeBtn.setText(R.string.partner_docomo_disconnect);
            } else {
                this.docomoAuthorizeBtn.setText(R.string.partner_docomo_connect);
                this.docomoDetailText.setText(R.string.partner_docomo_connect_info);
            }
            // Builds the contract line from a base text plus a suffix, for example status 1 gives
            // the base text, a space and the "paid" text, while 2 leaves the base text alone.
            String contractText = getString(R.string.partner_docomo_r4d);
            int contractStatus = user.docomoContractStatus.get();
            if (contractStatus == CONTRACT_STATUS_PAID) {
                contractText = contractText + " " + getString(R.string.partner_docomo_r4d_contract_status_paid);
            } else if (contractStatus == CONTRACT_STATUS_FREE) {
                contractText = contractText + " " + getString(R.string.partner_docomo_r4d_contract_status_free);
            }
            this.docomoContractStatus.setText(contractText);
        } else {
            this.docomoAuthorizeBtn.setText(R.string.login);
            this.docomoDetailText.setText(R.string.partner_docomo_connect_info);
            this.docomoContractStatus.setText(R.string.partner_docomo_r4d);
        }
        if (showDocomoButton) {
            this.docomoAuthorizeBtn.setVisibility(View.VISIBLE);
        } else {
            this.docomoAuthorizeBtn.setVisibility(View.GONE);
        }
        // Disabled while a Docomo connect is in flight; otherwise each redraw enables it,
        // including after errors.
        this.docomoAuthorizeBtn.setEnabled(!this.isDocomoConnecting);
    }
}
