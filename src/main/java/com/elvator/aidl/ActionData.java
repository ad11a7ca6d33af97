/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a new empty instance
 * without reading the parcel, so a parcel carries the type alone.
 */
package com.elvator.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable type of PhoneService's signature.
 */
public class ActionData implements Parcelable {
	public static final Parcelable.Creator<ActionData> CREATOR = new Parcelable.Creator<ActionData>() {
		@Override
		public ActionData createFromParcel(Parcel in) {
			return new ActionData();
		}

		@Override
		public ActionData[] newArray(int size) {
			return new ActionData[size];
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
