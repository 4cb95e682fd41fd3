/*
 * Declares the login screen's MVP contract. Presenter lists what a view may ask of or report to
 * its presenter, and View lists the UI operations a presenter can request. BaseView extends
 * BasePresenter typed on View. LoginContract$ViewViewProxy implements View, so each View method
 * added here needs a proxy method, which in the shown pattern dispatches its own command.
 */
package com.dradatro.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FractionRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.dradatro.android.login.registration.RegistrationData;

import app.drag.BasePresenter;
import app.drag.EventStream;
import app.drag.LoginStatus;
import app.drag.MvpView;
import app.drag.RegistrationEvent;
import app.drag.SocialLogin;
import app.drag.UserEvent;

public interface LoginContract {
    /**
     * Mixes lifecycle hooks (onStart, onStop, onDestroy, onSaveState, onRestoreState,
     * attachActivity, onActivityPaused), handlers for user input and results, and queries for
     * settings and state such as isGoogleLoginEnabled or isLoggedIn.
     */
    public static interface Presenter {

        @FractionRes int getHeaderFractionRes();

        @DrawableRes int getBackgroundRes();

        String getEmail();

        @ColorRes int getButtonColorRes();

        void onLoginResult(LoginStatus loginStatus);

        void onLoginButtonClicked();

        void onEmailEntered(String email);

        void onRegisterClicked();

        void onErrorCode(int errorCode);

        boolean isSmartLockEnabled();

        void onRegistered(RegistrationData registrationData);

        void onSocialLogin(SocialLogin.Provider socialLogin, String email, String token);

        /**
         * Takes a plain success flag alongside the request code, so callers reduce the activity
         * result to a boolean before calling this.
         */
        void onActivityResult(int requestCode, boolean success);

        String getStringById(int resId);

        boolean isGoogleLoginEnabled();

        boolean isFacebookLoginEnabled();

        void onStart();

        void onDestroy();

        EventStream<UserEvent> getUserObservable();

        EventStream<RegistrationEvent> getRegistrationObservable();

        void onRememberMeChanged(boolean remember);

        boolean isNetworkAvailable();

        boolean isPasswordVisible();

        /**
         * Marked NonNull, so this is only called when a saved Bundle exists.
         */
        void onRestoreState(@NonNull Bundle savedInstanceState);

        void onActivityPaused(Activity activity);

        void attachActivity(Activity activity);

        boolean isRegistrationAllowed();

        boolean isLoggedIn();

        void onStop();

        boolean isEmailValid();

        void onSaveState(Bundle outState);
    }

    /**
     * Extends MvpView; every method returns void, which lets the proxy replace each call with a
     * command object that is executed later.
     */
    public static interface View extends MvpView {
        void setHeaderImage(@DrawableRes int iconRes);

        void finishWithResult();

        void showLoginForm();

        void showRegistration();

        void showUpgradeDialog();

        void showBanner(@DrawableRes int titleRes, @ColorRes int messageRes, int iconRes, @StringRes int colorRes, @StringRes int tintRes);

        void hideProgress();

        void openIntent(Intent intent);

        void setButtonEnabled(boolean enabled);

        void clearErrors();

        void showAlert(@StringRes int titleRes, @StringRes int messageRes);

        void setLoading(boolean visible);

        void goBack();

        /**
         * Declared as varargs; the proxy overrides it with a String[] parameter, which Java treats
         * as the same signature.
         */
        void showAlertWithArgs(@StringRes int titleRes, @StringRes int messageRes, String... values);

        void showFieldError(String fieldName, @DrawableRes int error);

        void showRegistrationSuccess(RegistrationData registrationData);

        void setProgressVisible(boolean visible);

        void setSubmitEnabled(boolean b);

        void fillCredentials(String email, String providerToken);

        void hideKeyboard();

        void showLoginSuccess();

        void showLink(String url, String title);

        void setCheckBoxChecked(boolean checked);

        void showNetworkError();
    }

    /**
     * Extends BasePresenter typed on View and passes View.class to the BasePresenter constructor.
     */
    public static abstract class BaseView extends BasePresenter<View> {
        public BaseView() {
            super(View.class);
        }
    }
}
