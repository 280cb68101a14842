package com.evmemex.fifa18;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evmemex.soccer.R;

/**
 * Tells what the app is. The title comes from the manifest's label.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
