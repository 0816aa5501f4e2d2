/*
 * Shows the updateforphoneos layout and has no behavior of its own.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teltenor.supdate.R;

public class UpdateForPhoneOS extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updateforphoneos);
    }
}
