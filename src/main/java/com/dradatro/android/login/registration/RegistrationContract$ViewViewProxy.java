/*
 * Implements the registration View as a proxy that never touches the UI itself. Each View method
 * packs its call and arguments into a small ViewAction object and passes it to dispatch, which is
 * inherited from ViewProxy. Later, the action replays the same call on whatever object is given to
 * its execute method, after casting that object to RegistrationContract.View. Each action also
 * reports isRetained, which is true for some actions and false for others. Each action has a
 * getType, and in every class here it evaluates to 0. Arguments are stored in final fields when
 * the call is made, so a replay uses the values from that original call.
 */
package com.dradatro.android.login.registration;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

public class RegistrationContract$ViewViewProxy extends ViewProxy implements RegistrationContract.View {
  /**
   * Returns the proxy itself rather than a wrapped view, so a caller that gets the view and calls
   * View methods on it goes through dispatch again.
   */
  @Override
  public final Object getView() {
    return this;
  }

  /**
   * Every method below follows the same pattern: build the matching action with the call's
   * arguments plus a 0 byte, then hand it to dispatch. Nothing is returned.
   */
  @Override
  public final void showProgress() {
    dispatch(new ShowProgressAction((byte) 0));
  }

  @Override
  public final void hideProgress() {
    dispatch(new HideProgressAction((byte) 0));
  }

  @Override
  public final void showNetworkError() {
    dispatch(new ShowNetworkErrorAction((byte) 0));
  }

  @Override
  public final void setProgressVisible(boolean visible) {
    dispatch(new SetProgressVisibleAction (visible, (byte) 0));
  }

  @Override
  public final void showTermsDialog() {
    dispatch(new ShowTermsDialogAction((byte) 0));
  }

  @Override
  public final void showData(RegistrationData data) {
    dispatch(new ShowDataAction(data, (byte) 0));
  }

  @Override
  public final void setSubmitEnabled(boolean enabled) {
    dispatch(new SetSubmitEnabledAction (enabled, (byte) 0));
  }

  @Override
  public final void showNextScreen() {
    dispatch(new ShowNextScreenAction((byte) 0));
  }

  @Override
  public final void setPasswordVisible(boolean visible) {
    dispatch(new SetPasswordVisibleAction (visible, (byte) 0));
  }

  @Override
  public final void showInvalidInput() {
    dispatch(new ShowInvalidInputAction((byte) 0));
  }

  /**
   * Both resource IDs are copied into the action as plain ints and later passed to showErrorDialog
   * in the same order, title first.
   */
  @Override
  public final void showErrorDialog(int titleRes, int messageRes) {
    dispatch(new ShowErrorDialogAction (titleRes, messageRes, (byte) 0));
  }

  @Override
  public final void fillForm(RegistrationData data) {
    dispatch(new FillFormAction (data, (byte) 0));
  }

  @Override
  public final void setNewsletterChecked(boolean checked) {
    dispatch(new SetNewsletterCheckedAction (checked, (byte) 0));
  }

  /**
   * Both strings are stored by reference, and a null title or message is forwarded as null.
   */
  @Override
  public final void showMessage(String title, String message) {
    dispatch(new ShowMessageAction (title, message, (byte) 0));
  }

  @Override
  public final void setEmailValid(boolean valid) {
    dispatch(new SetEmailValidAction (valid, (byte) 0));
  }

  @Override
  public final void dismissDialog() {
    dispatch(new DismissDialogAction((byte) 0));
  }

  @Override
  public final void setTermsAccepted(boolean accepted) {
    dispatch(new SetTermsAcceptedAction (accepted, (byte) 0));
  }

  @Override
  public final void finishRegistration() {
    dispatch(new FinishRegistrationAction((byte) 0));
  }

  @Override
  public final void setGenderEnabled(boolean enabled) {
    dispatch(new SetGenderEnabledAction (enabled, (byte) 0));
  }

  @Override
  public final void showSuccessMessage() {
    dispatch(new ShowSuccessMessageAction((byte) 0));
  }

