/*
 * Stand-in for the ad SDK's MasAdView. The ad service is not rebuilt: this is a plain empty view
 * that layouts can hold and the screens can start and stop. It fetches and shows no ad.
 */
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MasAdView extends View {

    public MasAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSid(String sid) {
    }

    public void start() {
    }

    public void stop() {
    }
}
