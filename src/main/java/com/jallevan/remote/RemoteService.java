/*
 * Binder-facing interface declaring five remote operations keyed by an int and strings; two return
 * an int status, three return a Bundle, and each may fail with RemoteException.
 */
package com.jallevan.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends android.os.IInterface{
    public int queryStatus(int p,String str,String str2) throws RemoteException;
    public Bundle sendCommand(int p,String str,String str2,Bundle bundle) throws RemoteException;
    public Bundle fetchResult(int p,String str,String str2,String str3) throws RemoteException;
    public Bundle executeCall(int p,String str,String str2,String str3,String str4) throws RemoteException;
    public int registerCallback(int p,String str,String str2) throws RemoteException;
}
