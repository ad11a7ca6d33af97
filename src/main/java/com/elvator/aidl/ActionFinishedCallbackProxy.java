package com.elvator.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ActionFinishedCallbackProxy implements ActionFinishedCallback {

	public static ActionFinishedCallback sDefaultImpl;
	private IBinder remote;

	ActionFinishedCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public void onActionFinished(int type) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.elvator.phoneapp.IActionFinishedCallback");
			parcel.writeInt(type);
		    // A one-way call passes no reply parcel. When transact returns false, the default
		    // implementation, if set, handles the call.
		    if (!remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)) {
		    	if (ActionFinishedCallbackStub.getDefaultImpl() != null) {
		    		ActionFinishedCallbackStub.getDefaultImpl().onActionFinished(type);
		    	}
		    }
		} finally {
			parcel.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}
}
