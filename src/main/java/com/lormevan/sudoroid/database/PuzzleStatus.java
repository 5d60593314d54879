/*
 * Stores one row of play progress per puzzle in the PuzzleStatus table, keyed by size, type, level
 * and number, and returns rows as PuzzleStatus objects that other classes can only read. The
 * static methods build SQL by joining strings, open the database through the DatabaseHelper
 * singleton, and read cursor columns by position, which relies on SELECT * returning columns in
 * COLUMNS order. find loads one puzzle, findAllByLevel expands a level into 200 entries, and
 * findSuspended lists status-1 rows. save inserts or updates a row while keeping the best time,
 * and resetProgress clears the play time and board data.
 */
package com.lormevan.sudoroid.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

/** 問題状態管理テーブル */
public final class PuzzleStatus {

    /**
     * Parallel to COLUMN_TYPES: entry i names the column whose type is entry i there. The same
     * index is the cursor column used by every read below, so 7 is best_time.
     */
    private static final String[] COLUMNS = { // カラム名
        "_id",           // ID
        "size",          // パズルサイズ
        "type",          // パズルタイプ
        "level",         // パズルレベル
        "no",            // パズルNo (1～200)
        "last_datetime", // 最終プレイ日時
        "play_time",     // プレイ時間
        "best_time",     // 最短クリア時間
        "status",        // プレイ状態 (0:未着手, 1:中断中, 2:クリア済み)
        "pzl_data" };    // パズルデータ (中断中の場合のみ値あり)
    /**
     * Every type except the last ends with a comma, so createTable can join the name and type
     * pairs without adding separators.
     */
    private static final String[] COLUMN_TYPES = { // カラム型
        "integer primary key autoincrement not null,",
        "integer not null,",
        "integer not null,",
        "integer not null,",
        "integer not null,",
        "long,",    // 日時はエポックからのミリ秒
        "long,",
        "long,",
        "integer,",
        "text" };    // セルデータ (文字列区切り文字は","とする)

    /** パズルNoを指定して生成 */
    private PuzzleStatus(final int no) {
        // Only find, findAllByLevel and findSuspended create instances, and they fill the other
        // fields directly.
        this.no = no;
    }

    /** パズルサイズ (0:6x6, 1:9x9) */
    private int size;
    /** パズルSIZE */
    public final int getSize() { return this.size; }
    /** パズルタイプ */
    private int type;
    /** パズルTYPE */
    public final int getType() { return this.type; }
    /** パズルレベル */
    private int level;
    /** パズルLEVEL */
    public final int getLevel() { return this.level; }
    /** パズルNo (1～200) */
    private int no;
    /** パズルNo */
    public final int getNo() { return this.no; }
    /** 最終プレイ日時 (エポックからのミリ秒) */
    private long lastDatetime;
    /** 最終プレイ日時 */
    public final long getLastDatetime() { return this.lastDatetime; }
    /** プレイ時間 */
    private long playTime;
    /** プレイ時間 */
    public final long getPlayTime() { return this.playTime; }
    /** 最短クリア時間 */
    private long bestTime;
    /** 最短クリア時間 */
    public final long getBestTime() { return this.bestTime; }
    /** プレイ状態 (0:未着手, 1:中断中, 2:クリア済み) */
    private int status;
    /** プレイ状態 */
    public final int getStatus() { return this.status; }
    /** パズルデータ (中断中の場合のみ値あり) */
    private String pzlData;
    /** パズルデータ */
    public final String getPzlData() { return this.pzlData; }

