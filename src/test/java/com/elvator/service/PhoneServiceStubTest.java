/*
 * Tests PhoneServiceStub's binder plumbing with no real service. asInterface should give null for
 * null, the object attached to a binder under DESC, and otherwise a proxy over the binder. The
 * second test puts a Binder behind that proxy whose onTransact checks the interface token, records
 * each transaction code and the arguments it reads, and writes replies. The expected list
 * therefore fixes both the code and the parcel layout of every call.
 */
package com.elvator.service;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Parcel;

import com.elvator.aidl.ActionFinishedCallbackStub;
import com.elvator.aidl.ConfigInfo;
import com.elvator.aidl.PhoneService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneServiceStubTest {
	/**
	 * The token that both the local lookup and enforceInterface use; it must match what the proxy
	 * writes at the head of each call.
	 */
	static final String DESC = "com.elvator.phoneapp.IPhoneService";

	@Test
	public void asInterfaceGivesNullTheLocalObjectOrAProxy() {
		assertNull(PhoneServiceStub.asInterface(null));
		PhoneService local = (PhoneService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {PhoneService.class}, (p, m, a) -> null);
		Binder binder = new Binder();
		binder.attachInterface(local, DESC);
		assertSame(local, PhoneServiceStub.asInterface(binder));
		Binder remote = new Binder();
		assertSame(remote, PhoneServiceStub.asInterface(remote).asBinder());
	}

	@Test
	public void proxyMarshalsEachCallWithItsCode() throws Exception {
		List<Object> seen = new ArrayList<>();
		Binder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface(DESC);
				seen.add(code);
				if (code == 44) {
					reply.writeException(new IllegalStateException());
					return true;
				}
				reply.writeNoException();
				if (code == 26) {
					seen.add(data.readString());
					seen.add(data.readStrongBinder());
					reply.writeInt(5);
				} else if (code == 22) {
					seen.addAll(Arrays.asList(data.readInt(), data.readFloat(), data.readFloat(), data.readInt()));
				} else if (code == 12) {
					seen.addAll(Arrays.asList(data.readString(), data.readInt()));
				} else if (code == 7) {
					reply.writeString(data.readString() + data.readString());
				}
				return true;
			}
		};
		PhoneService service = PhoneServiceStub.asInterface(remote);
		ActionFinishedCallbackStub callback = new ActionFinishedCallbackStub() {
			@Override
			public void onActionFinished(int type) {
			}
		};
		assertEquals(5, service.registerNamedCallback("[n0]甲", callback));
		service.setPosition(3, 1.5f, 2.5f, true);
		service.setConfig("k", null);
		service.setConfig("k", new ConfigInfo());
		assertEquals("ab", service.getStringFor("a", "b"));
		service.stopAll();
		// Worked through: register is 26 with the name and callback, replied 5. setPosition is 22,
		// with true written as 1. setConfig is 12, with 0 or 1 for a null or present ConfigInfo.
		// getStringFor is 7 and stopAll is 45.
		assertEquals(Arrays.asList(26, "[n0]甲", callback, 22, 3, 1.5f, 2.5f, 1, 12, "k", 0, 12, "k", 1, 7, 45), seen);
		// Code 44 answers with a written IllegalStateException, which the proxy rethrows.
		assertThrows(IllegalStateException.class, service::isReady);
	}
}
