/*
 * Finds the ad view in the activity's layout, sets its id string, starts it and returns it.
 */
package com.lormevan.sudoroid.util;

import android.app.Activity;

import com.lormevan.sudoroid.R;

import mediba.ad.sdk.android.openx.MasAdView;

public final class AdHelper {

    public static MasAdView createAdView(Activity activity) {
        MasAdView adView = activity.findViewById(R.id.adview);
        adView.setSid("YOUR_MAS_SID");
        adView.start();
        return adView;
    }
}
