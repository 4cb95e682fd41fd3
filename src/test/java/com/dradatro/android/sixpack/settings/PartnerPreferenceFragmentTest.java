/*
 * Robolectric tests of the partner accounts screen, each opening SettingsActivity on a chosen
 * fragment through open(), which stores the controller and activity that every other helper reads.
 * A BackendServer started once for the class answers both the HTTP requests that post() and
 * logIn() send directly and the screen's own web service calls, and UserSettings holds the session
 * those calls use. Partner sign-ins are never really shown: the test takes the intent the screen
 * started for a result and hands back a chosen result with receiveResult. Answers may arrive after
 * a click returns, so assertions on them go through waitFor and expectDialog, which idle the main
 * looper while polling.
 */
package com.dradatro.android.sixpack.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.fragments.settings.PersonalPreferenceFragment;
import com.dradatro.android.sixpack.fragments.settings.SettingsActivity;
import com.dradatro.android.webservice.Webservice;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import common.DocomoAuthActivity;
import common.MfpAuthDialog;
import common.MfpClient;
import common.UserSettings;

/** The partner accounts screen, opened from the settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PartnerPreferenceFragmentTest
{
    /**
     * View IDs the tests click or read: MFP and DOCOMO are the two connect buttons, CONTRACT the
     * text that shows the contract status.
     */
    private static final int MFP = R.id.settings_partners_btn_my_fitness_pal_connect;
    private static final int DOCOMO = R.id.settings_partners_btn_docomo_connect;
    private static final int CONTRACT = R.id.settings_partners_txt_docomo_contract_status;
    /**
     * Shared by every test of the class, so users registered in one test stay on the server; each
     * test registers under an email of its own.
     */
    private static BackendServer backend;
    /**
     * Both are set by open(); a test that opens the screen again replaces them, and text(),
     * click() and the result helpers always act on the latest activity.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception
    {
        // post() finds the port through the BackendServer.PORT_SETTING system property rather than
        // through this object, so this must run before any test calls logIn().
        backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend()
    {
        backend.stop();
    }

    @Test
    public void thePartnersEntryOpensTheScreenWhoseButtonsLeadToLoginOrSayOffline()
    {
        open(PersonalPreferenceFragment.class);
        PersonalPreferenceFragment personal = (PersonalPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_settings_content);
        Preference partners = personal.findPreference(activity.getString(R.string.pref_key_partners));
        // Calls the preference's click listener directly instead of clicking a list row; the
        // screen change it starts only runs once the main looper is idled on the next line.
        partners.getOnPreferenceClickListener().onPreferenceClick(partners);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.settings_partner_accounts), activity.getTitle().toString());
        // No logIn() ran in this test, so both buttons are expected to read the login text and to
        // start StartActivity; getNextStartedActivity also takes each intent off the queue.
        for (int button : new int[] { MFP, DOCOMO })
        {
            assertEquals(activity.getString(R.string.login), text(button));
            click(button);
            assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // A null active network makes the device look offline, so the DOCOMO click is expected to
        // show a toast and, with the queue emptied in the loop above, to start nothing.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(DOCOMO);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void myFitnessPalConnectsThroughItsAppAndTheBackendAndDisconnects() throws Exception
    {
        logIn("mfp@partner.at", 1);
        // Without the installed app the click opens the store page instead, as the next test
        // shows.
        installMfpApp();
        open(PartnerPreferenceFragment.class);
        assertEquals(activity.getString(R.string.connect), text(MFP));
        click(MFP);
        // The progress bar shows while the screen waits for the app's answer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_partners_mfp_progress_bar).getVisibility());
        mfpAnswers(Activity.RESULT_OK, "access_token=mfp-token");
        waitFor(() -> text(MFP).equals(activity.getString(R.string.disconnect)));
        assertEquals(activity.getString(R.string.partner_my_fitness_pal_detail_connected), text(R.id.settings_partners_tv_detail_my_fitness_pal));
        click(MFP);
        waitFor(() -> text(MFP).equals(activity.getString(R.string.connect)));
        assertFalse(UserSettings.getInstance().myFitnessPalConnected.get());
        // the backend has nothing left to disconnect
        UserSettings.getInstance().myFitnessPalConnected.set(true);
        // The backend already cleared this connection on the previous click, so forcing the local
        // flag true makes this disconnect fail; the button must be usable again afterwards.
        click(MFP);
        expectDialog(R.string.settings_partner_accounts_mfp_error_cannot_disconnect);
        assertTrue(activity.findViewById(MFP).isEnabled());
    }

    @Test
    public void withoutTheAppTheStorePageOpensWithTheEncodedReferrer() throws Exception
    {
        logIn("store@partner.at", 1);
        open(PartnerPreferenceFragment.class);
        click(MFP);
        // No app answers the authorize intent, so the click starts a view intent for the store
        // page.
        Uri store = shadowOf(activity).getNextStartedActivity().getData();
        assertTrue(store.toString().startsWith("https://play.google.com/store/apps/details?id=com.myfitnesspal.android&referrer=utm"));
        // getQueryParameter decodes the outer referrer value; prefixing a question mark lets Uri
        // read that decoded text as a query of its own, such as
        // utm_campaign=mfpconnect&utm_source=...
        Uri referrer = Uri.parse("?" + store.getQueryParameter("referrer"));
        assertEquals("mfpconnect", referrer.getQueryParameter("utm_campaign"));
        assertEquals(PartnerPreferenceFragment.MFP_CLIENT_ID, referrer.getQueryParameter("utm_source"));
        assertEquals("", referrer.getQueryParameter("utm_medium"));
        assertEquals(36, referrer.getQueryParameter("utm_content").length());
        // The progress bar is only checked after idling, so a change posted to the main looper has
        // run by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.settings_partners_mfp_progress_bar).getVisibility());
    }

    @Test
    public void everyAnswerWithoutAConnectionShowsItsMessage() throws Exception
    {
        logIn("errors@partner.at", 1);
        installMfpApp();
        open(PartnerPreferenceFragment.class);
        // the app's answers: an error, a denial, a failed page, a cancel
        String[] answers = { "error=invalid_scope&error_description=bad", "error=access_denied", null, null };
        // Rounds 0 and 1 answer RESULT_OK with an error query; round 2 answers RESULT_CANCELED
        // with an error extra but no data, so answers[2] is never read; round 3 answers
        // RESULT_CANCELED with no intent at all. Every round must end in the cannot-connect
        // dialog.
        for (int i = 0; i < answers.length; i++)
        {
            click(MFP);
            if (i == 2)
                shadowOf(activity).receiveResult(mfpRequest(), Activity.RESULT_CANCELED, new Intent().putExtra("error", "offline"));
            else
                mfpAnswers(i < 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answers[i]);
            expectDialog(R.string.settings_partner_accounts_mfp_error_cannot_connect);
        }
        // hosted sign-in disabled: the web sign-in dialog takes over (the device grants the internet at install)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        click(MFP);
        mfpAnswers(Activity.RESULT_OK, "error=service_disabled");
        // With the service_disabled error the screen is expected to open its own MfpAuthDialog,
        // and dismissing it without signing in leads to the cannot-connect dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof MfpAuthDialog);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        expectDialog(R.string.settings_partner_accounts_mfp_error_cannot_connect);
        // the backend's answers: an unknown session, then no server at all
        Webservice.setAccessToken("stale");
        click(MFP);
        mfpAnswers(Activity.RESULT_OK, "access_token=t");
        expectDialog(R.string.network_error_server);
        // Binding a ServerSocket to port 0 gets a free port, and closing it at the end of the try
        // leaves that port with nothing listening, so the next request fails to connect and shows
        // the plain network error.
        int closed;
        try (ServerSocket socket = new ServerSocket(0))
        {
            closed = socket.getLocalPort();
        }
        Webservice.init(activity, "http://127.0.0.1:" + closed + "/", "secret");
        click(MFP);
        mfpAnswers(Activity.RESULT_OK, "access_token=t");
        expectDialog(R.string.network_error);
        // After all these failures the button reads connect again.
        assertEquals(activity.getString(R.string.connect), text(MFP));
    }

    @Test
    public void docomoConnectsThroughItsSignInForEveryLoginTypeAndDisconnects() throws Exception
    {
        // The SIM country jp makes the DOCOMO part visible, as the last test checks.
        docomoCountry();
        logIn("docomo@partner.at", 1);
        open(PartnerPreferenceFragment.class);
        String base = activity.getString(R.string.partner_docomo_r4d);
        // Every login type gets a full connect and disconnect round; 5 runs last because after its
        // round the DOCOMO button is expected to be gone.
        for (int loginType : new int[] { 1, 2, 3, 4, 6, 5 })
        {
            UserSettings.getInstance().loginType.set(loginType);
            click(DOCOMO);
            // A distinct ID per round, so each connect is checked to store its own docomoId.
            signInAtDocomo("d-" + loginType);
            waitFor(() -> text(DOCOMO).equals(activity.getString(R.string.partner_docomo_disconnect)));
            assertEquals(activity.getString(R.string.partner_docomo_connected_info), text(R.id.settings_partners_txt_docomo_details));
            // the refreshed user's contract: free with a Docomo account, none without
            assertEquals(base + " " + activity.getString(R.string.partner_docomo_r4d_contract_status_free), text(CONTRACT));
            assertEquals("d-" + loginType, UserSettings.getInstance().docomoId.get());
            // the login type stays the one the user logged in with
            assertEquals(loginType, (int) UserSettings.getInstance().loginType.get());
            click(DOCOMO);
            waitFor(() -> text(DOCOMO).equals(activity.getString(R.string.partner_docomo_connect)));
            // Once disconnected, the contract text drops its status and shows only the base
            // string.
            assertEquals(base, text(CONTRACT));
        }
        assertEquals(View.GONE, activity.findViewById(DOCOMO).getVisibility());
    }

    @Test
    public void docomoSignInAndBackendErrors() throws Exception
    {
        docomoCountry();
        // Creates a backend login for the DOCOMO ID taken before this user signs in with it, so
        // the connect must be refused as already connected.
        post("auth/v2/login/docomo", "{'providerUserId':'taken'}");
        logIn("taken@partner.at", 1);
        open(PartnerPreferenceFragment.class);
        click(DOCOMO);
        signInAtDocomo("taken");
        expectDialog(R.string.docomo_connect_error_dococmo_id_already_connected_message);
        // The button is enabled again only after the refusal is handled, so the test waits for
        // that before the next click.
        waitFor(() -> activity.findViewById(DOCOMO).isEnabled());
        click(DOCOMO);
        // An empty ID is expected to end in the unreachable message.
        signInAtDocomo("");
        expectDialog(R.string.docomo_connect_error_docomo_unreachable_message);
        // the sign-in answers without a token while the screen waits behind it
        click(DOCOMO);
        // The result is delivered while the activity is paused; the dialog must still appear once
        // it resumes, and the button and progress bar must be reset.
        controller.pause();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, DocomoAuthActivity.RESULT_SIGNED_IN,
                new Intent().putExtra("docomoProfile", new DocomoAuthActivity.DocomoProfile("d")).putExtra("accessToken", "").putExtra("refreshToken", "r"));
        controller.resume();
        expectDialog(R.string.docomo_connect_error_docomo_unreachable_message);
        assertTrue(activity.findViewById(DOCOMO).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.settings_partners_docomo_progress_bar).getVisibility());
        click(DOCOMO);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in activity is started and finished without entering anything, and its result
        // code and intent are handed back unchanged; the progress bar must be hidden afterwards,
        // and no dialog is awaited.
        DocomoAuthActivity left = Robolectric.buildActivity(DocomoAuthActivity.class, signIn).setup().get();
        left.finish();
        shadowOf(activity).receiveResult(signIn, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.settings_partners_docomo_progress_bar).getVisibility());
        // a disconnect the backend refuses: it knows no Docomo account of this user
        UserSettings.getInstance().docomoConnected.set(true);
        click(DOCOMO);
        expectDialog(R.string.docomo_connect_error_dradatro_unreachable_message);
        assertTrue(activity.findViewById(DOCOMO).isEnabled());
        UserSettings.getInstance().docomoConnected.set(false);
        // an unknown session starts the sign-in again
        UserSettings.getInstance().accessToken.set("stale");
        click(DOCOMO);
        signInAtDocomo("fresh");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(DocomoAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void docomoAnswersAfterTheUserLeftAreKeptWithoutADialog() throws Exception
    {
        docomoCountry();
        post("auth/v2/login/docomo", "{'providerUserId':'taken'}");
        logIn("left@partner.at", 1);
        // The store that the screen writes the DOCOMO tokens and ID into, read directly because no
        // screen is left to show them.
        SharedPreferences auth = RuntimeEnvironment.getApplication().getSharedPreferences("auth_store", Context.MODE_PRIVATE);
        // the ID belongs to another user, then it is connected
        for (String docomoId : new String[] { "taken", "mine" })
        {
            // Cleared each round, so the wait below only sees this round's refresh token.
            auth.edit().clear().commit();
            open(PartnerPreferenceFragment.class);
            click(DOCOMO);
            signInAtDocomo(docomoId);
            // The activity is destroyed before the backend answers, yet the answer is still
            // expected to be stored.
            controller.pause().stop().destroy();
            waitFor(() -> auth.contains("docomo_refresh_token"));
        }
        // The second round overwrote the first, and the refused ID produced no dialog because no
        // screen was left.
        assertEquals("mine", auth.getString("docomo_id", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theDocomoPartIsShownInJapanWithTheContractStatus()
    {
        // A user ID without a session is enough to open the screen here.
        UserSettings.getInstance().userId.set(7L);
        open(PartnerPreferenceFragment.class);
        // Without the jp SIM country the DOCOMO container stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.settings_partners_container_docomo).getVisibility());
        docomoCountry();
        open(PartnerPreferenceFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_partners_container_docomo).getVisibility());
        PartnerPreferenceFragment partners = (PartnerPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_settings_content);
        // only the test's own status makes the contract paid
        UserSettings.getInstance().docomoContractStatus.set(1);
        // updateUi is called directly to redraw from UserSettings without reopening the screen.
        partners.updateUi();
        assertEquals(activity.getString(R.string.partner_docomo_r4d) + " " + activity.getString(R.string.partner_docomo_r4d_contract_status_paid), text(CONTRACT));
    }

    private void open(Class<?> fragment)
    {
        // SettingsActivity picks the fragment from the class name in EXTRA_FRAGMENT; setup() takes
        // the activity through create, start and resume, so its views can be found at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra(SettingsActivity.EXTRA_FRAGMENT, fragment.getName());
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id)
    {
        // Buttons are read through TextView too; a view ID that is not a TextView throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id)
    {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, such as screen changes or
        // started activities, but not work still running on other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void docomoCountry()
    {
        // Sets the SIM country on the application's TelephonyManager; the last test shows it must
        // be set before open() to take effect.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("jp");
    }

    /** Registers a user at the backend and keeps the session, as the app's login does. */
    public static void logIn(String email, int loginType) throws Exception
    {
        // Registers with password pw under the given email; the answer's userId and accessToken
        // become the session in UserSettings and in Webservice, so the screen's requests are made
        // as this user.
        JsonObject session = post("auth/register", "{'password':'pw','userData':{'email':'" + email + "'}}");
        UserSettings user = UserSettings.getInstance();
        user.userId.set(session.get("userId").getAsLong());
        user.accessToken.set(session.get("accessToken").getAsString());
        user.loginType.set(loginType);
        Webservice.setAccessToken(user.accessToken.get());
    }

    private static JsonObject post(String path, String json) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty(BackendServer.PORT_SETTING) + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Single quotes in the Java literals become double quotes, so {'providerUserId':'taken'}
        // is sent as {"providerUserId":"taken"}.
        connection.getOutputStream().write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request; an HTTP error status makes it throw an
        // IOException, and the body must parse as a JSON object.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** MyFitnessPal's app, another program on the device, answering its authorize intent. */
    private static void installMfpApp()
    {
        // Installs a package named MfpClient.MFP_PACKAGE and makes its Authorize activity resolve
        // the ACTION_AUTHORIZE intent aimed at that package, so the screen finds the app and
        // starts it for a result instead of opening the store page.
        PackageInfo app = new PackageInfo();
        app.packageName = MfpClient.MFP_PACKAGE;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = MfpClient.MFP_PACKAGE;
        ResolveInfo authorize = new ResolveInfo();
        authorize.activityInfo = new ActivityInfo();
        authorize.activityInfo.packageName = MfpClient.MFP_PACKAGE;
        authorize.activityInfo.name = "Authorize";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MfpClient.ACTION_AUTHORIZE).setPackage(MfpClient.MFP_PACKAGE), authorize);
    }

    private Intent mfpRequest()
    {
        // Takes the next intent started for a result off the queue, so each request is answered
        // once; it must be the authorize intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MfpClient.ACTION_AUTHORIZE, request.intent.getAction());
        // receiveResult matches an answer to its request through this intent.
        return request.intent;
    }

    private void mfpAnswers(int resultCode, String query)
    {
        shadowOf(activity).receiveResult(mfpRequest(), resultCode, query == null ? null : new Intent().setData(Uri.parse("mfp://authorized?" + query)));
    }

    /** The user signs in with the ID at the docomo sign-in the screen started. */
    private void signInAtDocomo(String docomoId)
    {
        // Runs the sign-in activity with the very intent the screen started, types the ID, clicks
        // sign-in and hands the resulting code and intent back to the screen.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        DocomoAuthActivity auth = Robolectric.buildActivity(DocomoAuthActivity.class, signIn).setup().get();
        // The form is expected as the first child of the content view, with the ID field first and
        // the sign-in button second.
        ViewGroup form = (ViewGroup) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(docomoId);
        form.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(signIn, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }

    private void expectDialog(int messageRes) throws Exception
    {
        // Waits until the latest alert dialog is showing with exactly this message, then dismisses
        // it, so a later expectDialog for the same message needs a new dialog.
        String message = activity.getString(messageRes);
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception
    {
        // Polls for at most 5 seconds, idling the main looper each round so that callbacks posted
        // from other threads run, and sleeping 10 ms between rounds; past the deadline the
        // assertion fails with timed out.
        long end = System.currentTimeMillis() + 5000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
