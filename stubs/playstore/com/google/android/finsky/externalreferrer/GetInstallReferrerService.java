// Stand-in for the Play Store's install referrer service on the Robolectric device, a device's part
// that is not rebuilt: it answers every request with the referrer that it was installed with.
package com.google.android.finsky.externalreferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    private final String referrer;

    private GetInstallReferrerService(String referrer) {
        this.referrer = referrer;
    }

    /** Installs the Play Store, holding this referrer, on the device. */
    public static void install(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());
        PackageInfo store = new PackageInfo();
        store.packageName = name.getPackageName();
        store.versionCode = 80837300;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(store);
        packages.addServiceIfNotPresent(name);
        packages.addIntentFilterForService(name, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        ShadowApplication device = shadowOf(app);
        device.setComponentNameAndServiceForBindService(name, new GetInstallReferrerService(referrer));
        // Robolectric, unlike a device, reports a disconnect on unbind, on which Attribution reconnects.
        device.setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        return answer;
    }
}
