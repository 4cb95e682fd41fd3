/*
 * Stands in for LoginContract.View. Each view call is wrapped in a ViewCommand that captures its
 * arguments, and that command is passed to the inherited dispatch. The command's execute later
 * replays the same call on whatever receiver it is given. Each command also reports isSticky and
 * getStickyType: thirteen are non-sticky with type 0 and six are sticky with type 0.
 * FinishWithResult, ShowLoginForm and ShowLink are sticky with type 1, and ShowRegistration and
 * GoBack are sticky with type 2.
 */
package com.dradatro.android.login;

import android.content.Intent;

import com.dradatro.android.login.registration.RegistrationData;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

/**
 * Every public method has the same shape: build the matching command from its arguments, then
 * dispatch it; none of them touches a real view directly.
 */
public class LoginContract$ViewViewProxy extends ViewProxy implements LoginContract.View {
	/**
	 * Returns the proxy itself, so the object handed out as the view is this command-building
	 * proxy.
	 */
	@Override
	public final Object getView() {
		return this;
	}

	@Override
	public final void hideProgress() {
		// The command is created before dispatch, so its arguments are captured at call time;
		// reference arguments are held as given, not copied.
		ViewCommand call = new HideProgress();
		dispatch(call);
	}

	@Override
	public final void finishWithResult() {
		ViewCommand call = new FinishWithResult();
		dispatch(call);
	}

	@Override
	public final void showLoginForm() {
		ViewCommand call = new ShowLoginForm();
		dispatch(call);
	}

	@Override
	public final void showRegistration() {
		ViewCommand call = new ShowRegistration();
		dispatch(call);
	}

	@Override
	public final void setHeaderImage(int iconRes) {
		ViewCommand call = new SetHeaderImage(iconRes);
		dispatch(call);
	}

	@Override
	public final void openIntent(Intent intent) {
		// The Intent is captured by reference, so changes to it before the command executes are
		// seen by the receiver.
		ViewCommand call = new OpenIntent(intent);
		dispatch(call);
	}

	@Override
	public final void setButtonEnabled(boolean enabled) {
		ViewCommand call = new SetButtonEnabled(enabled);
		dispatch(call);
	}

	@Override
	public final void clearErrors() {
		ViewCommand call = new ClearErrors();
		dispatch(call);
	}

	@Override
	public final void showAlert(int titleRes, int messageRes) {
		ViewCommand call = new ShowAlert(titleRes, messageRes);
		dispatch(call);
	}

	/**
	 * Overrides the varargs interface method with an array parameter, and the array is passed into
	 * the command unchanged.
	 */
	@Override
	public final void showAlertWithArgs(int titleRes, int messageRes, String[] values) {
		ViewCommand call = new ShowAlertWithArgs(titleRes, messageRes, values);
		dispatch(call);
	}

	@Override
	public final void showFieldError(String fieldName, int error) {
		ViewCommand call = new ShowFieldError(fieldName, error);
		dispatch(call);
	}

	@Override
	public final void setLoading(boolean loading) {
		ViewCommand call = new SetLoading(loading);
		dispatch(call);
	}

	@Override
	public final void goBack() {
		ViewCommand call = new GoBack();
		dispatch(call);
	}

	@Override
	public final void showBanner(int titleRes, int messageRes, int iconRes, int colorRes, int tintRes) {
		// The five ids are stored and later replayed in the order received, with no checks on
		// them.
		ViewCommand call = new ShowBanner(titleRes, messageRes, iconRes, colorRes, tintRes);
		dispatch(call);
	}

	@Override
	public final void showRegistrationSuccess(RegistrationData registrationData) {
		ViewCommand call = new ShowRegistrationSuccess(registrationData);
		dispatch(call);
	}

	@Override
	public final void setProgressVisible(boolean visible) {
		ViewCommand call = new SetProgressVisible(visible);
		dispatch(call);
	}

	@Override
	public final void fillCredentials(String email, String providerToken) {
		ViewCommand call = new FillCredentials(email, providerToken);
		dispatch(call);
	}

	@Override
	public final void setSubmitEnabled(boolean b) {
		ViewCommand call = new SetSubmitEnabled(b);
		dispatch(call);
	}

