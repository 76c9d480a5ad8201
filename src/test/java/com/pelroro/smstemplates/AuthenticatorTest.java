/*
 * Checks the authenticator wiring from end to end. The manifest must declare exactly one
 * authenticator service in the package. Its metadata XML must name the package as accountType, and
 * binding the service must give an IAccountAuthenticator binder. A call through that binder must
 * come back to the response as an error code rather than as an exception.
 */
package com.pelroro.smstemplates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;

import com.pelroro.smstemplates.sync.SmsAuthenticatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {

    @Test
    public void bindingTheRegisteredServiceGivesTheAuthenticator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // Without GET_META_DATA the returned serviceInfo would carry no metaData to read below.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(SmsAuthenticatorService.class.getName(), services.get(0).serviceInfo.name);
        XmlResourceParser xml = app.getResources().getXml(
                services.get(0).serviceInfo.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        // The parser starts before the document, where getName() is null, so it steps forward
        // until it reaches the account-authenticator element.
        while (xml.getName() == null || !xml.getName().equals("account-authenticator")) {
            xml.next();
        }
        assertEquals(app.getPackageName(),
                xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));

        IBinder binder = Robolectric.buildService(SmsAuthenticatorService.class, intent).create().get().onBind(intent);
        assertEquals("android.accounts.IAccountAuthenticator", binder.getInterfaceDescriptor());

        // An operation it does not support answers the caller (the system) with that error.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // A one-element array lets the anonymous response record the code. asInterface on a binder
        // from this process returns the object itself, so onError has run before the assertion.
        int[] error = {0};
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                error[0] = errorCode;
            }
        }, app.getPackageName(), null, null, new Bundle());
        assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, error[0]);
    }
}
