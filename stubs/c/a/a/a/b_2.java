// Stand-in for the shrunk preference helper the app calls as c.a.a.a.b_2: one boolean flag kept in
// SharedPreferences under a key, with its default. b() reads it, b(value) stores it.
package c.a.a.a;

import android.content.SharedPreferences;

public class b_2 {

    private final SharedPreferences preferences;
    private final String key;
    private final boolean defaultValue;

    public b_2(SharedPreferences preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean b() {
        return preferences.getBoolean(key, defaultValue);
    }

    public void b(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
