package com.altenex.myfinances.sync.setup;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.common.base.AppActivity;
import com.altenex.myfinances.common.base.OnBackPressedListener;

/**
 * Hosts the sync setup screens. Opened from the walkthrough and, with the MANUAL_MODE extra, from
 * the home screen.
 */
public class SetupActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // After a configuration change the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            // Opened by hand from the home screen, setup offers to register; from the walkthrough, to log in.
            startFragment(SyncSetupView.newInstance(getIntent().getBooleanExtra("MANUAL_MODE", false)));
        }
    }

    /**
     * Replaces the shown setup screen; nothing is added to the back stack.
     */
    public void startFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.setup_content, fragment)
                .commit();
    }

    /**
     * Leaves setup and opens the home screen.
     */
    public void startApp() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.setup_content);

        if (fragment instanceof OnBackPressedListener && ((OnBackPressedListener) fragment).onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
}
