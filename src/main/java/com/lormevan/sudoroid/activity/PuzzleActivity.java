/*
 * Runs one sudoku puzzle. onCreate reads the size, type, level and number from the intent extras,
 * loads the saved PuzzleStatus and the PuzzleBoard, and adds the number keys. LayoutWaitTask waits
 * until the board area has a measured size, and then layoutCells builds a square grid of
 * PuzzleCellView objects; hint cells get their answers and input cells get any saved values.
 * Number keys write into the focused input cell through enterValue, which recolors matching cells
 * and checks whether the board is full and correct. ElapsedTimeTask adds one second to clearTime
 * each second while play is not paused, and onPause stores an unsolved board as a suspended game.
 */
package com.lormevan.sudoroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.database.PuzzleStatus;
import com.lormevan.sudoroid.puzzle.PuzzleBoard;
import com.lormevan.sudoroid.puzzle.PuzzleLoader;
import com.lormevan.sudoroid.util.AdHelper;
import com.lormevan.sudoroid.util.AppUtils;

import mediba.ad.sdk.android.openx.MasAdView;

/**
 * The activity is also the click listener for every number, clear, pause and restart button.
 */
public class PuzzleActivity extends Activity implements View.OnClickListener {

    /*
     * 数独パズル画面
     */

    // 各行のレイアウトID
    static final int[] ROW_IDS = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6, R.id.row7,
            R.id.row8, R.id.row9};

    // パズルの各要素情報
    int sizeIndex;    // パズルサイズ
    int typeIndex;    // パズルタイプ
    private int levelIndex;   // パズルレベル
    private int no;           // パズルNo
    /**
     * layoutCells sets this to the board side divided by gridSide, for example 540 / 9 = 60
     * pixels.
     */
    int cellSize;     // パズルセルサイズ (盤面の一辺 / セル縦横数)
    int cellCount;    // パズルセル数 (6x6=36, 9x9=81のどちらか)
    int gridSide;     // セル縦横数 (SQRT(6*6)=6, SQRT(9*9)=9のどちらか)
    /**
     * Seconds. It starts from the saved play time and is advanced once per second by
     * ElapsedTimeTask.
     */
    long clearTime = 0L;          // クリアタイム
    private long bestTime = 0L;   // ベストクリアタイム
    /**
     * While this is true, number and clear keys are ignored, the timer does not advance, and
     * highlightMatches paints every cell in the pause color. A cleared puzzle also sets it.
     */
    boolean paused = false;       // ポーズ状態フラグ
    /**
     * onPause sets this to end the ElapsedTimeTask loop. The new task started in onResume clears
     * it again before its loop begins.
     */
    boolean inBackground = false; // バックグラウンド状態フラグ
    private boolean solved = false; // パズルを解いた場合はtrue (中断時のデータ保存防止用)
    /**
     * Indexed as [row][col]. It stays null until layoutCells runs, and onPause checks for that
     * before saving.
     */
    PuzzleCellView[][] cells; // パズルのセル
    PuzzleBoard puzzle;       // パズルデータオブジェクト
    PuzzleStatus status;      // 過去の着手情報 (nullの場合がある)

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle);
        // インテントから各要素情報を取得する
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            this.finish();
        }
        this.sizeIndex = extras.getInt("SIZE");
        this.typeIndex = extras.getInt("TYPE");
        this.levelIndex = extras.getInt("LEVEL");
        this.no = extras.getInt("NO");
        // タイトル設定
        this.setTitle(new StringBuilder()
            .append(getResources().getStringArray(R.array.array_size)[this.sizeIndex])
            .append("  ")
            .append(getResources().getStringArray(R.array.array_type)[this.typeIndex])
            .append("  ")
            .append(getResources().getStringArray(R.array.array_level)[this.levelIndex])
            .append("  #")
            .append(this.no));
        // 進捗状況を取得
        this.status = PuzzleStatus.find(this.sizeIndex, this.typeIndex, this.levelIndex, this.no);
        // A best time of 0 means the puzzle was never cleared. A placeholder is shown and bestTime
        // stays 0, which enterValue later treats as a first clear.
        if ((this.status == null) || (this.status.getBestTime() == 0)) {
            ((TextView) findViewById(R.id.lblBestTime))
                .setText(new StringBuilder().append("Best Time  ")
                .append("-:--:--"));
        } else {
            this.bestTime = this.status.getBestTime();
            ((TextView) findViewById(R.id.lblBestTime))
                .setText(new StringBuilder().append("Best Time  ")
                .append(AppUtils.formatTime(this.bestTime)));
        }
        if (this.status != null) {
            // The timer resumes from the stored play time. save with status 2 stores a play time
            // of 0, so a cleared puzzle starts again from zero.
            this.clearTime = this.status.getPlayTime();
        }
        // パズルを読み込む
        this.puzzle = PuzzleLoader.loadPuzzle(this.sizeIndex, this.typeIndex, this.levelIndex, this.no);
        this.cellCount = this.puzzle.getHints().length;
        // The hint array holds one entry per cell, so its length is 36 or 81 and the side is 6 or
        // 9.
        this.gridSide = (int) Math.sqrt(this.cellCount);
        // 数字ボタンの配置
        if (this.sizeIndex == 0) {
            ((LinearLayout) this.findViewById(R.id.layoutButtonsCenter))
                .addView(this.getLayoutInflater().inflate(R.layout.puzzle_key_top_6, null));
            ((LinearLayout) this.findViewById(R.id.layoutButtonsCenter))
                .addView(this.getLayoutInflater().inflate(R.layout.puzzle_key_buttom_6, null));
            ((LinearLayout) this.findViewById(R.id.layoutButtons))
                .addView(this.getLayoutInflater().inflate(R.layout.puzzle_key_right, null));
        } else {
            ((LinearLayout) this.findViewById(R.id.layoutButtonsCenter))
                .addView(this.getLayoutInflater().inflate(R.layout.puzzle_key_top_9, null));
            ((LinearLayout) this.findViewById(R.id.layoutButtonsCenter))
                .addView(this.getLayoutInflater().inflate(R.layout.puzzle_key_buttom_9, null));
        }
        // 数字ボタンにクリックリスナー登録
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
        findViewById(R.id.btn5).setOnClickListener(this);
        findViewById(R.id.btn6).setOnClickListener(this);
        // Keys 7 to 9 are given listeners only for the 9x9 size.
        if (this.sizeIndex == 1) {
            findViewById(R.id.btn7).setOnClickListener(this);
            findViewById(R.id.btn8).setOnClickListener(this);
            findViewById(R.id.btn9).setOnClickListener(this);
        }
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnPause).setOnClickListener(this);
        findViewById(R.id.btnRestart).setOnClickListener(this);
        // セルの大きさを待ってセル配置を行うタスク
        // The cells are not built here, because the problem area has no measured size yet during
        // onCreate.
        new LayoutWaitTask().execute();
        // 広告表示
        this.adView = AdHelper.createAdView(this);
    }
    private MasAdView adView = null;

    @Override
    protected void onResume() {
        this.adView.start();
        super.onResume();
        // A new timer task starts on every resume, because the previous task ends once onPause
        // sets inBackground.
        new ElapsedTimeTask().execute();
    }

    @Override
    protected void onPause() {
        // 広告表示中断
        this.adView.stop();
        // The running ElapsedTimeTask loop stops after its current one-second sleep.
        this.inBackground = true;
        // 入力途中の盤面のデータ保存
        if (!this.solved && (this.cells != null)) {
            // Runs only while unsolved and once the cells are built; after a clear the stored
            // status stays 2.
            Toast.makeText(this, "save game data", Toast.LENGTH_LONG).show();
            // Builds one comma-separated entry per cell in row order, with empty text for blank
            // cells. For example, "5,,3,..." over 81 cells has 80 commas once the last one is
            // removed.
            StringBuilder pzlData = new StringBuilder();
            for (int row = 0; row < this.cells.length; row++) {
                for (int col = 0; col < this.cells[row].length; col++) {
                    pzlData.append(this.cells[row][col].getText()).append(",");
                }
            }
            pzlData.deleteCharAt(pzlData.length() - 1); // 最後のカンマを除去
            // Status 1 marks the puzzle as suspended. For an existing row, save keeps the stored
            // best time.
            PuzzleStatus.save(this.sizeIndex, this.typeIndex, this.levelIndex, this.no, 
                    this.clearTime, 1, pzlData.toString());
        }
        super.onPause();
    }

    // ワークボタンのクリックイベントを処理する
    @Override
    public void onClick(final View v) {
        // Each number key passes its digit as text to enterValue, and the clear key passes an
        // empty string. All of these keys are ignored while paused.
        final int id = v.getId();
        if (id == R.id.btn1) {
            if (!this.paused) {
                this.enterValue("1");
            }
        } else if (id == R.id.btn2) {
            if (!this.paused) {
                this.enterValue("2");
            }
        } else if (id == R.id.btn3) {
            if (!this.paused) {
                this.enterValue("3");
            }
        } else if (id == R.id.btn4) {
            if (!this.paused) {
                this.enterValue("4");
            }
        } else if (id == R.id.btn5) {
            if (!this.paused) {
                this.enterValue("5");
            }
        } else if (id == R.id.btn6) {
            if (!this.paused) {
                this.enterValue("6");
            }
        } else if (id == R.id.btn7) {
            if (!this.paused) {
                this.enterValue("7");
            }
        } else if (id == R.id.btn8) {
            if (!this.paused) {
                this.enterValue("8");
            }
        } else if (id == R.id.btn9) {
            if (!this.paused) {
                this.enterValue("9");
            }
        } else if (id == R.id.btnClear) {
            if (!this.paused) {
                this.enterValue("");
            }
        } else if (id == R.id.btnPause) {
            // Pausing swaps the pause button for the restart button and makes the cells
            // unfocusable, so no cell can be picked for input.
            findViewById(R.id.btnPause).setVisibility(View.GONE);
            findViewById(R.id.btnRestart).setVisibility(View.VISIBLE);
            this.paused = true;
            for (int row = 0; row < this.cells.length; row++) {
                for (int col = 0; col < this.cells[row].length; col++) {
                    this.cells[row][col].setFocusable(false);
                }
            }
            highlightMatches();
        } else if (id == R.id.btnRestart) {
            findViewById(R.id.btnPause).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRestart).setVisibility(View.GONE);
            // Restarting makes the cells focusable again, also in touch mode, so tapping a cell
            // selects it.
            this.paused = false;
            for (int row = 0; row < this.cells.length; row++) {
                for (int col = 0; col < this.cells[row].length; col++) {
                    this.cells[row][col].setFocusable(true);
                    this.cells[row][col].setFocusableInTouchMode(true);
                }
            }
            highlightMatches();
        }
    }

    // セルに値を入力するメソッド
    final void enterValue(final String value) {
        // The target is the focused cell, found by scanning the rows. It stays null when no cell
        // has focus or when the focused cell is a hint (hint flag 1), so only input cells can be
        // changed.
        PuzzleCellView fcsCell = null;
        for (int row = 0; row < this.cells.length; row++) {
            // isExit carries the inner break out to the row loop, so the scan stops at the first
            // focused cell even when that cell is a hint.
            boolean isExit = false;
            for (int col = 0; col < this.cells[row].length; col++) {
                if (this.cells[row][col].isFocused()) {
                    // Hints and answers are flat arrays in row order, so row 2, col 3 on a 9x9
                    // board is index 9*2+3 = 21.
                    if (this.puzzle.getHints()[this.gridSide * row + col] == 0) {
                        fcsCell = this.cells[row][col];
                    }
                    isExit = true;
                    break;
                }
            }
            if (isExit) { break; }
        }
        if (fcsCell == null) { return; }
        fcsCell.setText(value);
        // 同じ数字を持つセルを色付け
        this.highlightMatches();
        // クリア判定
        boolean isFill = true;
        boolean isClear = true;
        // isFill turns false at the first empty cell and ends both loops. isClear turns false at
        // the first wrong value and stays false while the scan goes on looking for blanks.
        for (int row = 0; row < this.cells.length; row++) {
            for (int col = 0; col < this.cells[row].length; col++) {
                isFill = !this.cells[row][col].getText().toString().equals("");
                if (!isFill) { break; }
                if (isClear) {
                    isClear = this.cells[row][col].getText().toString()
                        .equals(Integer.toString(
                                this.puzzle.getAnswers()[this.gridSide * row + col]));
                }
            }
            if (!isFill) { break; }
        }
        // Only a full board is judged. If every value is correct the result dialog opens;
        // otherwise a toast reports a wrong answer and play goes on.
        if (isFill) {
            if (isClear) {
                // This also freezes the elapsed-time count at the clear time.
                this.paused = true; // 入力の停止
                // The last line says first clear when no best time was stored, a new best when
                // clearTime is lower, and is empty otherwise. For example, a best of 300 and a
                // clear of 250 gives a new best.
                StringBuilder message = new StringBuilder()
                    .append("【").append(getResources().getStringArray(R.array.array_size)[this.sizeIndex])
                    .append("  ").append(getResources().getStringArray(R.array.array_type)[this.typeIndex])
                    .append("  ").append(getResources().getStringArray(R.array.array_level)[this.levelIndex])
                    .append("  #").append(this.no).append("】")
                    .append("\n").append("\n")
                    .append("Clear Time").append(" : ").append(AppUtils.formatTime(this.clearTime))
                    .append("\n")
                    .append("Best Time").append(" : ")
                    .append((this.bestTime == 0) ? "-:--:--" : AppUtils.formatTime(this.bestTime))
                    .append("\n").append("\n")
                    .append((this.bestTime == 0) ? "Clear the first time !!" :
                        ((this.clearTime < this.bestTime) ? "Update the best time !!" : ""));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Congratulation !!");
                builder.setMessage(message);
                builder.setCancelable(false);
                // The dialog cannot be cancelled, so it can only be closed through
                // ExitClickListener.
                builder.setPositiveButton("Close", new ExitClickListener(this));
                builder.create();
                builder.show();
                // Status 2 with an empty board string records the clear. save makes clearTime the
                // best time when it is lower than the stored one.
                PuzzleStatus.save(this.sizeIndex, this.typeIndex, this.levelIndex, this.no, 
                        this.clearTime, 2, "");
                this.solved = true;
            } else {
                Toast.makeText(this, "incorrect answer", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 選択された数字と同じ数字を持つセルを色付け
    final void highlightMatches() {
        // While paused, every cell gets the same pause background and no matching is done.
        if (this.paused) {
            for (int row = 0; row < this.cells.length; row++) {
                for (int col = 0; col < this.cells[row].length; col++) {
                    this.cells[row][col]
                        .setBackgroundColor(this.getResources().getColor(R.color.cell_bg_pause));
                }
            }
            return;
        }
        // フォーカスセルの中の数字を取得
        PuzzleCellView fcsCell = null;
        // The labeled break leaves both loops at the first focused cell.
        loop:
        for (int row = 0; row < this.cells.length; row++) {
            for (int col = 0; col < this.cells[row].length; col++) {
                if (this.cells[row][col].isFocused()) {
                    fcsCell = this.cells[row][col];
                    break loop;
                }
            }
        }
        // With no focused cell, the text to match is empty. Only blank cells match then, and since
        // none of them has focus, every cell turns white.
        final String inputedNum = (fcsCell == null) ? "" : fcsCell.getText().toString();
        // 色付け
        for (int row = 0; row < this.cells.length; row++) {
            for (int col = 0; col < this.cells[row].length; col++) {
                // For example, if the focused cell shows 5, it gets the focused color, every other
                // 5 gets the equal color, and all other cells turn white. A focused blank cell
                // gets the focused color and the other blanks stay white.
                if (this.cells[row][col].getText().toString().equals(inputedNum)) {
                    // 数字が同じ場合
                    if (this.cells[row][col].isFocused()) {
                        // フォーカスがあるセル
                        this.cells[row][col]
                            .setBackgroundColor(this.getResources().getColor(R.color.cell_bg_focused));
                    } else if (!inputedNum.equals("")) {
                        // フォーカスのあるセルと数字が同じセル
                        this.cells[row][col]
                            .setBackgroundColor(this.getResources().getColor(R.color.cell_bg_equal));
                    } else {
                        // 空白の場合は白色
                        this.cells[row][col].setBackgroundColor(Color.WHITE);
                    }
                } else {
                    // 数字が異なる場合は白色
                    this.cells[row][col].setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    // バックグラウンド状態を解除する
    void clearBackgroundFlag() {
        // ElapsedTimeTask.onPreExecute calls this on the main thread before the counting loop
        // starts.
        this.inBackground = false;
    }

    // 盤面の大きさに合わせてセルを配置する
    void layoutCells() {
        // 中断時の入力データ
        String[] savedValues;
        // Saved values are used only when a status row exists and its board text is not empty. A
        // cleared or reset row has no board to restore.
        if ((this.status != null) && !"".equals(this.status.getPzlData())) {
            // The positive limit keeps trailing empty entries, so a board whose last cells are
            // blank still gives one entry per cell.
            savedValues = this.status.getPzlData().split(",", this.cellCount);
        } else {
            savedValues = null;
        }
        // 盤面を正方形にする
        LinearLayout area = findViewById(R.id.layoutProblemArea);
        int side;
        // The shorter measured side becomes the board side, so a 540x700 area gives a 540x540
        // board.
        if (area.getMeasuredWidth() < area.getMeasuredHeight()) {
            side = area.getMeasuredWidth();
        } else {
            side = area.getMeasuredHeight();
        }
        ((LinearLayout.LayoutParams) area.getLayoutParams()).width = side;
        ((LinearLayout.LayoutParams) area.getLayoutParams()).height = side;
        // This is integer division, for example 540 / 9 = 60, and any remainder is left unused.
        this.cellSize = side / this.gridSide;
        this.cells = new PuzzleCellView[this.gridSide][this.gridSide];
        // Cells are created in flat index order and placed at index / gridSide and index %
        // gridSide. For example, index 40 on a 9x9 board is row 4, col 4.
        for (int index = 0; index < this.cellCount; index++) {
            int row = index / this.gridSide;
            int col = index % this.gridSide;
            this.cells[row][col] = new PuzzleCellView(this, this, row, col);
            ((LinearLayout) findViewById(ROW_IDS[row])).addView(this.cells[row][col]);
            // A new view gets its layout params from addView, which is why the size is set after
            // the cell is added.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.cells[row][col].getLayoutParams();
            params.width = this.cellSize;
            params.height = this.cellSize;
            // Hint cells show their answer in bold serif. Input cells use bold monospace and take
            // the saved value at the same index, if there is one.
            if (this.puzzle.getHints()[index] == 1) {
                // ヒントのセルは答えを表示
                this.cells[row][col].setTextColor(getResources().getColor(R.color.cell_fg_hint));
                this.cells[row][col].setTypeface(Typeface.SERIF, Typeface.BOLD);
                this.cells[row][col].setText(Integer.toString(this.puzzle.getAnswers()[index]));
            } else {
                // 入力セルは中断時の値を復元
                this.cells[row][col].setTextColor(getResources().getColor(R.color.cell_fg_input));
                this.cells[row][col].setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                if (savedValues != null) {
                    this.cells[row][col].setText(savedValues[index]);
                }
            }
            // The text size comes from the 6x6 or 9x9 dimension resource, chosen by sizeIndex.
            this.cells[row][col].setTextSize(getResources().getDimensionPixelSize(
                    (this.sizeIndex == 0) ? R.dimen.font_cell_6 : R.dimen.font_cell_9));
        }
    }

    // 盤面の大きさが決まるのを待ってセル配置を行うタスク
    private class LayoutWaitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final Void... params) {
            // Runs off the main thread and checks every 16 ms until the board area has a measured
            // width. onPostExecute then builds the cells on the main thread.
            LinearLayout area = PuzzleActivity.this.findViewById(R.id.layoutProblemArea);
            while (area.getMeasuredWidth() == 0) {
                SystemClock.sleep(16);
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            PuzzleActivity.this.layoutCells();
        }
    }

    /** 経過時間を更新するタスク */
    private class ElapsedTimeTask extends AsyncTask<Void, StringBuilder, Boolean> {
        @Override
        protected void onPreExecute() {
            PuzzleActivity.this.clearBackgroundFlag();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            // バックグラウンド時は経過時間は更新されない
            while (!PuzzleActivity.this.inBackground) {
                // Each pass sleeps one second, so clearTime counts seconds while play is neither
                // paused nor in the background.
                SystemClock.sleep(1000);
                if (!PuzzleActivity.this.paused) {
                    PuzzleActivity.this.clearTime += 1;
                    StringBuilder elapsedTime = new StringBuilder("Elapsed Time  ")
                        .append(AppUtils.formatTime(PuzzleActivity.this.clearTime));
                    // The label is built here and handed to onProgressUpdate, which sets it on the
                    // main thread.
                    this.publishProgress(elapsedTime);
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(final StringBuilder... message) {
            ((TextView) PuzzleActivity.this.findViewById(R.id.lblElapsedTime)).setText(message[0]);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on key down finishes the activity directly. onPause still runs afterwards and
            // saves an unsolved board.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.puzzle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Restart from the menu empties every input cell, keeps the hints and sets clearTime to 0.
        // Turning focusability off and back on takes focus away from the selected cell.
        if (item.getItemId() == R.id.menuRestart) {
            for (int row = 0; row < this.cells.length; row++) {
                for (int col = 0; col < this.cells[row].length; col++) {
                    if (this.puzzle.getHints()[this.gridSide * row + col] == 0) {
                        this.cells[row][col].setText("");
                    }
                    this.cells[row][col].setFocusable(false);
                    this.cells[row][col].setFocusable(true);
                    this.cells[row][col].setFocusableInTouchMode(true);
                }
            }
            this.clearTime = 0;
        }
        // true is returned for any item, which marks it as handled.
        return true;
    }
}
