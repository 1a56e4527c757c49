/*
 * Binds a switch to the widget boolean preference: the stored value is read into the switch, then
 * each toggle is written back.
 */
package com.velrira.freemusic.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.base.BaseActivity;
import com.velrira.freemusic.persistence.AppPreferences;

/**
 * Settings: the player widget switch BaseActivity reads on every resume.
 */
public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setTitle(R.string.main_settings);
        final AppPreferences.BooleanPref widgetPref = new AppPreferences(this).getWidgetPref();
        Switch widgetSwitch = findViewById(R.id.setting_widget_switch);
        // The switch is set before the listener is attached, so loading the stored value doesn't
        // write it back.
        widgetSwitch.setChecked(widgetPref.get());
        widgetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every toggle; nothing else on this screen changes.
                widgetPref.set(isChecked);
            }
        });
    }
}
