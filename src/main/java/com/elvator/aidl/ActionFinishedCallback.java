/*
 * Binder interface that reports one finished action, identified by an int type.
 */
package com.elvator.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ActionFinishedCallback extends IInterface {
	void onActionFinished(int type) throws RemoteException;
}