    /**
     * 問題状態テーブルの作成 (データベースのテーブル作成時に呼び出されます)
     * @param db データベース
     */
    static void createTable(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Builds CREATE TABLE PuzzleStatus (_id integer primary key autoincrement not
            // null,size integer not null,...,pzl_data text). It runs inside a transaction that is
            // ended in the finally block.
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append("PuzzleStatus").append(" (");
            for (int index = 0; index < COLUMNS.length; index++) {
                sql.append(COLUMNS[index]).append(" ").append(COLUMN_TYPES[index]);
            }
            sql.append(")");
            db.execSQL(sql.toString());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * データベースのバージョンUP時に呼び出されます。(処理なし)
     */
    static void clearAll() {
    }

    /**
     * 問題状態を取得します。
     * @param size パズルサイズ
     * @param type パズルタイプ
     * @param level パズルレベル
     * @param no パズルNo
     * @return 問題状態データ (データがない場合はnull)
     */
    public static PuzzleStatus find(final int size, final int type, final int level, final int no) {
        // Returns null when no row matches. When several rows match, only the first is read,
        // because the loop always breaks after one pass.
        PuzzleStatus status = null;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        StringBuilder sql = new StringBuilder("SELECT * FROM PuzzleStatus WHERE ");
        sql.append(COLUMNS[1]).append(" = ").append(size).append(" AND ")
           .append(COLUMNS[2]).append(" = ").append(type).append(" AND ")
           .append(COLUMNS[3]).append(" = ").append(level).append(" AND ")
           .append(COLUMNS[4]).append(" = ").append(no);
        Cursor cr = db.rawQuery(sql.toString(), null);
        while (cr.moveToFirst()) {
            status = new PuzzleStatus(no);
            status.size = size;
            status.type = type;
            status.level = level;
            // Columns 5 to 9 follow the COLUMNS order. The key fields come from the arguments, not
            // from the cursor.
            status.lastDatetime = cr.getLong(5);
            status.playTime = cr.getLong(6);
            status.bestTime = cr.getLong(7);
            status.status = cr.getInt(8);
            status.pzlData = cr.getString(9);
            break; // 1行のみLOOPを抜ける
        }
        cr.close();
        return status;
    }

    /**
     * 問題状態検索メソッド
     * @param size パズルサイズ
     * @param type パズルタイプ
     * @param level パズルレベル
     * @return 指定難易度の問題状態データ (データがない場合もステータスのみ値を持つ)
     */
    public static ArrayList findAllByLevel(final int size, final int type, final int level) {
        // Each level is read as puzzles 1 to 200, so the returned list holds 200 entries in number
        // order.
        final int levelCnt = 200;
        ArrayList statusList = new ArrayList();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        StringBuilder sql = new StringBuilder("SELECT * FROM PuzzleStatus WHERE ");
        sql.append(COLUMNS[1]).append(" = ").append(size).append(" AND ")
           .append(COLUMNS[2]).append(" = ").append(type).append(" AND ")
           .append(COLUMNS[3]).append(" = ").append(level).append(" ORDER BY ")
           .append(COLUMNS[4]);
        Cursor cr = db.rawQuery(sql.toString(), null);
        // The rows are sorted by number, so one walk of the cursor merges them into the 1 to 200
        // loop; the cursor moves on only when its row's number equals the current index. For
        // example, rows for 3 and 7 fill entries 3 and 7, and the other 198 entries get status 0,
        // zero times and null board data.
        boolean hasData = cr.moveToFirst();
        for (int index = 1; index <= levelCnt; index++) {
            PuzzleStatus status = new PuzzleStatus(index);
            status.size = size;
            status.type = type;
            status.level = level;
            if (hasData && (cr.getInt(4) == index)) {
                status.lastDatetime = cr.getLong(5);
                status.playTime = cr.getLong(6);
                status.bestTime = cr.getLong(7);
                status.status = cr.getInt(8);
                status.pzlData = cr.getString(9);
                hasData = cr.moveToNext();
            } else {
                status.status = 0;
            }
            statusList.add(status);
        }
        cr.close();
        return statusList;
    }

    /**
     * 問題状態更新メソッド
     * @param size パズルサイズ
     * @param type パズルタイプ
     * @param level パズルレベル
     * @param no パズルNo
     * @param playTime プレイ時間 (status=2の場合、クリアタイム)
     * @param status 問題盤面の状態
     * @param pzlData 問題盤面データ (status=1の時のみ値が必須)
     */
    public static void save(final int size, final int type, final int level, final int no, final long playTime, 
            final int status, final String pzlData) {
        long paramPlayTime = playTime; // パラメータ playTime を変更しないためコピー
        // This is the best time written to the row. It stays 0 unless a clear or an existing row
        // supplies one.
        long paramBestTime = 0;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // 既存データの確認
        boolean hasData = false;
        {
            StringBuilder sql = new StringBuilder("SELECT * FROM PuzzleStatus WHERE ");
            sql.append(COLUMNS[1]).append(" = ").append(size).append(" AND ")
               .append(COLUMNS[2]).append(" = ").append(type).append(" AND ")
               .append(COLUMNS[3]).append(" = ").append(level).append(" AND ")
               .append(COLUMNS[4]).append(" = ").append(no);
            Cursor cr = db.rawQuery(sql.toString(), null);
            hasData = cr.moveToFirst();
            // On a clear, the best time becomes the smaller of the stored nonzero best and
            // playTime. For example, a stored 300 and a clear of 250 gives 250, while a clear of
            // 400 keeps 300. play_time is then stored as 0.
            if (status == 2) { // クリア時
                if ((hasData) && (cr.getLong(7) != 0)) { // クリア済みの場合
                    paramBestTime = cr.getLong(7);
                    if (playTime < paramBestTime) {
                        paramBestTime = paramPlayTime;
                    }
                } else { // 初クリアの場合
                    paramBestTime = paramPlayTime;
                }
                paramPlayTime = 0;
            } else if ((status == 1) && (hasData)) { // 中断時
                paramBestTime = cr.getLong(7);
            }
            cr.close();
        }
        // 問題情報レコードの作成/更新
        db.beginTransaction();
        if (hasData) {
            // An existing row is updated in place, with the current time in milliseconds as
            // last_datetime. pzlData is bound as a ? argument, while the numbers are written into
            // the SQL text. The update or insert and its commit share one transaction.
            StringBuilder sql = new StringBuilder("UPDATE PuzzleStatus SET ");
            sql.append(COLUMNS[5])
               .append(" = ").append((new Date()).getTime()).append(", ")
               .append(COLUMNS[6])
               .append(" = ").append(paramPlayTime).append(", ")
               .append(COLUMNS[7])
               .append(" = ").append(paramBestTime).append(", ")
               .append(COLUMNS[8])
               .append(" = ").append(status).append(", ")
               .append(COLUMNS[9])
               .append(" = ?")
               .append(" WHERE ")
               .append(COLUMNS[1]).append(" = ").append(size).append(" AND ")
               .append(COLUMNS[2]).append(" = ").append(type).append(" AND ")
               .append(COLUMNS[3]).append(" = ").append(level).append(" AND ")
               .append(COLUMNS[4]).append(" = ").append(no);
            db.execSQL(sql.toString(), new Object[] { pzlData });
        } else {
            // With no existing row, a new row is inserted with all key columns, and autoincrement
            // assigns _id.
            ContentValues values = new ContentValues();
            values.put(COLUMNS[1], size);
            values.put(COLUMNS[2], type);
            values.put(COLUMNS[3], level);
            values.put(COLUMNS[4], no);
            values.put(COLUMNS[5], (new Date()).getTime());
            values.put(COLUMNS[6], paramPlayTime);
            values.put(COLUMNS[7], paramBestTime);
            values.put(COLUMNS[8], status);
            values.put(COLUMNS[9], pzlData);
            db.insert("PuzzleStatus", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 中断中のパズルリスト検索
     * @return 中断中のパズルリスト
     */
    public static ArrayList findSuspended() {
        ArrayList statusList = new ArrayList();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Only suspended rows (status 1) are returned, with the newest last_datetime first. The
        // list is empty when there are none.
        StringBuilder sql = new StringBuilder("SELECT * FROM PuzzleStatus WHERE ")
            .append(COLUMNS[8]).append(" = 1 ORDER BY ")
            .append(COLUMNS[5]).append(" DESC");
        Cursor cr = db.rawQuery(sql.toString(), null);
        boolean hasData = cr.moveToFirst();
        while (hasData) {
            // Unlike find, this method reads the key fields from cursor columns 1 to 4.
            PuzzleStatus status = new PuzzleStatus(cr.getInt(4));
            status.size = cr.getInt(1);
            status.type = cr.getInt(2);
            status.level = cr.getInt(3);
            status.lastDatetime = cr.getLong(5);
            status.playTime = cr.getLong(6);
            status.bestTime = cr.getLong(7);
            status.status = cr.getInt(8);
            status.pzlData = cr.getString(9);
            statusList.add(status);
            hasData = cr.moveToNext();
        }
        cr.close();
        return statusList;
    }

    /**
     * パズルの進捗をリセットします。
     * @param size パズルサイズ
     * @param type パズルタイプ
     * @param level パズルレベル
     * @param no パズルNo
     */
    public static void resetProgress(final int size, final int type, final int level, final int no) {
        // Only an existing row is changed. With no matching row the UPDATE affects nothing and no
        // row is created.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        db.beginTransaction();
        // best_time is left as it is and decides the new status: 0 (never cleared) when it is 0,
        // otherwise 2 (cleared). play_time becomes 0 and pzl_data becomes empty.
        StringBuilder sql = new StringBuilder()
            .append("UPDATE PuzzleStatus SET ")
            .append(COLUMNS[5]).append(" = ").append((new Date()).getTime()).append(", ")
            .append(COLUMNS[6]).append(" = 0, ")
            .append(COLUMNS[8]).append(" = CASE WHEN ").append(COLUMNS[7])
            .append(" = 0 THEN 0 ELSE 2 END, ")
            .append(COLUMNS[9]).append(" = ''")
            .append(" WHERE ")
            .append(COLUMNS[1]).append(" = ").append(size).append(" AND ")
            .append(COLUMNS[2]).append(" = ").append(type).append(" AND ")
            .append(COLUMNS[3]).append(" = ").append(level)
            .append(" AND ").append(COLUMNS[4]).append(" = ").append(no);
        db.execSQL(sql.toString());
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
