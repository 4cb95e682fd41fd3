/*
 * Declares the email login screen's contract: a View made of screen feedback methods and an
 * abstract presenter typed to it.
 */
package com.dradatro.android.login.email;

import android.support.annotation.StringRes;

import mvp.BasePresenter;
import mvp.BaseView;

public interface EmailLoginContract {

    abstract class EmailLoginPresenter extends BasePresenter<View> {

        public EmailLoginPresenter() {
            super(View.class);
        }
    }

    interface View extends BaseView {

        void showEmailInvalid();

        void showPasswordInvalid();

        void showErrorDialog(@StringRes int message, @StringRes int button);

        void showLoginFailed();

        void showLoginSuccess();

        void showSocialError();

        void showForgotPassword();

        void showPasswordReset();

        void showMessageRes(@StringRes int message);

        void showProgress();

        void hideProgress();

        void navigateToRegister();
    }
}
