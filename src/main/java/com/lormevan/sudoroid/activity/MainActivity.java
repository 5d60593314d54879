/*
 * Shows the start screen in a window without a title bar, with two buttons and an ad view. The
 * resume button opens SuspensionListActivity and the select button opens SelectPzlActivity. The ad
 * view is created in onCreate, then started and stopped with the activity's resume and pause.
 */
package com.lormevan.sudoroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.util.AdHelper;

import mediba.ad.sdk.android.openx.MasAdView;

public class MainActivity extends Activity implements View.OnClickListener {

    /*
     * アプリケーションメイン画面
     */

    @Override
    public void onClick(final View v) {
        // Buttons are told apart by comparing the clicked view with the view looked up by id, so a
        // click on any other view does nothing.
        if (v == findViewById(R.id.btnResume)) {
            Intent intent = new Intent(MainActivity.this, SuspensionListActivity.class);
            startActivity(intent);
        } else if (v == findViewById(R.id.btnSelect)) {
            Intent intent = new Intent(MainActivity.this, SelectPzlActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main);
        // ボタンイベントリスナ登録
        findViewById(R.id.btnResume).setOnClickListener(this);
        findViewById(R.id.btnSelect).setOnClickListener(this);
        // 広告表示
        this.adView = AdHelper.createAdView(this);
    }
    /**
     * onCreate sets this before onResume or onPause can run, so those two use it without a null
     * check.
     */
    private MasAdView adView = null;

    @Override
    protected void onPause() {
        this.adView.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.adView.start();
        super.onResume();
    }

}
