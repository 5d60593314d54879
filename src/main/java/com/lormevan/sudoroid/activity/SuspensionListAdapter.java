/*
 * Adapter for the suspended-puzzle list, with one suspension_row per PuzzleStatus record. Each row
 * shows the size, type and level names, found by using the record's indices into the string
 * arrays. It also shows the puzzle number, the last date and time, the play time and the best
 * time. Rows alternate background colour by position.
 */
package com.lormevan.sudoroid.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;
import com.lormevan.sudoroid.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class SuspensionListAdapter extends ArrayAdapter {
	/**
	 * The pattern gives year/month/day followed by 24-hour time; the value formatted is
	 * getLastDatetime, taken as epoch milliseconds.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	private ArrayList records;
	private LayoutInflater inflater;

	public SuspensionListAdapter(Context context, ArrayList records) {
		super(context, R.layout.suspension_row, records);
		this.records = records;
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	/**
	 * Records are stored untyped, so this cast is where a non-PuzzleStatus element would fail.
	 */
	public final PuzzleStatus getRecord(int index) {
		return (PuzzleStatus) this.records.get(index);
	}

	@Override
	public final Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.suspension_row, null);
		}

		// Odd positions colour the row's root view light green and even positions colour the row
		// itself white, so rows 0, 2 and 4 are white and rows 1 and 3 are light green.
		if (position % 2 == 1) {
			convertView.getRootView().setBackgroundColor(
					AppUtils.getContext().getResources()
							.getColor(R.color.light_green));
		} else {
			convertView.setBackgroundColor(AppUtils.getContext()
					.getResources().getColor(R.color.white));
		}

		// Size, type and level are used as indices into their string arrays, so each must lie
		// within its array's bounds. As in the grid, a play time or best time of 0 shows as
		// -:--:--.
		PuzzleStatus record = (PuzzleStatus) this.records.get(position);

		((TextView) convertView.findViewById(R.id.lblSize)).setText(AppUtils
				.getContext().getResources()
				.getStringArray(R.array.array_size)[record.getSize()]);

		((TextView) convertView.findViewById(R.id.lblType)).setText(AppUtils
				.getContext().getResources()
				.getStringArray(R.array.array_type)[record.getType()]);

		((TextView) convertView.findViewById(R.id.lblLevel)).setText(AppUtils
				.getContext().getResources()
				.getStringArray(R.array.array_level)[record.getLevel()]);

		((TextView) convertView.findViewById(R.id.lblNo)).setText("#"
				+ record.getNo());
		((TextView) convertView.findViewById(R.id.lblLastDatetime))
				.setText(dateFormat.format(new Date(record.getLastDatetime())));

		((TextView) convertView.findViewById(R.id.lblPlayTime))
				.setText(record.getPlayTime() == 0L ? "-:--:--" : AppUtils
						.formatTime(record.getPlayTime()));

		((TextView) convertView.findViewById(R.id.lblBestTime))
				.setText(record.getBestTime() == 0L ? "-:--:--" : AppUtils
						.formatTime(record.getBestTime()));

		return convertView;
	}
}
