/*
 * Declares the remote operations a client can call on the service: values read and written by
 * string key, task and config records, state queries, and action control. Every method throws
 * RemoteException because a call may cross a process boundary and fail there. Three methods accept
 * an ActionFinishedCallback, which the service side can invoke later to report completion.
 */
package com.elvator.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface PhoneService extends IInterface {
	void startNamed(String str) throws RemoteException;

	void finishAll() throws RemoteException;

	void dismiss(int n) throws RemoteException;

	void putBoolean(String str, boolean b) throws RemoteException;

	void putString(String str, String str1) throws RemoteException;

	void putInt(String str, int n) throws RemoteException;

	String getStringFor(String str, String str1) throws RemoteException;

	boolean getBooleanFor(String str, boolean b) throws RemoteException;

	int getIntFor(String str, int n) throws RemoteException;

	int queryState(int n) throws RemoteException;

	String getCurrent() throws RemoteException;

	void setConfig(String str, ConfigInfo configInfo) throws RemoteException;

	void removeItem(String str) throws RemoteException;

	void deleteNamed(String str) throws RemoteException;

	void updateTask(String str, TaskInfo taskInfo) throws RemoteException;

	void submitTask(TaskInfo taskInfo) throws RemoteException;

	int getSize() throws RemoteException;

	String getNameAt(int n) throws RemoteException;

	void reset() throws RemoteException;

	int getIndex() throws RemoteException;

	void setIntPref(String str, int n) throws RemoteException;

	void setPosition(int n, float f, float f2, boolean b) throws RemoteException;

	void setLevel(int n, int n2) throws RemoteException;

	void setFlag(int n, boolean b) throws RemoteException;

	String queryValue(String str, String str2) throws RemoteException;

	/**
	 * When the callback lives in another process, the service reaches it through
	 * ActionFinishedCallbackProxy. That proxy's one-way transact returns without waiting for the
	 * client's handler.
	 */
	int registerNamedCallback(String str, ActionFinishedCallback actionFinishedCallback) throws RemoteException;

	/**
	 * Same registration, keyed by an int instead of a string. The int result comes back
	 * synchronously, unlike the later one-way callback invocation.
	 */
	int registerCallback(int n, ActionFinishedCallback actionFinishedCallback) throws RemoteException;

	boolean checkEntry(String str, String str2, String str3, String str4, int n) throws RemoteException;

	/**
	 * Returns a String synchronously and also receives a callback, which gives the caller a
	 * separate, later channel for the finished notice.
	 */
	String queryWithCallback(String str, ActionFinishedCallback actionFinishedCallback) throws RemoteException;

	int getCount() throws RemoteException;

	void setTaskFor(String str, TaskInfo taskInfo) throws RemoteException;

	void setStringFor(String str, String str2) throws RemoteException;

	void setIntFor(String str, int n) throws RemoteException;

	void setBooleanFor(String str, boolean b) throws RemoteException;

	int startAction(int n, String str, int n2, ActionData actionData) throws RemoteException;

	int setMode(boolean b) throws RemoteException;

	int setParam(String str, int n) throws RemoteException;

	String getVersion() throws RemoteException;

	void setNameFor(int n, String str) throws RemoteException;

	String getDescription() throws RemoteException;

	String getLabel() throws RemoteException;

	boolean setEnabled(String str, boolean b) throws RemoteException;

	boolean addEntry(String str, int n, String str2, int n2, String str3, String str4, int n3, int n4) throws RemoteException;

	boolean isReady() throws RemoteException;

	void stopAll() throws RemoteException;

	void refresh() throws RemoteException;
}
