/*
 * Same empty Parcelable shape: nothing is written or read, every unparcelled TaskInfo is a new
 * blank instance, and describeContents reports no file descriptors.
 */
package com.elvator.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable type of PhoneService's signature.
 */
public class TaskInfo implements Parcelable {
	public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
		@Override
		public TaskInfo createFromParcel(Parcel in) {
			return new TaskInfo();
		}

		@Override
		public TaskInfo[] newArray(int size) {
			return new TaskInfo[size];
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
