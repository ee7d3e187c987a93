package jp.obdanor.simeji.aidl;

/**
 * Reads and writes the keyboard process's preferences from another process (the settings screens),
 * and sets the keyboard's place. Written in the form the aidl tool generates from IUpdateConfig.aidl;
 * HeartService implements the Stub.
 */
public interface IUpdateConfig extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements jp.obdanor.simeji.aidl.IUpdateConfig {

        private static final java.lang.String DESCRIPTOR = "jp.obdanor.simeji.aidl.IUpdateConfig";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into an IUpdateConfig, generating a proxy if needed. */
        public static jp.obdanor.simeji.aidl.IUpdateConfig asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof jp.obdanor.simeji.aidl.IUpdateConfig) {
                return (jp.obdanor.simeji.aidl.IUpdateConfig) iin;
            }
            return new jp.obdanor.simeji.aidl.IUpdateConfig.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateString: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    String _arg_value = data.readString();
                    this.updateString(_arg_key, _arg_value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getString: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    String _arg_defValue = data.readString();
                    String _result = this.getString(_arg_key, _arg_defValue);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_updateBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    boolean _arg_value = (0 != data.readInt());
                    this.updateBoolean(_arg_key, _arg_value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    boolean _arg_defValue = (0 != data.readInt());
                    boolean _result = this.getBoolean(_arg_key, _arg_defValue);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateInt: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    int _arg_value = data.readInt();
                    this.updateInt(_arg_key, _arg_value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInt: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    int _arg_defValue = data.readInt();
                    int _result = this.getInt(_arg_key, _arg_defValue);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    float _arg_value = data.readFloat();
                    this.updateFloat(_arg_key, _arg_value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_key = data.readString();
                    float _arg_defValue = data.readFloat();
                    float _result = this.getFloat(_arg_key, _arg_defValue);
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                case TRANSACTION_updatePlace: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_place = data.readInt();
                    this.updatePlace(_arg_place);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements jp.obdanor.simeji.aidl.IUpdateConfig {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void updateString(String key, String value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_updateString, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getString(String key, String defValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(defValue);
                    mRemote.transact(Stub.TRANSACTION_getString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateBoolean(String key, boolean value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(value ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_updateBoolean, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getBoolean(String key, boolean defValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(defValue ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getBoolean, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateInt(String key, int value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_updateInt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getInt(String key, int defValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(defValue);
                    mRemote.transact(Stub.TRANSACTION_getInt, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateFloat(String key, float value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeFloat(value);
                    mRemote.transact(Stub.TRANSACTION_updateFloat, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public float getFloat(String key, float defValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeFloat(defValue);
                    mRemote.transact(Stub.TRANSACTION_getFloat, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updatePlace(int place) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(place);
                    mRemote.transact(Stub.TRANSACTION_updatePlace, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_updateString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_updateBoolean = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getBoolean = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_updateInt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getInt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_updateFloat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getFloat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_updatePlace = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    }

    public void updateString(String key, String value) throws android.os.RemoteException;

    public String getString(String key, String defValue) throws android.os.RemoteException;

    public void updateBoolean(String key, boolean value) throws android.os.RemoteException;

    public boolean getBoolean(String key, boolean defValue) throws android.os.RemoteException;

    public void updateInt(String key, int value) throws android.os.RemoteException;

    public int getInt(String key, int defValue) throws android.os.RemoteException;

    public void updateFloat(String key, float value) throws android.os.RemoteException;

    public float getFloat(String key, float defValue) throws android.os.RemoteException;

    public void updatePlace(int place) throws android.os.RemoteException;
}
