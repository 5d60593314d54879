/*
 * Handles a choice from the action menu of the suspended-puzzle list. Restart and clear data both
 * call resetProgress for the record. Clear data then removes the row from the adapter and stays on
 * the list, while resume and restart open PuzzleActivity with the record's size, type, level and
 * number.
 */
package com.lormevan.sudoroid.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;

final class SuspensionActionListener implements DialogInterface.OnClickListener {
	final SuspensionListActivity activity;
	private final String[] items;
	private final PuzzleStatus record;
	private final SuspensionListAdapter adapter;

	SuspensionActionListener(SuspensionListActivity activity, String[] items,
			PuzzleStatus record, SuspensionListAdapter adapter) {
		this.activity = activity;
		this.items = items;
		this.record = record;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Choices are told apart by comparing the item text with the string resources, so the
		// items array must hold the same strings as the menu.
		if ((items[which].equals(activity.getResources().getString(
				R.string.menu_restart)))
				|| (items[which].equals(activity.getResources().getString(
						R.string.menu_clear_data)))) {
			PuzzleStatus.resetProgress(record.getSize(), record.getType(),
					record.getLevel(), record.getNo());
		}

		if (items[which].equals(activity.getResources().getString(
				R.string.menu_clear_data))) {
			// Removing the record from the adapter updates the visible list at once, without
			// reloading from storage.
			adapter.remove(record);
			adapter.notifyDataSetChanged();
		} else {
			// Every item other than clear data reaches this branch, including resume, which skips
			// the reset above.
			Intent intent = new Intent(activity, PuzzleActivity.class);
			intent.putExtra("SIZE", record.getSize());
			intent.putExtra("TYPE", record.getType());
			intent.putExtra("LEVEL", record.getLevel());
			intent.putExtra("NO", record.getNo());
			activity.startActivity(intent);
		}
	}
}
