package com.torbelor.android.ui.floatwindow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 浮窗服务接口(与AIDL生成的接口相同的形式)。服务与界面在同一进程，
 * asInterface直接返回服务中的Stub对象。
 */
public interface serviceAIDL extends IInterface {

	public void serviceStart() throws RemoteException;

	public void serviceStop() throws RemoteException;

	public void serviceUpdate() throws RemoteException;

	public void serviceRefresh() throws RemoteException;

	public void serviceClear() throws RemoteException;

	public static abstract class Stub extends Binder implements serviceAIDL {
		private static final String DESCRIPTOR = "com.torbelor.android.ui.floatwindow.serviceAIDL";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 把onBind返回的IBinder转为接口；同进程时即为Stub本身，否则为null
		 */
		public static serviceAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof serviceAIDL) {
				return (serviceAIDL) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
