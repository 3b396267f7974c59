// Stand-in for the OneSignal push SDK (push services are not rebuilt here): starting it does nothing;
// the app registers its own token with its backend.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
