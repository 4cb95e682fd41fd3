/*
 * Queues calls meant for the email login screen. Every EmailLoginContract.View method on this
 * proxy wraps its arguments in a small action and hands it to the inherited ViewProxy enqueue,
 * instead of calling a screen directly. When an action's apply runs, it casts the Object it gets
 * to EmailLoginContract.View and repeats the original call with the stored values. Every action
 * here reports priority 0 and returns false from isReplaceable.
 */
package com.dradatro.android.login.email;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

public class EmailLoginContract$ViewViewProxy extends ViewProxy implements EmailLoginContract.View {
   /**
    * Returns the proxy itself rather than any wrapped screen, so code that asks for the view gets
    * this queueing object.
    */
   @Override
   public final Object getView() {
      return this;
   }

   @Override
   public final void showLoginSuccess() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowLoginSuccessAction((byte)0));
   }

   /**
    * The two resource ids are stored in call order, and apply passes firstResId then secondResId
    * back. Swapping them here would swap the message and button arguments.
    */
   @Override
   public final void showErrorDialog(int firstResId, int secondResId) {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowErrorDialogAction(firstResId, secondResId, (byte)0));
   }

   @Override
   public final void showForgotPassword() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowForgotPasswordAction((byte)0));
   }

   @Override
   public final void showPasswordReset() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowPasswordResetAction((byte)0));
   }

   @Override
   public final void showLoginFailed() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowLoginFailedAction((byte)0));
   }

   @Override
   public final void showEmailInvalid() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowEmailInvalidAction((byte)0));
   }

   @Override
   public final void showSocialError() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowSocialErrorAction((byte)0));
   }

   @Override
   public final void showPasswordInvalid() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowPasswordInvalidAction((byte)0));
   }

   @Override
   public final void navigateToRegister() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.NavigateToRegisterAction((byte)0));
   }

   /**
    * Takes a resource id, not text. The int is stored unchanged and reaches the view's
    * showMessageRes only when apply runs.
    */
   @Override
   public final void showMessageRes(int messageResId) {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowMessageResAction(messageResId, (byte)0));
   }

   /**
    * Showing and hiding progress are separate non-replaceable actions, so a show followed by a
    * hide enqueues two actions rather than cancelling each other here.
    */
   @Override
   public final void showProgress() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.ShowProgressAction((byte)0));
   }

   @Override
   public final void hideProgress() {
      this.enqueue(new EmailLoginContract$ViewViewProxy.HideProgressAction((byte)0));
   }

   /**
    * Keeps the message resource id from one showMessageRes call; the field is final, so the value
    * applied is the one from that call.
    */
   static final class ShowMessageResAction implements ViewProxy.ViewAction {
      private final int messageResId;

      private ShowMessageResAction(int messageResId) {
         this.messageResId = messageResId;
      }

      /**
       * The byte is never stored or read. It gives the outer proxy a package-visible way in, as
       * every action in this file has, while the plain constructor stays private.
       */
      ShowMessageResAction(int messageResId, byte ignored) {
         this(messageResId);
      }

      /**
       * A view argument that isn't an EmailLoginContract.View makes the cast throw
       * ClassCastException; every apply here has the same cast.
       */
      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showMessageRes(this.messageResId);
      }

      /**
       * Returns false, as every action in this proxy does, for the replaceable flag declared by
       * ViewProxy.ViewAction.
       */
      @Override
      public final boolean isReplaceable() {
         return false;
      }

      /**
       * Returns zero for all twelve actions, so none outranks another by priority.
       */
      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class ShowSocialErrorAction implements ViewProxy.ViewAction {
      private ShowSocialErrorAction() {
      }

      ShowSocialErrorAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showSocialError();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class ShowForgotPasswordAction implements ViewProxy.ViewAction {
      private ShowForgotPasswordAction() {
      }

      ShowForgotPasswordAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showForgotPassword();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   /**
    * The only action here with two fields; both are final ints captured at construction.
    */
   static final class ShowErrorDialogAction implements ViewProxy.ViewAction {
      private final int firstResId;
      private final int secondResId;

      private ShowErrorDialogAction(int firstResId, int secondResId) {
         this.firstResId = firstResId;
         this.secondResId = secondResId;
      }

      ShowErrorDialogAction(int firstResId, int secondResId, byte ignored) {
         this(firstResId, secondResId);
      }

      /**
       * Hands the ids back in the order they were given, first then second, matching the
       * message-then-button order of the View method.
       */
      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showErrorDialog(this.firstResId, this.secondResId);
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class ShowPasswordInvalidAction implements ViewProxy.ViewAction {
      private ShowPasswordInvalidAction() {
      }

      ShowPasswordInvalidAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showPasswordInvalid();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   /**
    * Stateless, like HideProgressAction. The two share no state, so their combined effect depends
    * only on the order in which apply runs them.
    */
   static final class ShowProgressAction implements ViewProxy.ViewAction {
      private ShowProgressAction() {
      }

      ShowProgressAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showProgress();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class ShowPasswordResetAction implements ViewProxy.ViewAction {
      private ShowPasswordResetAction() {
      }

      ShowPasswordResetAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showPasswordReset();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class ShowLoginSuccessAction implements ViewProxy.ViewAction {
      private ShowLoginSuccessAction() {
      }

      ShowLoginSuccessAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showLoginSuccess();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   /**
    * Unlike the show actions, this one asks the view to navigate. It carries no arguments and is
    * queued like the rest.
    */
   static final class NavigateToRegisterAction implements ViewProxy.ViewAction {
      private NavigateToRegisterAction() {
      }

      NavigateToRegisterAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).navigateToRegister();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class ShowEmailInvalidAction implements ViewProxy.ViewAction {
      private ShowEmailInvalidAction() {
      }

      ShowEmailInvalidAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showEmailInvalid();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class HideProgressAction implements ViewProxy.ViewAction {
      private HideProgressAction() {
      }

      HideProgressAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).hideProgress();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   /**
    * The last of the stateless actions; its apply only calls showLoginFailed on the view it
    * receives.
    */
   static final class ShowLoginFailedAction implements ViewProxy.ViewAction {
      private ShowLoginFailedAction() {
      }

      ShowLoginFailedAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((EmailLoginContract.View)view).showLoginFailed();
      }

      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }
}
