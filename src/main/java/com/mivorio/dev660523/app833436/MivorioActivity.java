/*
 * Subclasses answer whether ads show and whether the up arrow shows, and give their title and
 * layout. onCreate applies the manifest theme, runs the super call, then calls initLayout. A
 * subclass calls setupActivity itself once its content view exists. onRestart asks for the ad
 * again through reloadAd.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the screen's theme, builds its layout and sets up its action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The check for whether a screen shows ads; AdSettings holds the logic.
     */
    public static class AdsCheck extends AdSettings {
        /**
         * Exposes AdSettings.isEnabled under a public name and gives the same answer.
         */
        public boolean isEnabledFor(Context context, String network) {
            return isEnabled(context, network);
        }
    }

    protected abstract boolean isAdsEnabled();

    protected abstract boolean isNavigationEnabled();

    protected abstract String getScreenName();

    /**
     * The screens that the app lists, by class name relative to the package.
     */
    public String[] getActivityClasses() {
        // Array order is list order: an entry's index is the adapter position that
        // MivorioRecyclerActivity turns into a component name.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected abstract String getActivityTitle();

    protected abstract void initLayout();

    /**
     * The theme that the manifest gives this screen.
     */
    protected int getThemeId() {
        return OptionsMenuActions.resolveThemeId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, or the window is built with the default
        // theme.
        setTheme(getThemeId());
        super.onCreate(savedInstanceState);
        initLayout();
    }

    protected void setupActivity() {
        setTitle(getActivityTitle());
        // getSupportActionBar is null when the theme has no action bar, hence the check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        reloadAd();
    }

    /**
     * Called when the screen is returned to. Screens with an ad area override it to show the ad
     * again; the base has none.
     */
    public void reloadAd() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler goes first; only items it declines reach AppCompat.
        return MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
