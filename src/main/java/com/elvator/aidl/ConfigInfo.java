/*
 * An empty Parcelable: writeToParcel adds nothing, createFromParcel ignores its Parcel and returns
 * a new ConfigInfo, and newArray just allocates the typed array it is asked for.
 */
package com.elvator.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable type of PhoneService's signature.
 */
public class ConfigInfo implements Parcelable {
	public static final Parcelable.Creator<ConfigInfo> CREATOR = new Parcelable.Creator<ConfigInfo>() {
		@Override
		public ConfigInfo createFromParcel(Parcel in) {
			return new ConfigInfo();
		}

		@Override
		public ConfigInfo[] newArray(int size) {
			return new ConfigInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
