/*
 * Loads puzzles 1 and 2 of every size, type and level straight from PuzzleLoader, with no Android
 * runtime. For each, it checks the answers form a full sudoku of its type, the border flags match
 * the block shape, and harder levels give fewer cells. It also checks that a missing puzzle or
 * type gives an all-zero board of the right size.
 */
package com.lormevan.sudoroid.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PuzzleLoaderTest {

    /** Every shipped puzzle is a full sudoku of its type, its borders fall between blocks, and
     *  harder levels give fewer cells. */
    @Test
    public void everyShippedPuzzleIsValid() {
        // Size 0 is 6x6 with blocks of 2 rows by 3 columns; size 1 is 9x9 with 3 by 3 blocks.
        for (int size = 0; size < 2; size++) {
            int n = size == 0 ? 6 : 9;
            int blockRows = size == 0 ? 2 : 3;
            for (int type = 0; type < 2; type++) {
                // Reset for each type. It is updated only after #2, so both puzzles of a level
                // must give fewer cells than #2 of the easier level before it.
                int lastGiven = Integer.MAX_VALUE;
                for (int level = 0; level < 3; level++) {
                    for (int no = 1; no <= 2; no++) {
                        PuzzleBoard board = PuzzleLoader.loadPuzzle(size, type, level, no);
                        int[] a = board.getAnswers();
                        int given = 0;
                        for (int h : board.getHints()) {
                            given += h;
                        }
                        assertTrue(given > 0 && given < lastGiven);
                        if (no == 2) {
                            lastGiven = given;
                        }
                        for (int i = 0; i < n; i++) {
                            Set<Integer> row = new HashSet<>(), col = new HashSet<>(), block = new HashSet<>();
                            Set<Integer> diag = new HashSet<>(), anti = new HashSet<>();
                            // There are n / 3 blocks across, so block i starts at row (i / (n /
                            // 3)) * blockRows. For n = 6 and i = 4: top 4, left 0. For n = 9 and i
                            // = 5: top 3, left 6.
                            int top = i / (n / 3) * blockRows;
                            int left = i % (n / 3) * 3;
                            for (int j = 0; j < n; j++) {
                                row.add(a[i * n + j]);
                                col.add(a[j * n + i]);
                                // Walks the block row by row: j / 3 is the row offset and j % 3
                                // the column.
                                block.add(a[(top + j / 3) * n + left + j % 3]);
                                // The diagonals do not depend on i, so the same two sets are
                                // rebuilt and checked on every pass.
                                diag.add(a[j * n + j]);
                                anti.add(a[j * n + n - 1 - j]);
                            }
                            // Type 0 checks rows, columns and blocks; type 1 adds both diagonals.
                            // Each unit must hold n different digits in 1..n.
                            for (Set<Integer> unit : type == 0 ? new Set[] {row, col, block}
                                    : new Set[] {row, col, block, diag, anti}) {
                                assertEquals(n, unit.size());
                                assertTrue(unit.stream().allMatch(d -> d >= 1 && d <= n));
                            }
                            for (int j = 0; j < n - 1; j++) {
                                if (i < n - 1) {
                                    // hLines[i] is the line under row i, true only after every
                                    // blockRows-th row: rows 1 and 3 when n = 6. vLines marks
                                    // columns 2 and 5.
                                    assertEquals((i + 1) % blockRows == 0, board.getHLines()[i][j]);
                                }
                                assertEquals((j + 1) % 3 == 0, board.getVLines()[i][j]);
                            }
                        }
                    }
                }
            }
        }
    }

    @Test
    public void missingProblemOrFileGivesAnEmptyBoard() {
        for (PuzzleBoard board : new PuzzleBoard[] {PuzzleLoader.loadPuzzle(1, 0, 0, 3),
                PuzzleLoader.loadPuzzle(0, 2, 0, 1)}) {
            assertArrayEquals(new int[board.getHints().length], board.getHints());
            assertArrayEquals(new int[board.getAnswers().length], board.getAnswers());
        }
        assertEquals(81, PuzzleLoader.loadPuzzle(1, 0, 0, 3).getHints().length);
    }
}
