// Stand-in billing interface: it answers "unpaid" (see the interface comment).
package com.bazaar.billing.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Bazaar in-app billing AIDL interface. It answers "unpaid": a buy request
 * returns BILLING_UNAVAILABLE (3) and no buy intent, so no purchase completes. Robolectric has no
 * Bazaar: the tests and the start example hand PurchasePage's bind a plain binder for the Bazaar
 * intent (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 */
public interface InAppBillingService extends IInterface {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements InAppBillingService {

        public static InAppBillingService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // A service in this process is used as it is, as AIDL's queryLocalInterface does;
            // any other binder (the host's Bazaar) answers unpaid.
            if (obj instanceof InAppBillingService)
                return (InAppBillingService) obj;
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
