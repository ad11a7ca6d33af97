/*
 * Receiving side of the ActionFinishedCallback binder: subclasses implement onActionFinished, and
 * incoming transactions are unmarshalled here and dispatched to it. asInterface gives callers
 * either the in-process object or a proxy that uses the same descriptor and transaction code 1.
 */
package com.elvator.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActionFinishedCallbackStub extends Binder implements ActionFinishedCallback {

	public ActionFinishedCallbackStub() {
		// Registers this object under the descriptor so that queryLocalInterface in asInterface
		// finds it within the same process.
		this.attachInterface(this, "com.elvator.phoneapp.IActionFinishedCallback");
	}

	public static ActionFinishedCallback getDefaultImpl() {
		return ActionFinishedCallbackProxy.sDefaultImpl;
	}

	public static ActionFinishedCallback asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}

		IInterface iInterface = binder.queryLocalInterface("com.elvator.phoneapp.IActionFinishedCallback");
		if (iInterface != null && iInterface instanceof ActionFinishedCallback) {
			return (ActionFinishedCallback)iInterface;
		}

		return new ActionFinishedCallbackProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {

	    switch (code) {
		    case INTERFACE_TRANSACTION:
			    reply.writeString("com.elvator.phoneapp.IActionFinishedCallback");
		    	return true;
		    case 1:
		    	// Rejects parcels whose token differs from the one the proxy writes.
		    	data.enforceInterface("com.elvator.phoneapp.IActionFinishedCallback");
		    	this.onActionFinished(data.readInt());
		    	return true;
	    }

	    return super.onTransact(code, data, reply, flag);
	}
}
