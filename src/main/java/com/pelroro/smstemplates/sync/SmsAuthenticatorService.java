/*
 * Bound service that returns the binder of a SmsAuthenticator created in onCreate.
 */
package com.pelroro.smstemplates.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SmsAuthenticatorService extends Service {

    private SmsAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new SmsAuthenticator(this);
    }

    /**
     * onCreate runs before onBind, so the authenticator is already set.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
