/*
 * Loads suspended puzzles off the UI thread. The progress dialog is shown first and findSuspended
 * runs in the background. The result then becomes a new SuspensionListAdapter on the list before
 * the dialog is dismissed.
 */
package com.lormevan.sudoroid.activity;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;

import java.util.ArrayList;

final class SuspensionLoadTask extends AsyncTask {
	final SuspensionListActivity activity;

	SuspensionLoadTask(SuspensionListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return PuzzleStatus.findSuspended();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList records = (ArrayList) result;
		((ListView) activity.findViewById(R.id.listSuspention))
				.setAdapter(new SuspensionListAdapter(activity,
						records));
		activity.progressDialog.dismiss();
		// An empty result still gets an empty adapter, so rows from any earlier load disappear,
		// and a long toast says there are no suspended puzzles.
		if (records.size() == 0) {
			Toast.makeText(activity, "Suspended puzzles don't exist",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.progressDialog.show();
	}
}
