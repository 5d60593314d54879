/*
 * Puzzle selection screen. Three buttons hold the current size, type and level as text; tapping
 * one opens a list of choices, and picking a choice relabels the button and reloads the grid.
 * PuzzleListLoadTask also reloads the grid on every resume. Tapping a grid cell opens an action
 * menu for that puzzle, handled by PuzzleActionListener. The progress dialog is created in
 * onCreate and shown and dismissed by the load task, and the ad view starts and stops with resume
 * and pause.
 */
package com.lormevan.sudoroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;
import com.lormevan.sudoroid.util.AdHelper;
import com.lormevan.sudoroid.util.AppUtils;

import mediba.ad.sdk.android.openx.MasAdView;

public class SelectPzlActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Package-visible so the load task can show and dismiss it; onCreate builds it before the
	 * first onResume starts a load.
	 */
	ProgressDialog progressDialog;
	private MasAdView adView = null;

	@Override
	public void onClick(View v) {
		// Only the three selector buttons are handled. The same items array is given to the
		// listener so that the chosen index maps back to the string shown.
		if (v.getId() == R.id.cmbSize || v.getId() == R.id.cmbType
				|| v.getId() == R.id.cmbLevel) {
			String[] items;
			if (v.getId() == R.id.cmbSize) {
				items = getResources().getStringArray(R.array.array_size);
			} else if (v.getId() == R.id.cmbType) {
				items = getResources().getStringArray(R.array.array_type);
			} else {
				items = getResources().getStringArray(R.array.array_level);
			}
			new AlertDialog.Builder(this).setTitle("Select ")
					.setItems(items, new SelectOptionListener(this, v, items))
					.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pzl);

		((Button) findViewById(R.id.cmbSize)).setText(getResources()
				.getStringArray(R.array.array_size)[0]);
		((Button) findViewById(R.id.cmbType)).setText(getResources()
				.getStringArray(R.array.array_type)[0]);
		((Button) findViewById(R.id.cmbLevel)).setText(getResources()
				.getStringArray(R.array.array_level)[0]);

		// Each button was labelled with the first entry of its array above, so the first load uses
		// the first size, type and level.
		findViewById(R.id.cmbSize).setOnClickListener(this);
		findViewById(R.id.cmbType).setOnClickListener(this);
		findViewById(R.id.cmbLevel).setOnClickListener(this);

		((GridView) findViewById(R.id.gridPzl)).setOnItemClickListener(this);

		// Spinner dialog shared with PuzzleListLoadTask; it is built here but shown only when a
		// load starts.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Loading...");
		progressDialog.setMessage("loading puzzle list");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		adView = AdHelper.createAdView(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes the adapter's records, so the record matches the tapped
		// cell.
		PuzzleStatus record = ((PuzzleListAdapter) ((GridView) findViewById(R.id.gridPzl))
				.getAdapter()).getRecord(position);
		// A suspended puzzle (status 1) offers resume or restart; any other status offers only
		// start.
		String[] items;
		// status 1: suspended
		if (record.getStatus() == 1) {
			items = new String[] {
					getResources().getString(R.string.menu_resume),
					getResources().getString(R.string.menu_restart) };
		} else {
			items = new String[] { getResources().getString(R.string.menu_start) };
		}
		new AlertDialog.Builder(this).setTitle("Action Menu")
				.setItems(items, new PuzzleActionListener(this, items, record))
				.show();
	}

	@Override
	protected void onPause() {
		// The ad view created in onCreate is stopped while the screen is paused and started again
		// in onResume.
		adView.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adView.start();
		super.onResume();
		// Set on every resume, before the load starts, so AppUtils has this application's context
		// whenever the screen is active.
		AppUtils.setContext(getApplicationContext());
		// Reloading on every resume, not only at creation, re-reads the records when the user
		// comes back from a puzzle.
		new PuzzleListLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes must not leave its dialog showing.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
