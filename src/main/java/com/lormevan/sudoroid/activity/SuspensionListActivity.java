/*
 * Screen listing suspended puzzles. Each resume starts a SuspensionLoadTask, which shows the
 * progress dialog, fetches the records and puts a SuspensionListAdapter on the list. Tapping a row
 * offers resume, restart or clear data, handled by SuspensionActionListener. The listener gets the
 * same adapter, so cleared rows can be removed in place.
 */
package com.lormevan.sudoroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;
import com.lormevan.sudoroid.util.AdHelper;
import com.lormevan.sudoroid.util.AppUtils;

import mediba.ad.sdk.android.openx.MasAdView;

public class SuspensionListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Shared with SuspensionLoadTask, which shows it before loading and dismisses it afterwards.
	 */
	ProgressDialog progressDialog;
	private MasAdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suspension);

		((ListView) findViewById(R.id.listSuspention))
				.setOnItemClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Loading");
		progressDialog.setMessage("Loading Puzzle List");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		adView = AdHelper.createAdView(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is passed on to the listener because clearing data removes the row from it
		// directly.
		SuspensionListAdapter adapter = (SuspensionListAdapter) ((ListView) findViewById(R.id.listSuspention))
				.getAdapter();
		PuzzleStatus record = adapter.getRecord(position);
		// The listener matches choices by their text, not by index, so the order here only affects
		// how the menu is displayed.
		String[] items = new String[] {
				getResources().getString(R.string.menu_resume),
				getResources().getString(R.string.menu_restart),
				getResources().getString(R.string.menu_clear_data) };
		new AlertDialog.Builder(this).setTitle("Action Menu")
				.setItems(items, new SuspensionActionListener(this, items, record, adapter))
				.show();
	}

	@Override
	protected void onPause() {
		// Paired with the start call in onResume, so the ad view runs only while the screen is in
		// the foreground.
		adView.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adView.start();
		super.onResume();
		// Set before the load starts, because SuspensionListAdapter reads its strings and colours
		// through AppUtils.getContext.
		AppUtils.setContext(getApplicationContext());
		new SuspensionLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes must not leave its dialog showing.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
