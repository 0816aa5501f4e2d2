/*
 * Shows a screen where the user turns update notifications on or off and picks one of five
 * intervals, stored through UpdatePreferences. onAttach keeps the context, onCreateView inflates
 * the layout, and onActivityCreated builds the preferences, restores the switch and the checked
 * button from them, then attaches the listeners. Only user actions write preferences: the switch
 * stores the on/off flag and shows or hides the radio group, and each radio tap stores a key from
 * 0 to 4 with a matching time value. onStop re-syncs the buttons from the stored key.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.status.fragment.StatusFragment;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;

import engine.app.analytics.AnalyticsTracker;

public class NotificationSettingsFragment extends StatusFragment {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onActivityCreated, so the
     * UpdatePreferences built there and the analytics calls get a non-null context.
     */
    private Context context;

    /**
     * Holds the key read from prefs when the screen opens or stops or the switch is turned on.
     */
    private int selectedRadio;
    private UpdatePreferences prefs;
    private RadioButton dailyButton;
    private RadioButton twoDaysButton;
    private RadioButton fiveDaysButton;
    private RadioButton fifteenDaysButton;
    private RadioButton monthlyButton;
    private RadioGroup radioGroup;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*gettting all view*/

        View view = getView();
        Toolbar toolbarMain = view.findViewById(R.id.toolbar_main);
        toolbarMain.setTitle(getResources().getString(R.string.notification_setting));
        toolbarMain.setTitleTextColor(Color.WHITE);

        // onStop reads prefs without a null check, so it relies on this line having run first.
        prefs = new UpdatePreferences(context);
        SwitchCompat toggleButton = view.findViewById(R.id.toggleButton);
        dailyButton = view.findViewById(R.id.radioButton1);
        twoDaysButton = view.findViewById(R.id.radioButton);
        fiveDaysButton = view.findViewById(R.id.radioButton2);
        fifteenDaysButton = view.findViewById(R.id.radioButton3);
        monthlyButton = view.findViewById(R.id.radioButton4);
        radioGroup = view.findViewById(R.id.radioGroup);
        // The stored flag drives both the switch state and whether the interval choices are shown.
        boolean isChecked = prefs.isChecked();

        if (isChecked) {
            // Only the on case sets visibility here; when the flag is off, the group keeps
            // whatever visibility the layout gives it.
            radioGroup.setVisibility(View.VISIBLE);
            selectedRadio = prefs.getSelectedKey();
            System.out.println("ActivitySetting here is RadioButton " + selectedRadio);

            // Keys 0 to 4 map to the five buttons in order (0 daily, 1 two days, 2 five days, 3
            // fifteen days, 4 monthly); any other stored key leaves no button checked by this
            // code.
            if (selectedRadio == 0) {
                dailyButton.setChecked(true);

            } else if (selectedRadio == 1) {
                twoDaysButton.setChecked(true);

            } else if (selectedRadio == 2) {
                fiveDaysButton.setChecked(true);

            } else if (selectedRadio == 3) {
                fifteenDaysButton.setChecked(true);

            } else if (selectedRadio == 4) {
                monthlyButton.setChecked(true);
            }
        }


        // The switch is set before its listener is attached, so restoring the saved state fires no
        // analytics event and no preference write.
        toggleButton.setChecked(isChecked);
        System.out.println("ActivitySetting here is preference value " + isChecked);


        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AnalyticsTracker.trackEvent(context, "Notification_ON");
                    prefs.setChecked(true);
                    radioGroup.setVisibility(View.VISIBLE);

                    // Turning the switch back on re-reads the key so the button matches what was
                    // last stored, even if the user tapped other buttons before turning it off.
                    selectedRadio = prefs.getSelectedKey();
                    System.out.println("ActivitySetting here is RadioButton " + selectedRadio);
                    if (selectedRadio == 0) {
                        dailyButton.setChecked(true);
                    } else if (selectedRadio == 1) {
                        twoDaysButton.setChecked(true);
                    } else if (selectedRadio == 2) {
                        fiveDaysButton.setChecked(true);
                    } else if (selectedRadio == 3) {
                        fifteenDaysButton.setChecked(true);
                    } else if (selectedRadio == 4) {
                        monthlyButton.setChecked(true);
                    }
                    System.out.println("Notification Services Start");

                } else {
                    AnalyticsTracker.trackEvent(context, "Notification_OFF");

                    // Turning off only hides the choices and clears the flag; the stored key and
                    // time value are kept, so turning on again restores them.
                    radioGroup.setVisibility(View.GONE);
                    prefs.setChecked(false);
                    System.out.println("Notification Services Stop");
                }
            }
        });

        // Click listeners, not a RadioGroup change listener, do the writes, so the programmatic
        // setChecked calls in the restore paths never change preferences; only a user tap does.
        dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, "Notification_Setting_Daily");
                // Key and time value are always written as a pair; keep the two in step, since the
                // restore code reads only the key to pick a button.
                prefs.setSelectedKey(0);
                prefs.setTimeKey(86400000);

            }
        });
        twoDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, "Notification_Setting_2_Days");
                prefs.setSelectedKey(1);
                prefs.setTimeKey(172800000);

            }
        });
        fiveDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, "Notification_Setting_5_Days");
                prefs.setSelectedKey(2);
                prefs.setTimeKey(432000000);

            }
        });
        fifteenDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, "Notification_Setting_15_Days");
                prefs.setSelectedKey(3);
                // 1296000000 is 15 times 86400000 and still fits in an int (max 2147483647).
                prefs.setTimeKey(1296000000);
            }
        });
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, "Notification_Setting_monthly");
                prefs.setSelectedKey(4);
                // 2592000000 is 30 times 86400000 and exceeds the int maximum 2147483647, so it
                // needs the long suffix to compile as a long literal.
                prefs.setTimeKey(2592000000l);

            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activitysetting, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        CharSequence charSequence;

        // Re-checks the button for the stored key, which radio clicks change.
        selectedRadio = prefs.getSelectedKey();
        if (selectedRadio == 0) {
            dailyButton.setChecked(true);
        } else if (selectedRadio == 1) {
            twoDaysButton.setChecked(true);
        } else if (selectedRadio == 2) {
            fiveDaysButton.setChecked(true);

        } else if (selectedRadio == 3) {
            fifteenDaysButton.setChecked(true);

        } else if (selectedRadio == 4) {
            monthlyButton.setChecked(true);
        }
        // The five-day button's text is read only for the log line below.
        charSequence = fiveDaysButton.getText();
        System.out.println("ActivitySetting here is charsequence onStop " + charSequence);

        long prefValue = prefs.getTimeKey();
        int selectedKey = prefs.getSelectedKey();
        System.out.println("notification preference value " + prefValue + " radioButton value " + selectedKey);

    }

}
