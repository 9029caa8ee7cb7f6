/*
 * Hosts one screen at a time in fragmentContainer. On a fresh start it shows the home fragment,
 * titled with the app name. Each of the three menu items then replaces the shown fragment with a
 * new home, voice practice or ranking fragment, which gets the item's title. Any other item goes
 * to the superclass.
 */
package com.galsanix.additionandsubtraction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.galsanix.additionandsubtraction.fragments.ASASRFragment;
import com.galsanix.additionandsubtraction.fragments.HomeFragment;
import com.galsanix.additionandsubtraction.fragments.RankingFragment;

/**
 * Launcher activity. It shows the home screen in fragmentContainer, and its options menu opens the
 * home, voice practice and ranking screens there.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment it held, and a new home screen here would replace it.
        if (savedInstanceState == null) {
            showFragment(HomeFragment.newInstance(getString(R.string.app_name)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read once before the switch, because all three cases pass the same title on.
        String title = item.getTitle().toString();
        switch (item.getItemId()) {
            case R.id.menu_home:
                showFragment(HomeFragment.newInstance(title));
                return true;
            case R.id.menu_voice_practice:
                showFragment(ASASRFragment.newInstance(title));
                return true;
            case R.id.menu_ranking:
                showFragment(RankingFragment.newInstance(title));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * replace removes whatever fragment the container holds, so screens never pile up. commit runs
     * later on the main thread, which is why the tests call executePendingTransactions before they
     * look at the container.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }
}
