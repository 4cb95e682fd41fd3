/*
 * Mutable Parcelable options object with public fields; the no-argument constructor leaves them
 * null and false. The Parcel constructor reads the fields in the order writeToParcel writes them:
 * the id string first, then the flag as one byte.
 */
package com.dradatro.android.friends;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the friends screen opens: the user to highlight (null for none) and whether it syncs the
 * friends when shown.
 */
public class FriendsConfiguration implements Parcelable {

    public String userIdToHighlight;
    public boolean syncFriendsWhenShown;

    public FriendsConfiguration() {
    }

    protected FriendsConfiguration(Parcel in) {
        userIdToHighlight = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        syncFriendsWhenShown = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userIdToHighlight);
        dest.writeByte((byte) (syncFriendsWhenShown ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FriendsConfiguration> CREATOR = new Creator<FriendsConfiguration>() {
        @Override
        public FriendsConfiguration createFromParcel(Parcel in) {
            return new FriendsConfiguration(in);
        }

        @Override
        public FriendsConfiguration[] newArray(int size) {
            return new FriendsConfiguration[size];
        }
    };
}
