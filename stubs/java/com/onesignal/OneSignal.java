/*
 * Stand-in for the OneSignal push SDK, which no registry here serves. A push service is not
 * rebuilt: this only lets FirstActivity's start-up call run, and logs that it ran.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private OSInFocusDisplayOption displayOption;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            Log.i("OneSignal", "init, in-focus display: " + displayOption);
        }
    }
}
