// Stand-in for the Cocos2d-x engine's activity. The engine, its GL view and its thread are not
// rebuilt here: this is a plain Activity, and work meant for the GL thread runs where it is posted.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    // There are no virtual buttons to show or hide here.
    public void setEnableVirtualButton(boolean value) {
    }

    // There is no GL thread here, so the task runs at once on the calling thread.
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
