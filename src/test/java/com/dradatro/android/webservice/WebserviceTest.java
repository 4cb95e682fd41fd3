/*
 * Runs the app's web service calls under Robolectric against a local backend that is started once
 * for the whole class, and checks the statuses and answers that come back. Each request goes out
 * through a Call. A Call is both the RequestHelper, which supplies the request and parses the
 * body, and the ResponseListener, which records the status and the answer and releases a latch
 * that await waits on. The access token is set and read statically on Webservice and is cleared
 * before each test. The backend keeps its accounts for the whole class, so every test signs in
 * with an email of its own. Further tests cover the default headers, unreadable answers, the login
 * provider paths and parcelling of RegistrationData.
 */
package com.dradatro.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.gold.PurchaseGoldRequest;
import at.dradatro.server.comm.resources.data.gold.v2.PurchaseGoldResponseV2;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.login.registration.RegistrationData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import app.drag.Endpoint;
import app.drag.RequestHelper;
import app.drag.ResponseListener;
import backend.BackendServer;

/** The web service's calls against the backend stand-in, which the app's start points it at. */
@RunWith(RobolectricTestRunner.class)
public class WebserviceTest
{
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception
    {
        // Port 0 lets the server take any free port; start records the port it took as a system
        // property.
        backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend()
    {
        backend.stop();
    }

    @Before
    public void signedOut()
    {
        // The token is held statically, so without this a token left by an earlier test would sign
        // in the next one.
        Webservice.setAccessToken(null);
    }

    @Test
    public void signInRegisterLoginMeAndLogout() throws Exception
    {
        RegisterUserResponse registered = register("sign@in.at");
        // The backend keeps the first account, so a second registration with the same email gets
        // 409.
        assertEquals(409, registerCall("sign@in.at").status);
        assertEquals(401, login("sign@in.at", "wrong").status);
        Call<LoginUserRequest, LoginUserResponse> login = login("sign@in.at", "pw");
        // Login finds the account that register made, so both answers carry the same userId.
        assertEquals(tree(registered).get("userId"), tree(login.response).get("userId"));

        Webservice.setAccessToken(tree(login.response).get("accessToken").getAsString());
        assertEquals("sign@in.at", tree(me().response).getAsJsonObject("user").get("email").getAsString());
        // After logout the backend no longer knows the token, so me gets 401 and the client no
        // longer holds a token.
        Webservice.logout();
        assertEquals(401, me().status);
        assertNull(Webservice.getAccessToken());
        // a failed logout keeps the token
        Webservice.setAccessToken("unknown");
        Webservice.logout();
        me();
        assertEquals("unknown", Webservice.getAccessToken());
    }

    @Test
    public void userDataAndAvatarUpdateTheUser() throws Exception
    {
        long id = signIn("data@user.at");
        // The backend copies every field except id into the stored user, which me shows further
        // down.
        Call<UserData, Void> upload = call(json("{'id':" + id + ",'gender':'F','birthday':5}", UserData.class), Void.class);
        // The same Call is passed as request helper and as listener, as in every call below.
        Webservice.uploadUserData(upload, upload);
        assertEquals(200, upload.await().status);
        // The backend answers user data with an empty body, so a 200 with no parsed response is
        // expected.
        assertNull(upload.response);

        File picture = File.createTempFile("avatar", ".jpg");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            // Any few bytes will do, because the backend stores the avatar part without checking
            // its content.
            out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 13, 10, 0 });
        }
        Call<UploadAvatarRequest, UploadAvatarResponse> avatar = call(new UploadAvatarRequest(picture), UploadAvatarResponse.class);
        Webservice.uploadAvatar(id, avatar, avatar);
        String url = tree(avatar.await().response).get("avatarUrl").getAsString();
        // The backend builds the URL from the Host header and the request path, so only its end is
        // predictable.
        assertTrue(url, url.endsWith("/users/" + id + "/avatar"));
        JsonObject user = tree(me().response).getAsJsonObject("user");
        assertEquals("F", user.get("gender").getAsString());
        assertEquals(url, user.get("avatarUrl").getAsString());
    }

    @Test
    public void anUploadedSessionComesBackInSyncAndTakesItsPhoto() throws Exception
    {
        signIn("session@user.at");
        Call<RunSessionUploadRequest, RunSessionUploadResponse> upload = call(json("{'startTime':1000,'sportTypeId':5}", RunSessionUploadRequest.class), RunSessionUploadResponse.class);
        Webservice.uploadRunSession(upload, upload);
        // The backend numbers sessions from the same counter as accounts, so the id is read from
        // the answer rather than assumed.
        long serverId = tree(upload.await().response).get("id").getAsLong();
        Call<SyncSessionRequest, SyncSessionResponse> sync = call(new SyncSessionRequest(), SyncSessionResponse.class);
        Webservice.syncSession(sync, sync);
        JsonObject synced = tree(sync.await().response);
        // The user is new, so exactly the one uploaded session comes back.
        assertEquals(1, synced.getAsJsonArray("sessions").size());
        // The synced element is read back into RunSessionDetails to check the fields as the app
        // sees them.
        RunSessionDetails session = new Gson().fromJson(synced.getAsJsonArray("sessions").get(0), RunSessionDetails.class);
        assertEquals(serverId, session.getId().longValue());
        assertEquals(1000L, session.getStartTime().longValue());
        assertEquals(5, session.getSportTypeId().intValue());

        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        Result stored = new Result();
        // The photo names its session by the server id; the backend answers 404 unless one of the
        // user's sessions has that id, so 200 shows that the link was found.
        Webservice.uploadGeotaggedPhoto(new GeotaggedPhotoBean(photo, (int) serverId, 0f, 0f, 1L, 0, 0, "", 4, 3), stored);
        assertEquals(200, stored.await().status);
    }

    @Test
    public void settingsEventsPromoGoldAndPasswordReset() throws Exception
    {
        // The settings call has no request body; the cast to Void fixes the type parameter.
        Call<Void, AppSettings> settings = call((Void) null, AppSettings.class);
        // This runs before any sign-in, because the backend serves app settings without a token.
        Webservice.getAppSettings(settings, settings);
        assertEquals(1, tree(settings.await().response).get("minimumVersionCode").getAsInt());

        Webservice.setDeviceToken("device-1");
        Call<ReportAppEventRequest, Void> event = call(json("{'event':'start'}", ReportAppEventRequest.class), Void.class);
        Webservice.reportAppEvent(event, event);
        assertEquals(200, event.await().status);
        // The request object itself is checked: reportAppEvent is expected to have put the device
        // token set above into it as its udid.
        assertEquals("device-1", event.request.getUdid());

        signIn("rest@user.at");
        // LEGDAY is the only code the backend accepts; redeeming it a second time for the same
        // user would give 409.
        Call<RedeemPromoCodeRequest, RedeemPromoCodeResponse> promo = call(json("{'promoCode':'LEGDAY'}", RedeemPromoCodeRequest.class), RedeemPromoCodeResponse.class);
        Webservice.redeemPromoCode(promo, promo);
        assertEquals("LEGDAY", tree(promo.await().response).get("promoCode").getAsString());

        Call<PurchaseGoldRequest, PurchaseGoldResponseV2> gold = call(json("{'sku':'gold','purchaseToken':'t'}", PurchaseGoldRequest.class), PurchaseGoldResponseV2.class);
        Webservice.purchaseGold(gold, gold);
        // The backend records purchases without verifying them, so gold comes back false.
        assertEquals(false, tree(gold.await().response).get("gold").getAsBoolean());

        Call<ResetPasswordRequest, Void> reset = call(json("{'email':'nobody@user.at'}", ResetPasswordRequest.class), Void.class);
        Webservice.resetPassword(reset, reset);
        // No account has this email, so the backend answers 404 and onError records that status.
        assertEquals(404, reset.await().status);
        Result empty = new Result();
        // postEmptyRequest takes only a listener, so a plain Result is enough here.
        Webservice.postEmptyRequest(empty);
        assertEquals(200, empty.await().status);
    }

    @Test
    public void defaultHeadersSignTheDateAndNameCarrierAndLocale() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow lets the test set the operator's name and code, which go into X-Carrier.
        ShadowTelephonyManager telephony = Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkOperatorName("Op");
        // As the assertion below expects, the first three digits become the MCC and the rest the
        // MNC, giving "Op;MCC=232;MNC=01".
        telephony.setNetworkOperator("23201");
        // The default locale is saved here and restored before the last assertions.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("de", "AT"));
        Hashtable<String, String> headers = freshHeaders();
        assertEquals("com.dradatro.android.legtrainer.lite", headers.get("X-App-Key"));
        assertEquals("1.0", headers.get("X-App-Version"));
        assertTrue(headers.get("X-Date").matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The token is the SHA-1 of the app key, the app secret and the X-Date value, each framed
        // by "--". BigInteger(1, ...) reads the digest as positive, and %040x pads it to 40
        // lowercase hex digits, so leading zero bytes are kept.
        String signed = "--com.dradatro.android.legtrainer.lite--" + context.getString(com.dradatro.android.legtrainer.lite.R.string.webservice_app_secret) + "--" + headers.get("X-Date") + "--";
        assertEquals(String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(signed.getBytes("UTF-8")))), headers.get("X-Auth-Token"));
        assertEquals("Op;MCC=232;MNC=01", headers.get("X-Carrier"));
        assertTrue(headers.get("X-Screen-Pixels").matches("\\d+x\\d+"));
        assertEquals("de-AT", headers.get("X-Locale"));

        // With no operator code only the name remains. With no country the locale is the language
        // followed by a bare dash.
        telephony.setNetworkOperator("");
        Locale.setDefault(new Locale("de"));
        headers = freshHeaders();
        // The locale is restored before the assertions, so a failing check below does not leave
        // "de" as the default for later tests.
        Locale.setDefault(locale);
        assertEquals("Op", headers.get("X-Carrier"));
        assertEquals("de-", headers.get("X-Locale"));
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void anEmptyOrUnreadableAnswerGivesMinus9() throws Exception
    {
        // Null, empty and truncated JSON each give null rather than an exception.
        assertNull(Webservice.fromJson(null, AppSettings.class));
        assertNull(Webservice.fromJson("", AppSettings.class));
        assertNull(Webservice.fromJson("{\"minimumVersionCode\":", AppSettings.class));
        // the settings answer is an object, which can't be read as a number
        Call<Void, Integer> settings = call((Void) null, Integer.class);
        Webservice.getAppSettings((RequestHelper) settings, settings);
        assertEquals(-9, settings.await().status);
    }

    @Test
    public void loginProvidersPostToTheirOwnPath() throws Exception
    {
        String[] names = { "dradatro", "facebook", "google", "google_plus", "docomo", "garmin" };
        // getServiceParameter is not accessible from here, so it is called by reflection.
        Method parameter = Webservice.LoginV2Provider.class.getDeclaredMethod("getServiceParameter");
        parameter.setAccessible(true);
        // names is indexed by ordinal, so it must follow the enum's declaration order; adding or
        // reordering providers means changing both together.
        for (Webservice.LoginV2Provider provider : Webservice.LoginV2Provider.values())
            assertEquals("auth/v2/login/" + names[provider.ordinal()], Endpoint.buildPath(Endpoint.LOGIN_V2, (String[]) parameter.invoke(provider)));
    }

    @Test
    public void registrationDataSurvivesAParcelWithOrWithoutABirthday()
    {
        // The copy is checked for the fields set here and for null in the ones left unset.
        RegistrationData data = new RegistrationData("Anna", "Berg", "a@b.at", null, "F", 14, "anna");
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Reading has to start where writing began.
        parcel.setDataPosition(0);
        RegistrationData copy = RegistrationData.CREATOR.createFromParcel(parcel);
        assertNull(copy.birthday);
        assertEquals("anna", copy.nickname);
        assertEquals(14, copy.countryId);
        assertEquals("F", copy.gender);
        assertNull(copy.password);
        assertNull(copy.userId);
        assertNull(copy.locale);
        assertNull(copy.avatarUrl);
        // The second round writes a birthday over the same parcel from position 0, so the non-null
        // branch is covered too.
        data.birthday = 631152000000L;
        parcel.setDataPosition(0);
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(data.birthday, RegistrationData.CREATOR.createFromParcel(parcel).birthday);
    }

    private static Hashtable<String, String> freshHeaders() throws Exception
    {
        // appInfo is set to null before getDefaultHeaders, so the headers reflect the carrier and
        // locale that the caller has just set.
        Field appInfo = Webservice.class.getDeclaredField("appInfo");
        appInfo.setAccessible(true);
        appInfo.set(null, null);
        return Webservice.getDefaultHeaders();
    }

    /**
     * Registers a new user and adopts the registration's own access token, so no separate login is
     * needed; returns the new user's id.
     */
    private long signIn(String email) throws Exception
    {
        RegisterUserResponse registered = register(email);
        Webservice.setAccessToken(tree(registered).get("accessToken").getAsString());
        return tree(registered).get("userId").getAsLong();
    }

    private RegisterUserResponse register(String email) throws Exception
    {
        return registerCall(email).response;
    }

    private Call<RegisterUserRequest, RegisterUserResponse> registerCall(String email) throws Exception
    {
        // The email is pasted into the JSON text as it is, so it must not contain quote
        // characters.
        Call<RegisterUserRequest, RegisterUserResponse> register = call(json("{'password':'pw','userData':{'email':'" + email + "'}}", RegisterUserRequest.class), RegisterUserResponse.class);
        Webservice.registerUser(register, register);
        // Returns only after the answer has arrived, so both the status and the response are
        // filled in.
        return register.await();
    }

    private Call<LoginUserRequest, LoginUserResponse> login(String email, String password) throws Exception
    {
        Call<LoginUserRequest, LoginUserResponse> login = call(json("{'email':'" + email + "','password':'" + password + "'}", LoginUserRequest.class), LoginUserResponse.class);
        Webservice.login(login, null, login);
        return login.await();
    }

    private Call<MeRequest, MeResponse> me() throws Exception
    {
        Call<MeRequest, MeResponse> me = call(new MeRequest(), MeResponse.class);
        Webservice.usersMe(me, me);
        return me.await();
    }

    private static <T> T json(String json, Class<T> type)
    {
        // Single quotes are turned into double quotes so that test JSON can be written inside Java
        // strings; a value containing an apostrophe would break this.
        return Webservice.fromJson(json.replace('\'', '"'), type);
    }

    private static JsonObject tree(Object response)
    {
        // Serialises the response back to a JSON tree so its fields can be read by their JSON
        // names. A null response becomes JsonNull, on which getAsJsonObject throws.
        return new Gson().toJsonTree(response).getAsJsonObject();
    }

    private static <Req, Resp> Call<Req, Resp> call(Req request, Class<Resp> type)
    {
        Call<Req, Resp> call = new Call<Req, Resp>();
        call.request = request;
        call.type = type;
        return call;
    }

    /** The listener's outcome: the status and the answer passed on. */
    private static class Result implements ResponseListener
    {
        /**
         * Whichever callback comes first counts the latch down; a second callback is not waited
         * for.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int status;
        Object answer;

        @Override
        public void onSuccess(int status, Object response)
        {
            this.status = status;
            answer = response;
            done.countDown();
        }

        @Override
        public void onError(int status, Exception exception, String response)
        {
            // The exception and the error body are dropped, and answer stays null, so a failed
            // call has no response.
            this.status = status;
            done.countDown();
        }

        Result await() throws InterruptedException
        {
            // Fails the test if no callback arrives within ten seconds, instead of blocking
            // forever.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /** One call: its request, its answer read as the response type, and the outcome. */
    private static final class Call<Req, Resp> extends Result implements RequestHelper<Req, Resp>
    {
        Req request;
        Class<Resp> type;
        Resp response;

        @Override
        public Req getRequest()
        {
            return request;
        }

        @Override
        public Resp parseResponse(String body)
        {
            // Parses with the Call's own response type, so one Call class serves every endpoint.
            return Webservice.fromJson(body, type);
        }

        @Override
        @SuppressWarnings("unchecked")
        Call<Req, Resp> await() throws InterruptedException
        {
            super.await();
            // The listener keeps the answer as Object, and the cast here is unchecked, so a wrong
            // type shows up only where the response is used.
            response = (Resp) answer;
            return this;
        }
    }
}
