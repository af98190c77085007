/*
 * Passes an APK download URL across processes through a one-method Binder interface. A service
 * subclasses Stub and implements downloadApk. Clients call asInterface on the IBinder they receive
 * and get back either that same Stub, when it lives in their process, or a Proxy. The Proxy writes
 * the interface token and the URL into a Parcel and transacts. Stub.onTransact checks the token,
 * reads the URL in the same order and calls downloadApk, then writes a no-exception marker that
 * the Proxy reads back.
 */
package com.mellevia.MelleViaApp;

public interface IUpgradeInterface extends android.os.IInterface {
    void downloadApk(String url) throws android.os.RemoteException;
    abstract class Stub extends android.os.Binder implements IUpgradeInterface {
        private static final java.lang.String DESCRIPTOR = "com.mellevia.MelleViaApp.IUpgradeInterface";

        /**
         * The Proxy sends this code and onTransact matches it, so both sides must agree on it;
         * FIRST_CALL_TRANSACTION is the lowest code open to user calls.
         */
        static final int TRANSACTION_downloadApk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the Stub only when the binder lives in this process; in that
         * case calls go direct with no parceling, and otherwise they go through a Proxy.
         */
        public static IUpgradeInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUpgradeInterface))) {
                return ((IUpgradeInterface) iin);
            }
            return new Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_downloadApk: {
                    // Throws SecurityException unless the caller first wrote the same descriptor
                    // token, as Proxy.downloadApk does.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.downloadApk(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IUpgradeInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void downloadApk(java.lang.String url) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_downloadApk, _data, _reply, 0);
                    // Rethrows here any exception that the remote side reported; a normal return
                    // finds the marker written by writeNoException.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
