/*
 * Adapter that fills the puzzle selection grid from a list of PuzzleStatus records. Each record
 * gets one select_pzl_data cell showing its number, play time, best time and a status icon. The
 * list passed to the constructor is handed to ArrayAdapter and also kept here, and getRecord,
 * getItem and getView all read the copy kept here.
 */
package com.lormevan.sudoroid.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;
import com.lormevan.sudoroid.util.AppUtils;

import java.util.ArrayList;

public final class PuzzleListAdapter extends ArrayAdapter {
    /**
     * Untyped list; getRecord casts each element to PuzzleStatus, so an element of any other type
     * fails there with ClassCastException.
     */
    private ArrayList records;
    private LayoutInflater inflater;

    public PuzzleListAdapter(Context context, ArrayList records) {
        super(context, R.layout.select_pzl_data, records);
        this.records = records;
        inflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public final PuzzleStatus getRecord(int index) {
        return (PuzzleStatus)records.get(index);
    }

    @Override
    public final Object getItem(int position) {
        // Delegates to getRecord, so a position indexes the same list that getView draws from.
        return getRecord(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated, and recycled cells are reused. All text fields
        // below are set again, but the status icon is set only for status 0, 1 or 2, so any other
        // status keeps the recycled cell's icon.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_pzl_data, null);
        }
        // A play time or best time of 0 is shown as -:--:--; any other value is passed through
        // AppUtils.formatTime.
        PuzzleStatus record = (PuzzleStatus)records.get(position);
        ((TextView)convertView.findViewById(R.id.lblNo)).setText("#" + record.getNo());
        ((TextView)convertView.findViewById(R.id.lblPlayTime)).setText(
                record.getPlayTime() == 0 ? "-:--:--" : AppUtils.formatTime(record.getPlayTime()));
        ((TextView)convertView.findViewById(R.id.lblBestTime)).setText(
                record.getBestTime() == 0 ? "-:--:--" : AppUtils.formatTime(record.getBestTime()));
        // status: 0 not played, 1 suspended, 2 cleared
        switch (record.getStatus()) {
        case 0:
            ((ImageView)convertView.findViewById(R.id.imgStatus)).setImageResource(R.drawable.status_non);
            break;
        case 1:
            ((ImageView)convertView.findViewById(R.id.imgStatus)).setImageResource(R.drawable.status_suspend);
            break;
        case 2:
            ((ImageView)convertView.findViewById(R.id.imgStatus)).setImageResource(R.drawable.status_clear);
            break;
        default:
            break;
        }
        return convertView;
    }
}
