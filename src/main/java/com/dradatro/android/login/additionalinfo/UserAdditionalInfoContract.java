/*
 * Groups the additional-info screen's three roles: a listener with accept and cancel callbacks,
 * the View interface that the proxy implements, and an abstract presenter over that View. The
 * presenter's input handlers, from weight and height edits to start and stop, are left to
 * subclasses.
 */
package com.dradatro.android.login.additionalinfo;

import mvp.BasePresenter;
import mvp.BaseView;

public interface UserAdditionalInfoContract {

    interface AdditionalInfoListener {

        void onAccept();

        void onCancel();
    }

    interface View extends BaseView {

        void setWeightValue(float weight, boolean metric);

        void setHeightValue(float height, boolean metric);

        void setDistanceValue(float distance, boolean metric);

        void setSpeedValue(float speed, boolean metric);

        void setUnitMetric(boolean isUnitMetric);

        void close();

        void hideKeyboard();

        void setLoading(boolean loading);

        void showError();

        void showMessage(String message);
    }

    abstract class AdditionalInfoPresenter extends BasePresenter<View> {

        /**
         * Passes View.class up, so BasePresenter receives the view interface's Class object along
         * with its generic type.
         */
        public AdditionalInfoPresenter() {
            super(View.class);
        }

        public abstract void onWeightChanged(float weight);

        public abstract void onHeightChanged(float height);

        public abstract void onSliderChanged(float sliderPosition);

        public abstract void onNext();

        public abstract void onBack();

        public abstract void onSkip();

        public abstract void onDone();

        public abstract void onStart();

        public abstract void onStop();
    }
}
