/*
 * Handles a choice from the action menu for one puzzle in the selection grid. Every choice opens
 * PuzzleActivity for that puzzle, passing size, type, level and number as extras. Only the restart
 * item first calls resetProgress with the same four keys.
 */
package com.lormevan.sudoroid.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;

final class PuzzleActionListener implements DialogInterface.OnClickListener {
	final SelectPzlActivity activity;
	private final String[] items;
	private final PuzzleStatus record;

	PuzzleActionListener(SelectPzlActivity activity, String[] items,
			PuzzleStatus record) {
		this.activity = activity;
		this.items = items;
		this.record = record;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Items are told apart by their displayed text, compared with the menu_restart string, so
		// the items array must hold the same resource strings the menu showed.
		if (items[which].equals(activity.getResources().getString(
				R.string.menu_restart))) {
			PuzzleStatus.resetProgress(record.getSize(), record.getType(),
					record.getLevel(), record.getNo());
		}
		Intent intent = new Intent(activity, PuzzleActivity.class);
		intent.putExtra("SIZE", record.getSize());
		intent.putExtra("TYPE", record.getType());
		intent.putExtra("LEVEL", record.getLevel());
		intent.putExtra("NO", record.getNo());
		activity.startActivity(intent);
	}
}
