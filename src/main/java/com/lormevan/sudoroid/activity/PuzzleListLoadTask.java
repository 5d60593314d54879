/*
 * Loads the puzzle list for SelectPzlActivity off the UI thread. onPreExecute shows the activity's
 * progress dialog, and doInBackground reads the three selector buttons and queries
 * PuzzleStatus.findAllByLevel. onPostExecute then puts a new PuzzleListAdapter on the grid and
 * dismisses the dialog.
 */
package com.lormevan.sudoroid.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.GridView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;
import com.lormevan.sudoroid.util.AppUtils;

import java.util.ArrayList;

final class PuzzleListLoadTask extends AsyncTask {
	final SelectPzlActivity activity;

	PuzzleListLoadTask(SelectPzlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Each button's current text is looked up with AppUtils.indexOf in the string array it was
		// chosen from, and the three results are passed in size, type, level order.
		return PuzzleStatus.findAllByLevel(
				AppUtils.indexOf(
						activity.getResources()
								.getStringArray(R.array.array_size),
						((Button) activity.findViewById(R.id.cmbSize))
								.getText().toString()),
				AppUtils.indexOf(
						activity.getResources()
								.getStringArray(R.array.array_type),
						((Button) activity.findViewById(R.id.cmbType))
								.getText().toString()),
				AppUtils.indexOf(
						activity.getResources().getStringArray(
								R.array.array_level),
						((Button) activity.findViewById(R.id.cmbLevel))
								.getText().toString()));
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A fresh adapter replaces any earlier one, so each reload rebuilds the grid entirely from
		// the new records.
		ArrayList records = (ArrayList) result;
		((GridView) activity.findViewById(R.id.gridPzl))
				.setAdapter(new PuzzleListAdapter(activity,
						records));
		activity.progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		activity.progressDialog.show();
	}
}