	@Override
	public final void hideKeyboard() {
		ViewCommand call = new HideKeyboard();
		dispatch(call);
	}

	@Override
	public final void showLoginSuccess() {
		ViewCommand call = new ShowLoginSuccess();
		dispatch(call);
	}

	@Override
	public final void showLink(String url, String title) {
		ViewCommand call = new ShowLink(url, title);
		dispatch(call);
	}

	@Override
	public final void setCheckBoxChecked(boolean checked) {
		ViewCommand call = new SetCheckBoxChecked(checked);
		dispatch(call);
	}

	@Override
	public final void showNetworkError() {
		ViewCommand call = new ShowNetworkError();
		dispatch(call);
	}

	@Override
	public final void showUpgradeDialog() {
		ViewCommand call = new ShowUpgradeDialog();
		dispatch(call);
	}

	/**
	 * Non-sticky, type 0, no arguments.
	 */
	static final class HideProgress implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			// Every command casts like this; any receiver that is not a LoginContract.View makes
			// execute throw ClassCastException.
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.hideProgress();
		}
	}

	/**
	 * Sticky with type 1, a type it shares with ShowLoginForm and ShowLink.
	 */
	static final class FinishWithResult implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 1;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.finishWithResult();
		}
	}

	/**
	 * Sticky with type 1, like FinishWithResult and ShowLink, and carries no arguments.
	 */
	static final class ShowLoginForm implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 1;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showLoginForm();
		}
	}

	/**
	 * Sticky with type 2, a type shared only with GoBack.
	 */
	static final class ShowRegistration implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 2;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showRegistration();
		}
	}

	/**
	 * Holds the icon id exactly as passed; non-sticky, type 0.
	 */
	static final class SetHeaderImage implements ViewCommand {
		private final int iconResOne;

		private SetHeaderImage(int iconRes) {
			iconResOne = iconRes;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.setHeaderImage(iconResOne);
		}
	}

	/**
	 * Keeps the caller's Intent reference in intentOne; non-sticky, type 0.
	 */
	static final class OpenIntent implements ViewCommand {
		private final Intent intentOne;

		private OpenIntent(Intent intent) {
			intentOne = intent;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.openIntent(intentOne);
		}
	}

	/**
	 * Sticky with type 0, unlike SetSubmitEnabled, which also carries a single boolean but is
	 * non-sticky.
	 */
	static final class SetButtonEnabled implements ViewCommand {
		private final boolean enabledOne;

		private SetButtonEnabled(boolean enabled) {
			enabledOne = enabled;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.setButtonEnabled(enabledOne);
		}
	}

	/**
	 * Non-sticky, type 0, no arguments.
	 */
	static final class ClearErrors implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.clearErrors();
		}
	}

	/**
	 * Captures two string resource ids and replays them as title, then message; non-sticky.
	 */
	static final class ShowAlert implements ViewCommand {
		private final int titleResOne;
		private final int messageResOne;

		private ShowAlert(int titleRes, int messageRes) {
			titleResOne = titleRes;
			messageResOne = messageRes;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showAlert(titleResOne, messageResOne);
		}
	}

	/**
	 * Stores the values array itself, so later writes to the caller's array change what the
	 * receiver gets; a null array is passed on as null.
	 */
	static final class ShowAlertWithArgs implements ViewCommand {
		private final int titleResThree;
		private final int messageResThree;
		private final String[] valuesThree;

		private ShowAlertWithArgs(int titleRes, int messageRes, String[] values) {
			titleResThree = titleRes;
			messageResThree = messageRes;
			valuesThree = values;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showAlertWithArgs(titleResThree, messageResThree, valuesThree);
		}
	}

	/**
	 * Pairs a field name with an error id and replays them in that order; non-sticky.
	 */
	static final class ShowFieldError implements ViewCommand {
		private final String fieldNameTwo;
		private final int errorTwo;

		private ShowFieldError(String fieldName, int error) {
			fieldNameTwo = fieldName;
			errorTwo = error;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showFieldError(fieldNameTwo, errorTwo);
		}
	}

	/**
	 * Sticky with type 0; visibleOne holds the flag passed to setLoading.
	 */
	static final class SetLoading implements ViewCommand {
		private final boolean visibleOne;

		private SetLoading(boolean visible) {
			visibleOne = visible;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.setLoading(visibleOne);
		}
	}

	/**
	 * Sticky with type 2, like ShowRegistration, and carries no arguments.
	 */
	static final class GoBack implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 2;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.goBack();
		}
	}

	/**
	 * Holds the five ids in parameter order and passes them back in the same order; sticky with
	 * type 0.
	 */
	static final class ShowBanner implements ViewCommand {
		private final int titleResFive;
		private final int messageResFive;
		private final int iconResFive;
		private final int colorResFive;
		private final int tintResFive;

		private ShowBanner(int titleRes, int messageRes, int iconRes, int colorRes, int tintRes) {
			titleResFive = titleRes;
			messageResFive = messageRes;
			iconResFive = iconRes;
			colorResFive = colorRes;
			tintResFive = tintRes;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showBanner(titleResFive, messageResFive, iconResFive, colorResFive, tintResFive);
		}
	}

	/**
	 * Keeps the RegistrationData reference as given; non-sticky, type 0.
	 */
	static final class ShowRegistrationSuccess implements ViewCommand {
		private final RegistrationData registrationDataOne;

		private ShowRegistrationSuccess(RegistrationData registrationData) {
			registrationDataOne = registrationData;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showRegistrationSuccess(registrationDataOne);
		}
	}

	/**
	 * Sticky with type 0, whereas HideProgress is non-sticky.
	 */
	static final class SetProgressVisible implements ViewCommand {
		private final boolean visibleTwo;

		private SetProgressVisible(boolean visible) {
			visibleTwo = visible;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.setProgressVisible(visibleTwo);
		}
	}

	/**
	 * Holds the email and provider token strings and replays them in that order; non-sticky, type
	 * 0.
	 */
	static final class FillCredentials implements ViewCommand {
		private final String emailTwo;
		private final String providerTokenTwo;

		private FillCredentials(String email, String providerToken) {
			emailTwo = email;
			providerTokenTwo = providerToken;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.fillCredentials(emailTwo, providerTokenTwo);
		}
	}

	/**
	 * Non-sticky, type 0; bTwo is the flag passed to setSubmitEnabled.
	 */
	static final class SetSubmitEnabled implements ViewCommand {
		private final boolean bTwo;

		private SetSubmitEnabled(boolean b) {
			bTwo = b;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.setSubmitEnabled(bTwo);
		}
	}

	/**
	 * Non-sticky, type 0, no arguments.
	 */
	static final class HideKeyboard implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.hideKeyboard();
		}
	}

	/**
	 * Sticky with type 0, unlike ShowRegistrationSuccess, which is non-sticky.
	 */
	static final class ShowLoginSuccess implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showLoginSuccess();
		}
	}

	/**
	 * Sticky with type 1; holds the url and title and replays them in that order.
	 */
	static final class ShowLink implements ViewCommand {
		private final String urlThree;
		private final String titleThree;

		private ShowLink(String url, String title) {
			urlThree = url;
			titleThree = title;
		}

		@Override
		public final int getStickyType() {
			return 1;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showLink(urlThree, titleThree);
		}
	}

	/**
	 * Sticky with type 0; checkedTwo is the flag passed to setCheckBoxChecked.
	 */
	static final class SetCheckBoxChecked implements ViewCommand {
		private final boolean checkedTwo;

		private SetCheckBoxChecked(boolean checked) {
			checkedTwo = checked;
		}

		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return true;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.setCheckBoxChecked(checkedTwo);
		}
	}

	/**
	 * Non-sticky, type 0, no arguments.
	 */
	static final class ShowNetworkError implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showNetworkError();
		}
	}

	/**
	 * Non-sticky, type 0, no arguments.
	 */
	static final class ShowUpgradeDialog implements ViewCommand {
		@Override
		public final int getStickyType() {
			return 0;
		}

		@Override
		public final boolean isSticky() {
			return false;
		}

		@Override
		public final void execute(Object receiver) {
			LoginContract.View typedReceiver = (LoginContract.View) receiver;
			typedReceiver.showUpgradeDialog();
		}
	}
}
