/*
 * Only inflates the incoming-call layout on creation, with no fields, listeners or other lifecycle
 * handling.
 */
package org.pritenia.demo.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.pritenia.R;

public class IncomingCallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
    }
}
