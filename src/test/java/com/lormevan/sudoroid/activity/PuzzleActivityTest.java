/*
 * Drives PuzzleActivity as a player would. Each test opens a puzzle from the same four intent
 * extras that the selection screen sends, then presses cells, number buttons and keys. It checks
 * the shown text, the colours, the drawn strokes, the timer and the PuzzleStatus rows saved along
 * the way. setUp gives a new database and holds all AsyncTask work in TestSupport.TASKS. open runs
 * only the first held task, so the timer task waits until playUntilPause runs it. Where that never
 * happens, tests set clearTime directly. The helpers read the board through the activity's cells,
 * gridSide and puzzle fields.
 */
package com.lormevan.sudoroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.TestSupport;
import com.lormevan.sudoroid.database.PuzzleStatus;
import com.lormevan.sudoroid.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/** The puzzle screen: playing, finishing, pausing, starting over and suspending. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    /**
     * Indexed by digit: DIGITS[0] is Clear and DIGITS[d] is button d, which press relies on.
     */
    private static final int[] DIGITS = {R.id.btnClear, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /**
     * Rebuilt by every open call, so a second open in one test replaces both the controller and
     * the activity it drives.
     */
    private ActivityController<PuzzleActivity> controller;
    private PuzzleActivity puzzle;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    /** Opens the puzzle as the selection screen does and lets the board be built; the timer's
     *  work stays held in TestSupport.TASKS. */
    private void open(int size, int type, int level, int no) {
        Intent intent = new Intent().putExtra("SIZE", size).putExtra("TYPE", type)
                .putExtra("LEVEL", level).putExtra("NO", no);
        // Without this clear, a task left over from an earlier open would sit at index 0 and be
        // run instead of the new activity's task.
        TestSupport.TASKS.clear();
        controller = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        puzzle = controller.get();
        // Runs just the first task queued during setup. Later tasks, such as the timer, stay held
        // for playUntilPause.
        TestSupport.TASKS.remove(0).run();
        // Delivers what the task posted back to the main thread, so the cells exist once open
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PuzzleCellView cell(int index) {
        // Row-major index: with gridSide 6, index 14 gives row 14 / 6 = 2 and column 14 % 6 = 2.
        return puzzle.cells[index / puzzle.gridSide][index % puzzle.gridSide];
    }

    private boolean given(int index) {
        // The hints array holds 1 for a given cell, so anything else counts as a cell the player
        // fills.
        return puzzle.puzzle.getHints()[index] == 1;
    }

    private int answer(int index) {
        return puzzle.puzzle.getAnswers()[index];
    }

    private int firstInput() {
        // Scans in row-major order and returns the first cell that is not given.
        int index = 0;
        while (given(index)) {
            index++;
        }
        return index;
    }

    /** Focuses a cell and presses a number button (0 is Clear). */
    private void press(int index, int digit) {
        // The number buttons write into whichever cell has focus, so the focus must move before
        // the click.
        cell(index).requestFocus();
        puzzle.findViewById(DIGITS[digit]).performClick();
    }

    private String text(int id) {
        return ((TextView) puzzle.findViewById(id)).getText().toString();
    }

    private int background(int index) {
        // The cast holds because every cell background checked here is a plain colour.
        return ((ColorDrawable) cell(index).getBackground()).getColor();
    }

    private int color(int id) {
        return puzzle.getResources().getColor(id);
    }

    /** The stroke widths of the lines that a cell draws, in drawing order. */
    private String strokes(int row, int col) {
        // Under Robolectric's legacy canvas shadow, each drawLine is recorded along with its
        // Paint, so the stroke widths can be read back in drawing order.
        Canvas canvas = new Canvas();
        puzzle.cells[row][col].draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<Float> widths = new ArrayList<>();
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++) {
            widths.add(shadow.getDrawnLine(i).paint.getStrokeWidth());
        }
        return widths.toString();
    }

    /** Runs the timer as its own thread until the screen pauses, and gives the seconds that
     *  the clock moved on meanwhile. */
    private long playUntilPause() throws Exception {
        long start = SystemClock.uptimeMillis();
        // Runs the held timer task on a real thread, so it can loop while this thread pauses the
        // activity.
        Thread timer = new Thread(TestSupport.TASKS.remove(0));
        timer.start();
        Thread.sleep(20);
        // The pause is what ends the timer loop; without it, join would not return.
        controller.pause();
        timer.join();
        // Delivers the label updates that the timer posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Integer division truncates: 2999 ms of clock gives 2 seconds.
        return (SystemClock.uptimeMillis() - start) / 1000;
    }

    @Test
    public void boardShowsGivenCellsAndTakesInputInTheFocusedCell() {
        // Extras 0, 1, 0, 1 give a 6x6 Diagonal Easy puzzle #1, as the title check below shows.
        open(0, 1, 0, 1);
        assertEquals("6x6  Diagonal  Easy  #1", puzzle.getTitle().toString());
        assertEquals("Best Time  -:--:--", text(R.id.lblBestTime));
        // A 6x6 board has no 7 button, so the lookup finds nothing.
        assertNull(puzzle.findViewById(R.id.btn7));
        assertTrue(puzzle.cellSize > 0);
        for (int i = 0; i < 36; i++) {
            assertEquals(given(i) ? Integer.toString(answer(i)) : "", cell(i).getText().toString());
            assertEquals(color(given(i) ? R.color.cell_fg_hint : R.color.cell_fg_input), cell(i).getCurrentTextColor());
        }
        int input = firstInput();
        int digit = answer(input);
        // The correct digit goes into the first empty cell, so no error case is involved here.
        press(input, digit);
        assertEquals(Integer.toString(digit), cell(input).getText().toString());
        assertEquals(color(R.color.cell_bg_focused), background(input));
        // After the input, the focused cell keeps its focus colour. Only given cells whose answer
        // equals the entered digit take the equal colour, and all others stay white.
        for (int i = 0; i < 36; i++) {
            if (i != input) {
                assertEquals(answer(i) == digit && given(i) ? color(R.color.cell_bg_equal) : 0xFFFFFFFF, background(i));
            }
        }
        // DEL empties the cell. KEYCODE_0 + digit then re-enters it, because the key codes for 0
        // to 9 are consecutive: digit 4 gives KEYCODE_4.
        cell(input).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", cell(input).getText().toString());
        cell(input).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit));
        assertEquals(Integer.toString(digit), cell(input).getText().toString());

        // Picks a cell other than the input cell, expected to be a given one.
        int hint = input == 0 ? 1 : 0;
        // answer % 6 + 1 is always a different digit in 1..6 (6 gives 1, 2 gives 3). Neither it
        // nor Clear may change a given cell, so its answer still shows.
        press(hint, answer(hint) % 6 + 1);
        press(hint, 0);
        assertEquals(Integer.toString(answer(hint)), cell(hint).getText().toString());
    }

    @Test
    public void cellsDrawThickBlockBordersAndType1Diagonals() {
        open(0, 1, 0, 1);
        // Width 10 marks the board's outer edges, 5 marks borders between 2-row by 3-column
        // blocks, and 1 marks plain grid lines. (0,0) lies on the main diagonal and (2,3) on the
        // anti-diagonal (column 5 - 2), so type 1 gives each a fifth line; (1,2) lies on neither.
        assertEquals("[10.0, 1.0, 10.0, 1.0, 1.0]", strokes(0, 0));
        assertEquals("[1.0, 5.0, 1.0, 5.0]", strokes(1, 2));
        assertEquals("[5.0, 1.0, 5.0, 1.0, 1.0]", strokes(2, 3));
        open(0, 0, 0, 1);
        // The Standard type draws the same borders at (0,0) but no diagonal line.
        assertEquals("[10.0, 1.0, 10.0, 1.0]", strokes(0, 0));
    }

    @Test
    public void solvedBoardShowsCongratulationSavesTheClearAndCloses() {
        // Stores an earlier clear of 9x9 Standard Hard #2 with a best time of 10 s, so the finish
        // below can beat it.
        PuzzleStatus.save(1, 0, 2, 2, 10, 2, "");
        open(1, 0, 2, 2);
        assertEquals("Best Time  0:00:10", text(R.id.lblBestTime));
        // The timer task never runs in this test, so the clear time is set directly.
        puzzle.clearTime = 8;
        int last = -1;
        for (int i = 0; i < 81; i++) {
            if (!given(i)) {
                // answer % 9 + 1 makes every filled cell wrong. A full but wrong board must give
                // the toast and no dialog.
                press(i, answer(i) % 9 + 1);
                last = i;
            }
        }
        assertEquals("incorrect answer", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < 81; i++) {
            if (!given(i)) {
                // Overwriting each input with its answer completes the board. Since 8 < 10, the
                // dialog reports a new best time.
                press(i, answer(i));
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulation !!", shadowOf(dialog).getTitle().toString());
        assertEquals("【9x9  Standard  Hard  #2】\n\nClear Time : 0:00:08\nBest Time : 0:00:10\n\n"
                + "Update the best time !!", shadowOf(dialog).getMessage().toString());
        // The clear is saved as soon as the board is solved, before the dialog is closed.
        PuzzleStatus saved = PuzzleStatus.find(1, 0, 2, 2);
        assertEquals(2, saved.getStatus());
        assertEquals(8, saved.getBestTime());
        // Once the board is solved, Clear no longer changes the cells.
        press(last, 0);
        assertEquals(Integer.toString(answer(last)), cell(last).getText().toString());
        controller.pause().resume();

        // The OK button finishes the screen with RESULT_OK. The idle lets the click's posted work
        // run first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(puzzle.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).getResultCode());
        // Pausing the finished screen must leave the row as a clear rather than turning it back
        // into a suspension.
        controller.pause();
        assertEquals(2, PuzzleStatus.find(1, 0, 2, 2).getStatus());
    }

    @Test
    public void elapsedTimeCountsEachSecondOfPlay() throws Exception {
        // Both the stored clearTime and the label must equal the seconds the clock moved while the
        // timer ran.
        open(0, 0, 0, 1);
        long seconds = playUntilPause();
        assertTrue(seconds > 0);
        assertEquals(seconds, puzzle.clearTime);
        assertEquals("Elapsed Time  " + AppUtils.formatTime(seconds), text(R.id.lblElapsedTime));
    }

    @Test
    public void pauseStopsInputAndTimeUntilResumed() throws Exception {
        open(0, 0, 1, 1);
        int input = firstInput();
        cell(input).requestFocus();
        // Pause swaps the Pause button for Restart, greys all 36 cells and makes them unfocusable,
        // so btn1 then writes nothing.
        puzzle.findViewById(R.id.btnPause).performClick();
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.btnRestart).getVisibility());
        assertEquals(View.GONE, puzzle.findViewById(R.id.btnPause).getVisibility());
        for (int i = 0; i < 36; i++) {
            assertEquals(color(R.color.cell_bg_pause), background(i));
            assertFalse(cell(i).isFocusable());
        }
        puzzle.findViewById(R.id.btn1).performClick();
        assertEquals("", cell(input).getText().toString());
        // The clock moves while paused, yet clearTime stays 0, so paused time is not counted.
        assertTrue(playUntilPause() > 0);
        assertEquals(0, puzzle.clearTime);

        controller.resume();
        // On the paused screen, Restart returns to play and shows Pause again; input then works.
        puzzle.findViewById(R.id.btnRestart).performClick();
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.btnPause).getVisibility());
        press(input, 1);
        assertEquals("1", cell(input).getText().toString());
    }

    @Test
    public void menuRestartEmptiesTheInputsAndTheTime() {
        open(0, 0, 2, 1);
        int input = firstInput();
        press(input, answer(input));
        puzzle.clearTime = 40;
        // clickMenuItem returns true when the activity handles the item. The restart sets the time
        // from 40 to 0 and leaves only the given digits.
        assertTrue(shadowOf(puzzle).clickMenuItem(R.id.menuRestart));
        assertEquals(0, puzzle.clearTime);
        for (int i = 0; i < 36; i++) {
            assertEquals(given(i) ? Integer.toString(answer(i)) : "", cell(i).getText().toString());
        }
    }

    @Test
    public void leavingSuspendsAndReopeningRestores() {
        open(0, 1, 1, 2);
        int input = firstInput();
        press(input, 4);
        puzzle.clearTime = 75;
        // Back finishes the screen. The row is checked only after the full pause, stop and destroy
        // sequence.
        puzzle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(puzzle.isFinishing());
        controller.pause().stop().destroy();
        PuzzleStatus saved = PuzzleStatus.find(0, 1, 1, 2);
        assertEquals(1, saved.getStatus());
        assertEquals(75, saved.getPlayTime());
        // A limit of -1 keeps trailing empty fields, so the field indexes line up with cell
        // indexes: "4,," splits into "4", "", "".
        assertEquals("4", saved.getPzlData().split(",", -1)[input]);

        // Opening the same puzzle again restores both the saved time and the single input.
        open(0, 1, 1, 2);
        assertEquals(75, puzzle.clearTime);
        for (int i = 0; i < 36; i++) {
            assertEquals(given(i) ? Integer.toString(answer(i)) : i == input ? "4" : "",
                    cell(i).getText().toString());
        }
    }
}
