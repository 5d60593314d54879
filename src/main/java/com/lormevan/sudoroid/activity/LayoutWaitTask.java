package com.lormevan.sudoroid.activity;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.lormevan.sudoroid.R;

/**
 * Polls every 100 ms until the problem area has a measured height. It then runs layoutCells on the
 * UI thread, so the board is built only after layout has given the area a size.
 */
final class LayoutWaitTask extends AsyncTask {
	final PuzzleActivity activity;

	LayoutWaitTask(PuzzleActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return waitForLayout();
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.layoutCells();
	}

	@Override
	protected final void onPreExecute() {
	}

	private Void waitForLayout() {
		LinearLayout layout = activity
				.findViewById(R.id.layoutProblemArea);
		// The height reads 0 until the first layout pass has run.
		while (layout.getMeasuredHeight() == 0) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
