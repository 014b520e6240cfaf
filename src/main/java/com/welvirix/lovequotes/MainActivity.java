/*
 * Hosts the app's three quote screens in one container. Setup starts the Facebook SDK before the
 * layout is set, then wires the home, love and heart-break buttons so that each click builds a
 * fresh fragment and swaps it in through show. Home is shown only on a first creation; on
 * recreation the fragment manager brings back whatever screen was there.
 */
package com.welvirix.lovequotes;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.welvirix.lovequotes.fragment.HeartBreakFragment;
import com.welvirix.lovequotes.fragment.HomeFragment;
import com.welvirix.lovequotes.fragment.LoveFragment;

/**
 * The launcher: opens on Home, and each button puts a new instance of its screen in the container.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments read FacebookSdk.getApplicationContext().
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(HomeFragment.newInstance(null, null));
            }
        });
        findViewById(R.id.love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(LoveFragment.newInstance(null, null));
            }
        });
        findViewById(R.id.heart_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(HeartBreakFragment.newInstance(null, null));
            }
        });

        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the container's fragment, so adding Home here would replace the restored
        // screen.
        if (savedInstanceState == null) {
            show(HomeFragment.newInstance(null, null));
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment the container holds, so only one screen is ever in it;
        // commit runs later on the main thread, not before this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
