/*
 * Stands in for the additional-info screen's View. Each View method called on this proxy builds a
 * small action object holding the call's arguments and passes it to the enqueue method inherited
 * from ViewProxy, instead of touching a real screen. When an action's apply runs, it casts the
 * Object it receives to UserAdditionalInfoContract.View and repeats the same call with the stored
 * values. Every action reports priority 0, and only the weight and distance actions report
 * themselves as replaceable.
 */
package com.dradatro.android.login.additionalinfo;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

public class UserAdditionalInfoContract$ViewViewProxy extends ViewProxy implements UserAdditionalInfoContract.View {
   /**
    * Returns the proxy itself, so a caller asking for the view gets this queueing object rather
    * than any wrapped screen.
    */
   @Override
   public final Object getView() {
      return this;
   }

   /**
    * The float and boolean are copied into final fields of the action now, so a later change by
    * the caller cannot alter what apply passes. The boolean goes through unchanged.
    */
   @Override
   public final void setWeightValue(float weight, boolean animated) {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.SetWeightValueAction(weight, animated, (byte)0));
   }

   @Override
   public final void setHeightValue(float height, boolean animated) {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.SetHeightValueAction(height, animated, (byte)0));
   }

   @Override
   public final void setDistanceValue(float distance, boolean animated) {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.SetDistanceValueAction(distance, animated, (byte)0));
   }

   @Override
   public final void setSpeedValue(float speed, boolean animated) {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.SetSpeedValueAction(speed, animated, (byte)0));
   }

   @Override
   public final void setUnitMetric(boolean unitMetric) {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.SetUnitMetricAction(unitMetric, (byte)0));
   }

   /**
    * Close carries no data, and each call yields a fresh action, so two close calls enqueue two
    * actions.
    */
   @Override
   public final void close() {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.CloseAction((byte)0));
   }

   @Override
   public final void hideKeyboard() {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.HideKeyboardAction((byte)0));
   }

   @Override
   public final void setLoading(boolean loading) {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.SetLoadingAction(loading, (byte)0));
   }

   @Override
   public final void showError() {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.ShowErrorAction((byte)0));
   }

   /**
    * A null message is neither checked nor replaced here; it is stored and later handed to
    * showMessage as is.
    */
   @Override
   public final void showMessage(String message) {
      this.enqueue(new UserAdditionalInfoContract$ViewViewProxy.ShowMessageAction(message, (byte)0));
   }

   static final class ShowMessageAction implements ViewProxy.ViewAction {
      private final String message;

      private ShowMessageAction(String message) {
         this.message = message;
      }

      /**
       * The byte is never stored or read. It only selects this package-visible constructor, which
       * lets the outer proxy build the action while the constructor without it stays private.
       */
      ShowMessageAction(String message, byte ignored) {
         this(message);
      }

      /**
       * Throws ClassCastException if the object passed in is not a
       * UserAdditionalInfoContract.View; every apply in this file uses the same cast.
       */
      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).showMessage(this.message);
      }

      /**
       * Returning false declares this action non-replaceable under the ViewProxy.ViewAction
       * contract, as most actions here do.
       */
      @Override
      public final boolean isReplaceable() {
         return false;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   static final class ShowErrorAction implements ViewProxy.ViewAction {
      private ShowErrorAction() {
      }

      ShowErrorAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).showError();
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
    * Only the loading flag is kept, so setLoading(true) and setLoading(false) each enqueue a
    * separate non-replaceable action.
    */
   static final class SetLoadingAction implements ViewProxy.ViewAction {
      private final boolean loading;

      private SetLoadingAction(boolean loading) {
         this.loading = loading;
      }

      SetLoadingAction(boolean loading, byte ignored) {
         this(loading);
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).setLoading(this.loading);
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

   static final class HideKeyboardAction implements ViewProxy.ViewAction {
      private HideKeyboardAction() {
      }

      HideKeyboardAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).hideKeyboard();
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

   static final class CloseAction implements ViewProxy.ViewAction {
      private CloseAction() {
      }

      CloseAction(byte ignored) {
         this();
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).close();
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

   static final class SetUnitMetricAction implements ViewProxy.ViewAction {
      private final boolean unitMetric;

      private SetUnitMetricAction(boolean unitMetric) {
         this.unitMetric = unitMetric;
      }

      SetUnitMetricAction(boolean unitMetric, byte ignored) {
         this(unitMetric);
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).setUnitMetric(this.unitMetric);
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
    * Holds the speed and boolean from one setSpeedValue call. Unlike the distance and weight
    * actions, it reports itself as non-replaceable.
    */
   static final class SetSpeedValueAction implements ViewProxy.ViewAction {
      private final boolean animated;
      private final float speed;

      private SetSpeedValueAction(float speed, boolean animated) {
         this.speed = speed;
         this.animated = animated;
      }

      SetSpeedValueAction(float speed, boolean animated, byte ignored) {
         this(speed, animated);
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).setSpeedValue(this.speed, this.animated);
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
    * Same shape as the speed action, but isReplaceable returns true; it is one of only two actions
    * in this proxy that do.
    */
   static final class SetDistanceValueAction implements ViewProxy.ViewAction {
      private final boolean animated;
      private final float distance;

      private SetDistanceValueAction(float distance, boolean animated) {
         this.distance = distance;
         this.animated = animated;
      }

      SetDistanceValueAction(float distance, boolean animated, byte ignored) {
         this(distance, animated);
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).setDistanceValue(this.distance, this.animated);
      }

      /**
       * Returning true is the only difference from SetSpeedValueAction and SetHeightValueAction.
       * What happens to a queued replaceable action is decided by ViewProxy.
       */
      @Override
      public final boolean isReplaceable() {
         return true;
      }

      @Override
      public final int getPriority() {
         return 0;
      }
   }

   /**
    * Height is stored like weight but returns false from isReplaceable, so height and weight
    * actions answer the ViewProxy flags differently.
    */
   static final class SetHeightValueAction implements ViewProxy.ViewAction {
      private final boolean animated;
      private final float height;

      private SetHeightValueAction(float height, boolean animated) {
         this.height = height;
         this.animated = animated;
      }

      SetHeightValueAction(float height, boolean animated, byte ignored) {
         this(height, animated);
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).setHeightValue(this.height, this.animated);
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

   static final class SetWeightValueAction implements ViewProxy.ViewAction {
      private final boolean animated;
      private final float weight;

      private SetWeightValueAction(float weight, boolean animated) {
         this.weight = weight;
         this.animated = animated;
      }

      SetWeightValueAction(float weight, boolean animated, byte ignored) {
         this(weight, animated);
      }

      @Override
      public final void apply(Object view) {
         ((UserAdditionalInfoContract.View)view).setWeightValue(this.weight, this.animated);
      }

      /**
       * Returns true, matching only SetDistanceValueAction; every other action in this proxy
       * returns false.
       */
      @Override
      public final boolean isReplaceable() {
         return true;
      }

      /**
       * Returns zero, like every getPriority in this proxy, so no action here ranks above another
       * by priority.
       */
      @Override
      public final int getPriority() {
         return 0;
      }
   }
}
