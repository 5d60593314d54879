package com.lormevan.sudoroid.activity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.util.AppUtils;

/**
 * Background ticker that adds one second per second to activity.clearTime and shows the total on
 * the UI thread.
 */
final class ElapsedTimeTask extends AsyncTask {
	final PuzzleActivity activity;

	ElapsedTimeTask(PuzzleActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return runTimer();
	}

	@Override
	protected final void onPostExecute(Object result) {
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		((TextView) activity.findViewById(R.id.lblElapsedTime))
				.setText("Elapsed Time  "
						+ AppUtils.formatTime(activity.clearTime));
	}

	// counts seconds until the puzzle is finished, skipping paused time
	private Void runTimer() {
		activity.clearBackgroundFlag();
		// The loop runs until inBackground is set. While paused the thread still wakes every
		// second but does not count.
		while (!activity.inBackground) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!activity.paused) {
				activity.clearTime += 1L;
				// The label can only be changed on the UI thread, so the update goes through
				// onProgressUpdate.
				publishProgress();
			}
		}
		return null;
	}
}
