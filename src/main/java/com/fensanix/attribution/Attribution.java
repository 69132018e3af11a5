/*
 * Reads the Google Play install referrer string through the Install Referrer library and passes it
 * to a caller-supplied consumer. RequestAttribution stores the callback, builds a client for the
 * activity and connects with this object as the listener. The setup callback then reads the
 * referrer, stores it and invokes the callback.
 */
package com.fensanix.attribution;

import android.app.Activity;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.function.Consumer;

public class Attribution implements InstallReferrerStateListener{
    /**
     * Stays null until a read succeeds, and is set before onSuccess runs.
     */
    public String referrerUrl;
    InstallReferrerClient referrerClient;
    Consumer<String> onSuccess;
    public Attribution(){

    }
    public void RequestAttribution(Activity activity, Consumer<String> _onSuccess){
        onSuccess = _onSuccess;
        referrerClient = InstallReferrerClient.newBuilder(activity).build();
        referrerClient.startConnection(this);
    }
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                ReferrerDetails response = referrerClient.getInstallReferrer();
                referrerUrl = response.getInstallReferrer();

                // Called only on OK with no exception; exceptions, including ones from the
                // callback, are logged.
                onSuccess.accept(referrerUrl);
            }
            catch (Exception e){
                Log.e("Attribution", "Error: " + e.getMessage());
            }
        }
        // Runs for every response code, and also after a caught exception.
        referrerClient.endConnection();
    }
    public void onInstallReferrerServiceDisconnected() {
        // Reconnects with the same listener, so the stored callback is reused.
        referrerClient.startConnection(this);
    }
}
