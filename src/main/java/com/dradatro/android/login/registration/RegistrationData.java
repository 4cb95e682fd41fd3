/*
 * Holds a registration form's values in public mutable fields and moves them across Android
 * Parcels. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * and CREATOR calls that constructor when a parcel is unpacked. The no-argument constructor, the
 * seven-argument constructor and fromUserData each build instances with only some fields set.
 */
package com.dradatro.android.login.registration;

import android.os.Parcel;
import android.os.Parcelable;

import at.dradatro.server.comm.resources.data.user.UserData;

public class RegistrationData implements Parcelable {
  /**
   * This is the factory Android looks up to rebuild the object. createFromParcel delegates to the
   * protected Parcel constructor, and newArray returns an array of nulls of the given size.
   */
  public static final Parcelable.Creator<RegistrationData> CREATOR
      = new Parcelable.Creator<RegistrationData>() {
    @Override
    public RegistrationData createFromParcel(Parcel source) {
      return new RegistrationData(source);
    }

    @Override
    public RegistrationData[] newArray(int size) {
      return new RegistrationData[size];
    }
  };
  public String firstName;
  public String lastName;
  public String email;
  public String password;
  public Long birthday;
  public String gender;
  /**
   * A primitive int, so an unset country is 0 rather than null. It is written with writeInt
   * instead of writeValue.
   */
  public int countryId;
  public String nickname;
  public Long userId;
  public String avatarUrl;
  public String locale;

  /**
   * Leaves every reference field null and countryId at 0, and callers assign fields directly.
   */
  public RegistrationData() {
  }

  /**
   * Sets password to null and stores the username argument in nickname. userId, avatarUrl and
   * locale stay null.
   */
  public RegistrationData(String firstName, String lastName, String email, Long birthday,
                          String gender, int countryId, String username) {
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.password = null;
    this.birthday = birthday;
    this.gender = gender;
    this.countryId = countryId;
    this.nickname = username;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. For example, if a field were
   * written after email but read after nickname, every value after it would land in the wrong
   * field.
   */
  protected RegistrationData(Parcel in) {
    this.firstName = in.readString();
    this.lastName = in.readString();
    this.email = in.readString();
    this.password = in.readString();
    // Birthday is boxed, so it goes through readValue with the Long class loader, and the cast
    // matches the Long that writeValue stored.
    this.birthday = (Long) in.readValue(Long.class.getClassLoader());
    this.gender = in.readString();
    this.countryId = in.readInt();
    this.nickname = in.readString();
    // writeValue and readValue keep null for these three fields, as for birthday.
    this.userId = (Long) in.readValue(Long.class.getClassLoader());
    this.avatarUrl = (String) in.readValue(String.class.getClassLoader());
    this.locale = (String) in.readValue(String.class.getClassLoader());
  }

  /**
   * Copies only gender and birthday from the server user data. All other fields keep their
   * defaults, with countryId at 0, and a null userData throws NullPointerException.
   */
  public static RegistrationData fromUserData(UserData userData) {
    RegistrationData fbRegData = new RegistrationData();
    fbRegData.gender = userData.getGender();
    fbRegData.birthday = userData.getBirthday();
    return fbRegData;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no field is a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeString accepts null, and readString returns it as null, so unset names, email,
    // password, gender or nickname survive the round trip.
    dest.writeString(this.firstName);
    dest.writeString(this.lastName);
    dest.writeString(this.email);
    dest.writeString(this.password);
    // a missing birthday stays null
    dest.writeValue(this.birthday);
    dest.writeString(this.gender);
    // countryId sits between gender and nickname in both the write order and the read order.
    dest.writeInt(this.countryId);
    dest.writeString(this.nickname);
    dest.writeValue(this.userId);
    dest.writeValue(this.avatarUrl);
    dest.writeValue(this.locale);
  }
}
