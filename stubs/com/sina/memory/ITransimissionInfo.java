/*
 * Stand-in for the monitored app's memory library (not served anywhere): the Binder interface of
 * its RemoteService, written by hand as aidl would generate it.
 */
package com.sina.memory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sina.memory.entity.InfoConstruction;

import java.util.List;

public interface ITransimissionInfo extends IInterface {

	public List<InfoConstruction> pullMonitorObjectInfo() throws RemoteException;

	public abstract static class Stub extends Binder implements ITransimissionInfo {
		private static final String DESCRIPTOR = "com.sina.memory.ITransimissionInfo";
		static final int TRANSACTION_pullMonitorObjectInfo = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ITransimissionInfo asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ITransimissionInfo) {
				return (ITransimissionInfo) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_pullMonitorObjectInfo) {
				data.enforceInterface(DESCRIPTOR);
				List<InfoConstruction> result = pullMonitorObjectInfo();
				reply.writeNoException();
				reply.writeList(result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITransimissionInfo {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@SuppressWarnings("unchecked")
			@Override
			public List<InfoConstruction> pullMonitorObjectInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_pullMonitorObjectInfo, data, reply, 0);
					reply.readException();
					return reply.readArrayList(InfoConstruction.class.getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
