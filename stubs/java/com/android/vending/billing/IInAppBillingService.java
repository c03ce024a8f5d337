// Stand-in billing interface: it answers "unpaid" (see the interface comment).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the in-app billing AIDL interface (com.android.vending.billing). It answers "unpaid": a buy request
 * returns BILLING_UNAVAILABLE (3) and no buy intent, so no purchase completes.
 */
public interface IInAppBillingService extends IInterface {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            return new Stub() {
                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) {
                    Bundle result = new Bundle();
                    result.putInt("RESPONSE_CODE", 3);
                    return result;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
