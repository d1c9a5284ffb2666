// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity, written from its callers only.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/** Hosts a plain UnityPlayer view; all other lifecycle methods are the Activity ones. */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        setContentView(new UnityPlayer(this));
    }
}