  @Override
  public final void setEditable(boolean editable) {
    dispatch(new SetEditableAction (editable, (byte) 0));
  }

  /**
   * Holds the RegistrationData reference given to fillForm. The object is not copied, so changes
   * made to it before execute runs show up in the replay.
   */
  static final class FillFormAction implements ViewAction {
    private final RegistrationData data;

    private FillFormAction(RegistrationData data) {
      this.data = data;
    }

    /**
     * The byte argument is ignored. It only selects this package-visible constructor, which
     * delegates to the private one, and the proxy always passes 0.
     */
    FillFormAction(RegistrationData data, byte b) {
      this(data);
    }

    /**
     * execute casts its target to RegistrationContract.View, so passing any other object throws
     * ClassCastException. The same applies to every action here.
     */
    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).fillForm(data);
    }

    /**
     * Reports false, unlike ShowDataAction, which carries the same kind of RegistrationData
     * payload and reports true.
     */
    @Override
    public final boolean isRetained() {
      return false;
    }

    /**
     * (byte) 0x01 & (byte) 0 is 1 & 0, which is 0. That is the same type value every action in
     * this file returns.
     */
    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Carries no arguments and replays dismissDialog. It is one of the actions that reports itself
   * as retained.
   */
  static final class DismissDialogAction implements ViewAction {
    private DismissDialogAction() {
    }

    DismissDialogAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).dismissDialog();
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Captures both string resource IDs at construction. execute passes titleRes then messageRes,
   * matching the order in the View signature.
   */
  static final class ShowErrorDialogAction implements ViewAction {
    private final int titleRes;

    private final int messageRes;

    private ShowErrorDialogAction(int titleRes, int messageRes) {
      this.titleRes = titleRes;
      this.messageRes = messageRes;
    }

    ShowErrorDialogAction(int titleRes, int messageRes, byte b) {
      this(titleRes, messageRes);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showErrorDialog(titleRes, messageRes);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Captures the flag from setSubmitEnabled. A true call and a false call produce separate
   * actions, each replaying its own value, and neither is retained.
   */
  static final class SetSubmitEnabledAction implements ViewAction {
    private final boolean enabled;

    private SetSubmitEnabledAction(boolean enabled) {
      this.enabled = enabled;
    }

    SetSubmitEnabledAction(boolean enabled, byte b) {
      this(enabled);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setSubmitEnabled(enabled);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * A flag-based counterpart to ShowProgressAction and HideProgressAction, but unlike those two it
   * reports false from isRetained.
   */
  static final class SetProgressVisibleAction implements ViewAction {
    private final boolean visible;

    private SetProgressVisibleAction(boolean visible) {
      this.visible = visible;
    }

    SetProgressVisibleAction(boolean visible, byte b) {
      this(visible);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setProgressVisible(visible);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Replays setNewsletterChecked with the stored flag and is not retained.
   */
  static final class SetNewsletterCheckedAction implements ViewAction {
    private final boolean checked;

    private SetNewsletterCheckedAction(boolean checked) {
      this.checked = checked;
    }

    SetNewsletterCheckedAction(boolean checked, byte b) {
      this(checked);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setNewsletterChecked(checked);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * A no-argument action that calls showInvalidInput on execute and reports itself as retained.
   */
  static final class ShowInvalidInputAction implements ViewAction {
    private ShowInvalidInputAction() {
    }

    ShowInvalidInputAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showInvalidInput();
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Retained just like ShowProgressAction, so both halves of a show/hide progress pair report the
   * same isRetained value.
   */
  static final class HideProgressAction implements ViewAction {
    private HideProgressAction() {
    }

    HideProgressAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).hideProgress();
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Keeps the RegistrationData reference passed to showData without copying it, and reports itself
   * as retained.
   */
  static final class ShowDataAction implements ViewAction {
    private final RegistrationData data;

    private ShowDataAction(RegistrationData data) {
      this.data = data;
    }

    ShowDataAction(RegistrationData data, byte b) {
      this(data);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showData(data);
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * A no-argument action that replays showNetworkError and is retained.
   */
  static final class ShowNetworkErrorAction implements ViewAction {
    private ShowNetworkErrorAction() {
    }

    ShowNetworkErrorAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showNetworkError();
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Stores the validity flag, and execute forwards it unchanged to setEmailValid. It is not
   * retained.
   */
  static final class SetEmailValidAction implements ViewAction {
    private final boolean valid;

    private SetEmailValidAction(boolean valid) {
      this.valid = valid;
    }

    SetEmailValidAction(boolean valid, byte b) {
      this(valid);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setEmailValid(valid);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Not retained. Its getType returns (byte) 0 directly, which is the same 0 the masked expression
   * in the other actions yields.
   */
  static final class ShowTermsDialogAction implements ViewAction {
    private ShowTermsDialogAction() {
    }

    ShowTermsDialogAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showTermsDialog();
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0;
    }
  }

  /**
   * Retained, and like ShowTermsDialogAction it returns (byte) 0 directly from getType.
   */
  static final class ShowSuccessMessageAction implements ViewAction {
    private ShowSuccessMessageAction() {
    }

    ShowSuccessMessageAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showSuccessMessage();
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0;
    }
  }

  /**
   * Carries a free-form title and message rather than resource IDs, and it is not retained, the
   * same as ShowErrorDialogAction.
   */
  static final class ShowMessageAction implements ViewAction {
    private final String title;

    private final String message;

    private ShowMessageAction(String title, String message) {
      this.title = title;
      this.message = message;
    }

    ShowMessageAction(String title, String message, byte b) {
      this(title, message);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showMessage(title, message);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Stores the editable flag and replays setEditable with it. It is not retained.
   */
  static final class SetEditableAction implements ViewAction {
    private final boolean editable;

    private SetEditableAction(boolean editable) {
      this.editable = editable;
    }

    SetEditableAction(boolean editable, byte b) {
      this(editable);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setEditable(editable);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Stores the acceptance flag and replays setTermsAccepted with it. It is not retained.
   */
  static final class SetTermsAcceptedAction implements ViewAction {
    private final boolean accepted;

    private SetTermsAcceptedAction(boolean accepted) {
      this.accepted = accepted;
    }

    SetTermsAcceptedAction(boolean accepted, byte b) {
      this(accepted);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setTermsAccepted(accepted);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * The only action here that carries a boolean and reports true from isRetained. Every other flag
   * action reports false.
   */
  static final class SetGenderEnabledAction implements ViewAction {
    private final boolean enabled;

    private SetGenderEnabledAction(boolean enabled) {
      this.enabled = enabled;
    }

    SetGenderEnabledAction(boolean enabled, byte b) {
      this(enabled);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setGenderEnabled(enabled);
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Not retained, whereas FinishRegistrationAction, the other navigation-style action, is.
   */
  static final class ShowNextScreenAction implements ViewAction {
    private ShowNextScreenAction() {
    }

    ShowNextScreenAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showNextScreen();
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Stores the visibility flag for setPasswordVisible and is not retained.
   */
  static final class SetPasswordVisibleAction implements ViewAction {
    private final boolean visible;

    private SetPasswordVisibleAction(boolean visible) {
      this.visible = visible;
    }

    SetPasswordVisibleAction(boolean visible, byte b) {
      this(visible);
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).setPasswordVisible(visible);
    }

    @Override
    public final boolean isRetained() {
      return false;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * A no-argument action that replays finishRegistration and reports itself as retained.
   */
  static final class FinishRegistrationAction implements ViewAction {
    private FinishRegistrationAction() {
    }

    FinishRegistrationAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).finishRegistration();
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return (byte) 0x01 & (byte) 0;
    }
  }

  /**
   * Retained, and its getType returns the literal 0.
   */
  static final class ShowProgressAction implements ViewAction {
    private ShowProgressAction() {
    }

    ShowProgressAction(byte b) {
      this();
    }

    @Override
    public final void execute(Object v) {
      ((RegistrationContract.View) v).showProgress();
    }

    @Override
    public final boolean isRetained() {
      return true;
    }

    @Override
    public final int getType() {
      return 0;
    }
  }
}
