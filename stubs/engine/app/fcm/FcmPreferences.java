// Stand-in for the maker's engine library preferences (engine.app.fcm.FcmPreferences): the
// first-run flag, kept in SharedPreferences.
package engine.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

public class FcmPreferences {
    private final SharedPreferences preferences;

    public FcmPreferences(Context context) {
        preferences = context.getSharedPreferences("fcm_preferences", Context.MODE_PRIVATE);
    }

    public boolean isFirstTime() {
        return preferences.getBoolean("first_time", true);
    }

    public void setFirstTime(boolean firstTime) {
        preferences.edit().putBoolean("first_time", firstTime).apply();
    }
}
