/*
 * Reads the install referrer at startup and forwards it to Unity through UnityBridge. init builds
 * a client, keeps it in a static field and connects with an anonymous listener. On OK, a new
 * thread reads the referrer, logs it, sends it to Unity and ends the connection in a finally
 * block. Any other response code logs a warning and ends the connection at once. A disconnect is
 * only logged, with no reconnect.
 */
package com.obledex.referrer;

import android.app.Activity;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerPlugin {
    /**
     * Static so the listener and the worker thread can reach it; each init call overwrites it.
     */
    private static InstallReferrerClient referrerClient;
    
    public static void init(Activity activity) {
        referrerClient = InstallReferrerClient.newBuilder(activity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            // The read, the send to Unity and endConnection all run on this new
                            // thread, so the setup callback returns as soon as the thread starts.
                            new Thread(() -> {
                                try {
                                    ReferrerDetails response = referrerClient.getInstallReferrer();
                                    String referrerUrl = response.getInstallReferrer();
                                    
                                    Log.d("ReferrerPlugin", "Install Referrer: " + referrerUrl);
                                    
                                    // Send to Unity
                                    UnityBridge.sendReferrer(referrerUrl);
                                } catch (Exception e) {
                                    Log.e("ReferrerPlugin", "Error: " + e.getMessage());
                                } finally {
                                    // Ends the connection after the referrer was read and sent,
                                    // or after an error.
                                    referrerClient.endConnection();
                                }
                            }).start();
                        } catch (Exception e) {
                            Log.e("ReferrerPlugin", "Async error: " + e.getMessage());
                        }
                        break;
                    default:
                        Log.w("ReferrerPlugin", "Referrer setup failed: " + responseCode);
                        referrerClient.endConnection();
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.w("ReferrerPlugin", "Referrer service disconnected");
            }
        });
    }
}
