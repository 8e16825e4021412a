// Stand-in for the Cocos2d-x bridge into the game's script engine. There is no script engine
// here: each script is logged and kept, in order, so that a run or a test can read what the game
// was sent.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
        scripts.add(script);
    }
}
