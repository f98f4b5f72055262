/*
 * Answers DashboardActivity's questions for the launcher screen: it is titled with the app name
 * and has a content ad slot, but ads are off.
 */
package com.mivorio.dev660523.app833436;

/**
 * The launcher: the root dashboard, with no up arrow.
 */
public class RootDashboardActivity extends DashboardActivity {
    private final AdSettings adSettings = new AdSettings();

    @Override
    protected boolean isRootScreen() {
        return true;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected boolean isAdsEnabled() {
        // Asks for the network "none", which AdSettings answers with false, so the ad area stays
        // GONE.
        return adSettings.isEnabled(this, "none");
    }

    @Override
    protected boolean isNavigationEnabled() {
        return !isRootScreen();
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
