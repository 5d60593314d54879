/*
 * Holds one puzzle's wall flags, hint values and answer values in arrays sized for a 6x6 or 9x9
 * grid. The loader creates the board and fills each part through the protected setters, which
 * parse comma-split strings. The getters return the arrays themselves, so changes a caller makes
 * to them show in the board.
 */
package com.lormevan.sudoroid.puzzle;

public final class PuzzleBoard {

    private boolean[][] vLines;
    private boolean[][] hLines;
    private int[] hints;
    private int[] answers;

    /**
     * Size index 0 gives a 6x6 board and any other index gives 9x9. hLines holds size-1 rows of
     * size flags, and vLines holds size rows of size-1 flags.
     */
    protected PuzzleBoard(int sizeIndex) {

        final int size = sizeIndex == 0 ? 6 : 9;

        hLines = new boolean[size - 1][size];
        vLines = new boolean[size][size - 1];
        hints = new int[size * size];
        answers = new int[size * size];
    }

    /**
     * Fills row y of hLines. Each entry becomes true only when it equals "true" exactly, so "TRUE"
     * or " true" reads as false. y must be below size-1 and hLine no longer than size, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    protected final void setHLine(final int y, final String[] hLine) {

        for (int index = 0; index < hLine.length; index++) {

            hLines[y][index] = hLine[index].equals("true");
        }
    }

    /**
     * Parses each string as a decimal int into hints in order. A non-numeric entry throws
     * NumberFormatException and leaves the earlier cells set. Cells past hints.length keep their
     * previous value.
     */
    protected final void setHints(final String[] hints) {

        for (int index = 0; index < hints.length; index++) {

            this.hints[index] = Integer.parseInt(hints[index]);
        }
    }

    public final boolean[][] getHLines() {
        return hLines;
    }

    /**
     * Uses the same parsing as setHLine, for column x: x must be below size and vLine no longer
     * than size-1.
     */
    protected final void setVLine(final int x, final String[] vLine) {

        for (int index = 0; index < vLine.length; index++) {

            vLines[x][index] = vLine[index].equals("true");
        }
    }

    protected final void setAnswers(final String[] answers) {

        for (int index = 0; index < answers.length; index++) {

            this.answers[index] = Integer.parseInt(answers[index]);
        }
    }

    public final boolean[][] getVLines() {
        return vLines;
    }

    public final int[] getHints() {
        return hints;
    }

    public final int[] getAnswers() {
        return answers;
    }
}
