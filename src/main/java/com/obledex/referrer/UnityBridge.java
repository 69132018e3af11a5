/*
 * Forwards a referrer string to OnReferrerReceived on Unity's ReferrerReceiver GameObject.
 */
package com.obledex.referrer;

import com.unity3d.player.UnityPlayer;

public class UnityBridge {
    public static void sendReferrer(String referrer) {
        UnityPlayer.UnitySendMessage("ReferrerReceiver", "OnReferrerReceived", referrer);
    }
}
