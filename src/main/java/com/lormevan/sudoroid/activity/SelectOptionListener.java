/*
 * Handles a pick in one selector dialog: it writes the chosen string onto the button that opened
 * the dialog, then starts a PuzzleListLoadTask so the grid reloads for the new choice.
 */
package com.lormevan.sudoroid.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

final class SelectOptionListener implements DialogInterface.OnClickListener {
	final SelectPzlActivity activity;
	private final View view;
	private final String[] array;

	SelectOptionListener(SelectPzlActivity activity, View view, String[] array) {
		this.activity = activity;
		this.view = view;
		this.array = array;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((Button) view).setText(array[which]);
		// The label must be set first, because the load task reads the filter values back from the
		// button texts.
		new PuzzleListLoadTask(activity).execute();
	}
}
