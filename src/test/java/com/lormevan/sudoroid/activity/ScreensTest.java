/*
 * Uses three screens through their widgets: the start screen's buttons, the selection screen's
 * chooser buttons and 200-entry grid, and the suspended list. Rows are prepared with
 * PuzzleStatus.save. Each screen's lists load in AsyncTasks that TestSupport holds, so the data
 * appears only after runTasks. choose checks the latest dialog's items, clicks one and returns the
 * activity it started. assertOpensPuzzle checks that intent's target and its four int extras.
 */
package com.lormevan.sudoroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevan.sudoroid.R;
import com.lormevan.sudoroid.TestSupport;
import com.lormevan.sudoroid.database.PuzzleStatus;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start screen, the puzzle selection and the suspended list, used as a player does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks item {@code which} of the latest chooser and returns the screen it opens, if any. */
    private static Intent choose(Activity activity, int which, String... items) {
        // Reads whichever AlertDialog was shown last, so each chooser must be opened just before
        // this call.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The items must match in both text and order before one is clicked by index.
        assertEquals(String.join("|", items), String.join("|", (CharSequence[]) dialog.getItems()));
        dialog.clickOnItem(which);
        // This takes the intent off the queue. It is null when the chosen item starts no screen,
        // as Clear data does.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpensPuzzle(Intent intent, int size, int type, int level, int no) {
        assertEquals(PuzzleActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of passing as 0.
        assertEquals(size, intent.getIntExtra("SIZE", -1));
        assertEquals(type, intent.getIntExtra("TYPE", -1));
        assertEquals(level, intent.getIntExtra("LEVEL", -1));
        assertEquals(no, intent.getIntExtra("NO", -1));
    }

    @Test
    public void startScreenButtonsOpenTheirScreens() {
        // No held task runs in this test; the buttons only start other screens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnResume).performClick();
        assertEquals(SuspensionListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnSelect).performClick();
        assertEquals(SelectPzlActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectionGridShowsTwoHundredAndFollowsTheChoices() {
        // Stores 9x9 Standard Easy #3 as suspended at 65 s. The default 6x6 grid does not show it
        // until the size is switched.
        PuzzleStatus.save(1, 0, 0, 3, 65, 1, "");
        ActivityController<SelectPzlActivity> controller =
                Robolectric.buildActivity(SelectPzlActivity.class).setup();
        SelectPzlActivity select = controller.get();
        TestSupport.runTasks();
        Button size = select.findViewById(R.id.cmbSize);
        assertEquals("6x6", size.getText().toString());
        assertEquals("Standard", ((Button) select.findViewById(R.id.cmbType)).getText().toString());
        assertEquals("Easy", ((Button) select.findViewById(R.id.cmbLevel)).getText().toString());
        AdapterView<?> grid = select.findViewById(R.id.gridPzl);
        // Before the switch the defaults are 6x6, Standard and Easy, and the grid has 200 entries
        // with no stored rows for them.
        assertEquals(200, grid.getAdapter().getCount());

        size.performClick();
        // Picking 9x9 changes the button text at once, but the grid refreshes only after the load
        // that runTasks runs.
        choose(select, 1, "6x6", "9x9");
        assertEquals("9x9", size.getText().toString());
        TestSupport.runTasks();
        Adapter adapter = grid.getAdapter();
        assertEquals(200, adapter.getCount());
        // Position 2 is #3: 65 s shows as 0:01:05 with no best time and the suspend icon. Position
        // 0 has no row and shows status_non.
        View third = adapter.getView(2, null, grid);
        assertEquals("#3", text(third, R.id.lblNo));
        assertEquals("0:01:05", text(third, R.id.lblPlayTime));
        assertEquals("-:--:--", text(third, R.id.lblBestTime));
        assertEquals(R.drawable.status_suspend, shadowOf(((ImageView) third.findViewById(R.id.imgStatus))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.status_non, shadowOf(((ImageView) adapter.getView(0, null, grid)
                .findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId());

        // Saved after the grid loaded. The pause and resume are followed by a held load, and once
        // it runs, #1 shows best 0:00:30 and the clear icon.
        PuzzleStatus.save(1, 0, 0, 1, 30, 2, "");
        controller.pause().resume();
        TestSupport.runTasks();
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("0:00:30", text(first, R.id.lblBestTime));
        assertEquals(R.drawable.status_clear, shadowOf(((ImageView) first.findViewById(R.id.imgStatus))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadingDialogGoesWithAScreenLeftWhileLoading() {
        ActivityController<SelectPzlActivity> select = Robolectric.buildActivity(SelectPzlActivity.class).setup();
        ActivityController<SuspensionListActivity> list =
                Robolectric.buildActivity(SuspensionListActivity.class).setup();
        // Both screens show their loading dialog while their task is still held.
        assertTrue(select.get().progressDialog.isShowing());
        assertTrue(list.get().progressDialog.isShowing());
        select.pause().stop().destroy();
        list.pause().stop().destroy();
        // Destroying each screen must dismiss its dialog. The held tasks then run after the
        // screens are gone.
        assertFalse(select.get().progressDialog.isShowing());
        assertFalse(list.get().progressDialog.isShowing());
        TestSupport.runTasks();
    }

    @Test
    public void gridEntryOffersStartOrResumeAndRestart() {
        // Stores 6x6 Standard Easy #2 as suspended with saved inputs.
        PuzzleStatus.save(0, 0, 0, 2, 50, 1, "1,,");
        SelectPzlActivity select = Robolectric.buildActivity(SelectPzlActivity.class).setup().get();
        TestSupport.runTasks();
        AdapterView<?> grid = select.findViewById(R.id.gridPzl);

        // Position 0 is #1, which has no row, so the chooser offers only Start.
        grid.performItemClick(null, 0, 0);
        assertOpensPuzzle(choose(select, 0, "Start"), 0, 0, 0, 1);

        grid.performItemClick(null, 1, 1);
        assertOpensPuzzle(choose(select, 0, "Resume", "Restart"), 0, 0, 0, 2);
        // Resume opens #2 and leaves its row suspended.
        assertEquals(1, PuzzleStatus.find(0, 0, 0, 2).getStatus());

        grid.performItemClick(null, 1, 1);
        assertOpensPuzzle(choose(select, 1, "Resume", "Restart"), 0, 0, 0, 2);
        PuzzleStatus wiped = PuzzleStatus.find(0, 0, 0, 2);
        // Restart still opens #2 but first resets it: status 0, no play time and empty data.
        assertEquals(0, wiped.getStatus());
        assertEquals(0, wiped.getPlayTime());
        assertEquals("", wiped.getPzlData());
    }

    @Test
    public void suspendedListShowsRowsLastPlayedFirstAndActsOnThem() throws Exception {
        SuspensionListActivity empty = Robolectric.buildActivity(SuspensionListActivity.class).setup().get();
        TestSupport.runTasks();
        // With no suspended rows, the list shows this toast once loading finishes.
        assertEquals("Suspended puzzles don't exist", ShadowToast.getTextOfLatestToast());
        empty.finish();

        PuzzleStatus.save(0, 1, 2, 4, 75, 1, "1,,");
        // The 5 ms gap gives the second save a later play time. The list puts the latest first, so
        // #9 comes first and #4 second.
        Thread.sleep(5);
        PuzzleStatus.save(1, 0, 1, 9, 20, 1, ",2,");
        SuspensionListActivity list = Robolectric.buildActivity(SuspensionListActivity.class).setup().get();
        TestSupport.runTasks();
        AdapterView<?> view = list.findViewById(R.id.listSuspention);
        assertEquals(2, view.getAdapter().getCount());
        View second = view.getAdapter().getView(1, null, view);
        // Size 0, type 1 and level 2 read as 6x6 Diagonal Hard, and 75 s shows as 0:01:15.
        assertEquals("6x6 Diagonal Hard #4 0:01:15 -:--:--", String.join(" ", text(second, R.id.lblSize),
                text(second, R.id.lblType), text(second, R.id.lblLevel), text(second, R.id.lblNo),
                text(second, R.id.lblPlayTime), text(second, R.id.lblBestTime)));
        assertTrue(text(second, R.id.lblLastDatetime).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Row backgrounds alternate: position 0 is white and position 1 light green.
        assertEquals(list.getResources().getColor(R.color.light_green),
                ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(list.getResources().getColor(R.color.white),
                ((ColorDrawable) view.getAdapter().getView(0, null, view).getBackground()).getColor());

        view.performItemClick(null, 0, 0);
        // Clear data starts nothing, drops the row from the list and sets its status back to 0.
        assertNull(choose(list, 2, "Resume", "Restart", "Clear data"));
        assertEquals(1, view.getAdapter().getCount());
        assertEquals(0, PuzzleStatus.find(1, 0, 1, 9).getStatus());

        view.performItemClick(null, 0, 0);
        // #4 has moved to position 0. Resume keeps it suspended, while Restart sets its status to
        // 0.
        assertOpensPuzzle(choose(list, 0, "Resume", "Restart", "Clear data"), 0, 1, 2, 4);
        assertEquals(1, PuzzleStatus.find(0, 1, 2, 4).getStatus());
        view.performItemClick(null, 0, 0);
        assertOpensPuzzle(choose(list, 1, "Resume", "Restart", "Clear data"), 0, 1, 2, 4);
        assertEquals(0, PuzzleStatus.find(0, 1, 2, 4).getStatus());
    }
}
