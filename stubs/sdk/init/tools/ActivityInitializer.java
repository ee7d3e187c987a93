// Stand-in for an outside start-up SDK that the guide screen attaches to. Its service isn't part of
// this build, so attaching does nothing.
package sdk.init.tools;

import android.app.Activity;

public class ActivityInitializer {

    public static void attach(Activity activity) {
    }
}
