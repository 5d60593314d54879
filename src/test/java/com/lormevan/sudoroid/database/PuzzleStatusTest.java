/*
 * Checks PuzzleStatus's static store methods against a new database for each test. save takes
 * size, type, level and number, then time, status and data; find returns the row by those same
 * four keys. A save with status 2 keeps the shorter best time and clears the play time and data,
 * while status 1 stores the play time and data. Other tests cover the full 200-row level list, the
 * reset that keeps a best time, and the suspended list ordered by latest play.
 */
package com.lormevan.sudoroid.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormevan.sudoroid.TestSupport;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleStatusTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    /**
     * Fixes size 0, type 1 and level 2, and checks one row's play time, best time, status and
     * data.
     */
    private static void assertRow(int no, long play, long best, int status, String data) {
        PuzzleStatus row = PuzzleStatus.find(0, 1, 2, no);
        assertEquals(play, row.getPlayTime());
        assertEquals(best, row.getBestTime());
        assertEquals(status, row.getStatus());
        assertEquals(data, row.getPzlData());
    }

    @Test
    public void saveKeepsTheShorterBestAndClearsPlayTime() {
        // Status 1 stores play time and data with no best. At status 2, 300 becomes the best, 320
        // leaves it and 250 replaces it. A later suspension keeps best 250, and a slower clear at
        // 400 leaves it too.
        PuzzleStatus.save(0, 1, 2, 5, 40, 1, "1,,");
        assertRow(5, 40, 0, 1, "1,,");
        PuzzleStatus.save(0, 1, 2, 5, 300, 2, "");
        assertRow(5, 0, 300, 2, "");
        PuzzleStatus.save(0, 1, 2, 5, 320, 2, "");
        assertRow(5, 0, 300, 2, "");
        PuzzleStatus.save(0, 1, 2, 5, 250, 2, "");
        assertRow(5, 0, 250, 2, "");
        PuzzleStatus.save(0, 1, 2, 5, 30, 1, ",2,");
        assertRow(5, 30, 250, 1, ",2,");
        PuzzleStatus.save(0, 1, 2, 5, 400, 2, "");
        assertRow(5, 0, 250, 2, "");
    }

    @Test
    public void findAllByLevelGivesTwoHundredWithStoredRowsAtTheirNumbers() {
        PuzzleStatus.save(0, 1, 2, 7, 20, 1, "x");
        PuzzleStatus.save(0, 1, 2, 200, 90, 2, "");
        // Level 1, so this row must not appear in the level-2 list.
        PuzzleStatus.save(0, 1, 1, 8, 20, 1, "y");
        ArrayList list = PuzzleStatus.findAllByLevel(0, 1, 2);
        // The list always holds 200 entries: index i holds number i + 1, unsaved numbers have
        // status 0, #7 sits at index 6 and #200 at index 199.
        assertEquals(200, list.size());
        for (int i = 0; i < 200; i++) {
            PuzzleStatus row = (PuzzleStatus) list.get(i);
            assertEquals(i + 1, row.getNo());
            assertEquals(i == 6 ? 1 : i == 199 ? 2 : 0, row.getStatus());
        }
        assertEquals("x", ((PuzzleStatus) list.get(6)).getPzlData());
        assertEquals(90, ((PuzzleStatus) list.get(199)).getBestTime());
    }

    @Test
    public void resetProgressKeepsTheBest() {
        PuzzleStatus.save(0, 1, 2, 1, 60, 2, "");
        PuzzleStatus.save(0, 1, 2, 1, 10, 1, "3,,");
        PuzzleStatus.save(0, 1, 2, 2, 10, 1, "4,,");
        // Row 1 returns to a clear: best 60, status 2, no play time or data. Row 2 was never
        // cleared, so it drops to status 0. Row 3 had no row and still has none.
        PuzzleStatus.resetProgress(0, 1, 2, 1);
        PuzzleStatus.resetProgress(0, 1, 2, 2);
        PuzzleStatus.resetProgress(0, 1, 2, 3);
        assertRow(1, 0, 60, 2, "");
        assertRow(2, 0, 0, 0, "");
        assertNull(PuzzleStatus.find(0, 1, 2, 3));
    }

    @Test
    public void findSuspendedListsOnlySuspendedLastPlayedFirst() throws Exception {
        PuzzleStatus.save(0, 0, 0, 1, 10, 1, "a");
        // The gaps order the save times. The status-2 save is left out, and the latest suspension,
        // 9x9 Diagonal Hard #9, comes first.
        Thread.sleep(5);
        PuzzleStatus.save(1, 1, 2, 9, 20, 1, "b");
        Thread.sleep(5);
        PuzzleStatus.save(0, 0, 0, 2, 30, 2, "");
        ArrayList list = PuzzleStatus.findSuspended();
        assertEquals(2, list.size());
        PuzzleStatus first = (PuzzleStatus) list.get(0);
        assertEquals(9, first.getNo());
        assertEquals(1, first.getSize());
        assertEquals(1, first.getType());
        assertEquals(2, first.getLevel());
        assertEquals(1, ((PuzzleStatus) list.get(1)).getNo());
    }
}
