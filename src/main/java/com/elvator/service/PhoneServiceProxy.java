/*
 * A client-side PhoneService that sends every call over an IBinder. Each method gets a request
 * parcel that starts with the interface token, writes its arguments in parameter order, and sends
 * them with the method's fixed transaction code. transact always recycles the request and, on
 * success, hands the reply to the caller. Void methods recycle that reply at once, while
 * readString and readInt take one value out of it and then recycle it. The parcel carries no field
 * names, so codes, argument order and types must match the receiving stub exactly.
 */
package com.elvator.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.elvator.aidl.ActionData;
import com.elvator.aidl.ActionFinishedCallback;
import com.elvator.aidl.ConfigInfo;
import com.elvator.aidl.PhoneService;
import com.elvator.aidl.TaskInfo;

/**
 * Marshals each PhoneService call to the remote binder; the transaction codes follow the
 * interface's declaration order from 1.
 */
class PhoneServiceProxy implements PhoneService {

	/**
	 * The binder that every call goes through; it is set once in the constructor.
	 */
	private IBinder remote;

	PhoneServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	/**
	 * The token written first lets the receiving stub check that the request is meant for this
	 * interface.
	 */
	private Parcel data() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(PhoneServiceStub.DESCRIPTOR);
		return data;
	}

	/**
	 * writeToParcel gets flags 0, so the value is written as a plain argument and not as a return
	 * value.
	 */
	private static void writeParcelable(Parcel data, Parcelable value) {
		// A flag int before the value tells null apart.
		if (value != null) {
			data.writeInt(1);
			value.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
	}

	/**
	 * Sends the call and returns the reply, read past the exception header; the remote
	 * exception, if any, is thrown here.
	 */
	private Parcel transact(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			// Flags 0 make this a blocking two-way call, so the calling thread waits until the
			// remote side has written the reply.
			remote.transact(code, data, reply, 0);
			// readException consumes the status header at the front of the reply. Without it, the
			// first read would take the header instead of the result.
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			// The reply is recycled here only on failure; on success the caller owns it and must
			// recycle it.
			reply.recycle();
			throw e;
		} finally {
			// The request is recycled on every path, so no caller may use data after calling
			// transact.
			data.recycle();
		}
	}

	/**
	 * Reading must be the last use of the reply, since it is recycled even when the read throws.
	 */
	private static String readString(Parcel reply) {
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	private static int readInt(Parcel reply) {
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public void startNamed(String str) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		// Even with no result the call waits for a reply, so a remote exception still reaches the
		// caller before the reply is recycled.
		transact(1, data).recycle();
	}

	@Override
	public void finishAll() throws RemoteException {
		Parcel data = data();
		transact(2, data).recycle();
	}

	@Override
	public void dismiss(int n) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		transact(3, data).recycle();
	}

	@Override
	public void putBoolean(String str, boolean b) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		// Booleans go on the wire as int 1 or 0. Replies are decoded the other way, with any
		// nonzero int read as true.
		data.writeInt(b ? 1 : 0);
		transact(4, data).recycle();
	}

	@Override
	public void putString(String str, String str1) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeString(str1);
		transact(5, data).recycle();
	}

	@Override
	public void putInt(String str, int n) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(n);
		transact(6, data).recycle();
	}

	@Override
	public String getStringFor(String str, String str1) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeString(str1);
		return readString(transact(7, data));
	}

	@Override
	public boolean getBooleanFor(String str, boolean b) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(b ? 1 : 0);
		// Any nonzero reply counts as true, so 1 and -1 both give true.
		return readInt(transact(8, data)) != 0;
	}

	@Override
	public int getIntFor(String str, int n) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(n);
		return readInt(transact(9, data));
	}

	@Override
	public int queryState(int n) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		return readInt(transact(10, data));
	}

	@Override
	public String getCurrent() throws RemoteException {
		Parcel data = data();
		return readString(transact(11, data));
	}

	@Override
	public void setConfig(String str, ConfigInfo configInfo) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		// configInfo may be null; in that case only the 0 flag is written.
		writeParcelable(data, configInfo);
		transact(12, data).recycle();
	}

	@Override
	public void removeItem(String str) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		transact(13, data).recycle();
	}

	@Override
	public void deleteNamed(String str) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		transact(14, data).recycle();
	}

	@Override
	public void updateTask(String str, TaskInfo taskInfo) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		writeParcelable(data, taskInfo);
		transact(15, data).recycle();
	}

	@Override
	public void submitTask(TaskInfo taskInfo) throws RemoteException {
		Parcel data = data();
		writeParcelable(data, taskInfo);
		transact(16, data).recycle();
	}

	@Override
	public int getSize() throws RemoteException {
		Parcel data = data();
		return readInt(transact(17, data));
	}

	@Override
	public String getNameAt(int n) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		return readString(transact(18, data));
	}

	@Override
	public void reset() throws RemoteException {
		Parcel data = data();
		transact(19, data).recycle();
	}

	@Override
	public int getIndex() throws RemoteException {
		Parcel data = data();
		return readInt(transact(20, data));
	}

	@Override
	public void setIntPref(String str, int n) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(n);
		transact(21, data).recycle();
	}

	/**
	 * The wire order is int, float, float, then the boolean as an int, matching the parameter
	 * order.
	 */
	@Override
	public void setPosition(int n, float f, float f2, boolean b) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		data.writeFloat(f);
		data.writeFloat(f2);
		data.writeInt(b ? 1 : 0);
		transact(22, data).recycle();
	}

	@Override
	public void setLevel(int n, int n2) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		data.writeInt(n2);
		transact(23, data).recycle();
	}

	@Override
	public void setFlag(int n, boolean b) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		data.writeInt(b ? 1 : 0);
		transact(24, data).recycle();
	}

	@Override
	public String queryValue(String str, String str2) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeString(str2);
		return readString(transact(25, data));
	}

	@Override
	public int registerNamedCallback(String str, ActionFinishedCallback actionFinishedCallback) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		// The callback travels as its binder so the remote side can call back into this process. A
		// null callback is sent as a null binder.
		data.writeStrongBinder(actionFinishedCallback != null ? actionFinishedCallback.asBinder() : null);
		return readInt(transact(26, data));
	}

	@Override
	public int registerCallback(int n, ActionFinishedCallback actionFinishedCallback) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		data.writeStrongBinder(actionFinishedCallback != null ? actionFinishedCallback.asBinder() : null);
		return readInt(transact(27, data));
	}

	@Override
	public boolean checkEntry(String str, String str2, String str3, String str4, int n) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeString(str2);
		data.writeString(str3);
		data.writeString(str4);
		data.writeInt(n);
		return readInt(transact(28, data)) != 0;
	}

	@Override
	public String queryWithCallback(String str, ActionFinishedCallback actionFinishedCallback) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeStrongBinder(actionFinishedCallback != null ? actionFinishedCallback.asBinder() : null);
		return readString(transact(29, data));
	}

	@Override
	public int getCount() throws RemoteException {
		Parcel data = data();
		return readInt(transact(30, data));
	}

	@Override
	public void setTaskFor(String str, TaskInfo taskInfo) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		writeParcelable(data, taskInfo);
		transact(31, data).recycle();
	}

	@Override
	public void setStringFor(String str, String str2) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeString(str2);
		transact(32, data).recycle();
	}

	@Override
	public void setIntFor(String str, int n) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(n);
		transact(33, data).recycle();
	}

	@Override
	public void setBooleanFor(String str, boolean b) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(b ? 1 : 0);
		transact(34, data).recycle();
	}

	@Override
	public int startAction(int n, String str, int n2, ActionData actionData) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		data.writeString(str);
		data.writeInt(n2);
		writeParcelable(data, actionData);
		// The flag-prefixed parcelable comes last, after the two ints and the string, in parameter
		// order.
		return readInt(transact(35, data));
	}

	@Override
	public int setMode(boolean b) throws RemoteException {
		Parcel data = data();
		data.writeInt(b ? 1 : 0);
		return readInt(transact(36, data));
	}

	@Override
	public int setParam(String str, int n) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(n);
		return readInt(transact(37, data));
	}

	@Override
	public String getVersion() throws RemoteException {
		Parcel data = data();
		return readString(transact(38, data));
	}

	@Override
	public void setNameFor(int n, String str) throws RemoteException {
		Parcel data = data();
		data.writeInt(n);
		data.writeString(str);
		transact(39, data).recycle();
	}

	@Override
	public String getDescription() throws RemoteException {
		Parcel data = data();
		return readString(transact(40, data));
	}

	@Override
	public String getLabel() throws RemoteException {
		Parcel data = data();
		return readString(transact(41, data));
	}

	@Override
	public boolean setEnabled(String str, boolean b) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(b ? 1 : 0);
		return readInt(transact(42, data)) != 0;
	}

	@Override
	public boolean addEntry(String str, int n, String str2, int n2, String str3, String str4, int n3, int n4) throws RemoteException {
		Parcel data = data();
		data.writeString(str);
		data.writeInt(n);
		data.writeString(str2);
		data.writeInt(n2);
		data.writeString(str3);
		data.writeString(str4);
		data.writeInt(n3);
		data.writeInt(n4);
		return readInt(transact(43, data)) != 0;
	}

	@Override
	public boolean isReady() throws RemoteException {
		Parcel data = data();
		return readInt(transact(44, data)) != 0;
	}

	@Override
	public void stopAll() throws RemoteException {
		Parcel data = data();
		transact(45, data).recycle();
	}

	@Override
	public void refresh() throws RemoteException {
		Parcel data = data();
		// In the declaration-order scheme, a method added to the interface would take the next
		// code after 46.
		transact(46, data).recycle();
	}
}
