// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.FacebookSdk): only getApplicationContext,
// the running application.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * The SDK is never checked for initialization here, unlike the Facebook SDK, which throws
     * until it has been initialized.
     */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
