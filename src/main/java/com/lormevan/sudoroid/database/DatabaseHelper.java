/*
 * Opens the SQLite database Sudoroid.db at version 1 through a single helper that is created on
 * first use with the application context from AppUtils. A new database gets its table from
 * PuzzleStatus.createTable, and a version change is passed to PuzzleStatus.clearAll.
 */
package com.lormevan.sudoroid.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevan.sudoroid.util.AppUtils;

/** データベースヘルパクラス */
public final class DatabaseHelper extends SQLiteOpenHelper {

    // シングルトンインスタンス
    private static DatabaseHelper mInstance = null;

    private DatabaseHelper() {
        super(AppUtils.getContext(), "Sudoroid.db", null, 1);
    }

    /**
     * インスタンス取得メソッド
     * @return DatabaseHelperインスタンス
     */
    protected static DatabaseHelper getInstance() {
        if (mInstance == null) { mInstance = new DatabaseHelper(); }
        return mInstance;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        PuzzleStatus.createTable(db);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVer, final int newVer) {
        PuzzleStatus.clearAll();
    }

}
