/*
 * Converts a binder for the phone app's service into a PhoneService. A null binder stays null, a
 * same-process object is cast back, and any other binder is wrapped in PhoneServiceProxy.
 * DESCRIPTOR is both the lookup key here and the token the proxy writes at the head of every
 * request.
 */
package com.elvator.service;

import android.os.IBinder;
import android.os.IInterface;

import com.elvator.aidl.PhoneService;

/**
 * Client side of the phone app's PhoneService, written like ActionFinishedCallbackStub.
 */
public class PhoneServiceStub {

	static final String DESCRIPTOR = "com.elvator.phoneapp.IPhoneService";

	public static PhoneService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}

		// Same-process binder: the local object is returned and no parceling happens.
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && iInterface instanceof PhoneService) {
			return (PhoneService)iInterface;
		}

		// A remote binder is wrapped in a proxy that marshals each call.
		return new PhoneServiceProxy(binder);
	}
}
