/*
 * Creates the shared interstitial ad and starts its load, then puts a new HomeFragment into the
 * content view and keeps a reference to that instance. Permission results that reach the activity
 * are passed on to that same fragment after the framework has handled them.
 */
package com.dalrotix.pipcameraforphotos.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The start: shows HomeFragment and loads the interstitial ad that CreationDisplay shows.
 */
public class MainActivity extends FragmentActivity {
    public static boolean adFlag;
    public static int adCount;
    /**
     * Static so other screens reach the ad loaded here; every new MainActivity replaces it with a
     * new one.
     */
    public static InterstitialAd interstitialAd;

    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        homeFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, homeFragment).commit();
    }

    /**
     * PermissionHelper asks through this activity, and the support library hands an activity's own
     * permission results to no fragment, so the home screen gets them from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment created in onCreate receives the answer, so onCreate must have run before
        // any result arrives.
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
