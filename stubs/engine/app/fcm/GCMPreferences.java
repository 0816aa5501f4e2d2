package engine.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the engine library's GCMPreferences: the device's virtual push id and unique id,
 * each made once and kept in preferences.
 */
public class GCMPreferences {
    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = context.getSharedPreferences("gcm_preferences", Context.MODE_PRIVATE);
    }

    private String getOrCreate(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }

    public String getVirtualGCMID() {
        return getOrCreate("virtual_gcm_id");
    }

    public String getUniqueId() {
        return getOrCreate("unique_id");
    }
}
