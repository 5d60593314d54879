/*
 * Dialog button handler that closes the puzzle screen: whichever button was pressed, it sets
 * RESULT_OK as the activity's result and then finishes the activity, so the caller sees RESULT_OK.
 */
package com.lormevan.sudoroid.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final PuzzleActivity activity;

	ExitClickListener(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
