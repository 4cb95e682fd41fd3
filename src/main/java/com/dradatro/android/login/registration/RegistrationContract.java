/*
 * Declares the registration screen's contract. It contains the View calls a presenter uses to
 * drive the form, and a RegistrationPresenter interface for validating fields, holding form data,
 * submitting and exposing a state stream. It also contains an abstract base that binds
 * BasePresenter to that View type.
 */
package com.dradatro.android.login.registration;

import android.support.annotation.StringRes;

import common.BasePresenter;
import common.BaseView;
import common.EventStream;
import common.StateEvent;

public interface RegistrationContract {
  /**
   * Passes View.class to BasePresenter's constructor, so each subclass inherits the View type
   * token without supplying it.
   */
  abstract class ViewBase extends BasePresenter<View> {
    public ViewBase() {
      super(View.class);
    }
  }

  interface View extends BaseView {
    void showProgress();

    void hideProgress();

    void showNetworkError();

    void setProgressVisible(boolean visible);

    void setGenderEnabled(boolean enabled);

    void setEditable(boolean editable);

    void showInvalidInput();

    void setSubmitEnabled(boolean enabled);

    void showErrorDialog(@StringRes int titleRes, @StringRes int messageRes);

    void setEmailValid(boolean valid);

    void setPasswordVisible(boolean passwordVisible);

    void setNewsletterChecked(boolean newsletterChecked);

    void setTermsAccepted(boolean termsAccepted);

    void showData(RegistrationData data);

    void fillForm(RegistrationData registrationData);

    void showSuccessMessage();

    void showTermsDialog();

    void finishRegistration();

    void showNextScreen();

    void showMessage(String title, String message);

    void dismissDialog();
  }

  interface RegistrationPresenter {
    void reset();

    void setData(RegistrationData registrationData);

    RegistrationData getRegistrationData();

    RegistrationData getFormData();

    void clearErrors();

    boolean isValidName(String firstName);

    boolean isValidNickname(String nickName);

    boolean isValidEmail(String email);

    boolean isValidPassword(String password);

    /**
     * Takes a boxed Long, so implementations have to accept a null birthday, which
     * RegistrationData allows.
     */
    boolean isValidBirthday(Long birthday);

    boolean isFormComplete();

    boolean isValid();

    /**
     * Accepts any CharSequence, such as editable field text, unlike the String-based checks above
     * it.
     */
    boolean isValidUsername(CharSequence username);

    void submit();

    EventStream<StateEvent> getStateStream();
  }
}
