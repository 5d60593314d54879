/*
 * Builds a PuzzleBoard from an XML resource chosen by size, type and level, taking the no-th
 * problem element counted from 1. It reads the hLine rows, then the vLine columns, then hint and
 * answer. Each of these holds comma-separated text, and the split values are passed to the board's
 * setters.
 */
package com.lormevan.sudoroid.puzzle;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class PuzzleLoader {

    private PuzzleLoader() {
    }

    public static PuzzleBoard loadPuzzle(
            final int size,
            final int type,
            final int level,
            final int no) {

        final PuzzleBoard puzzle = new PuzzleBoard(size);

        // Joins the three numbers into a resource name relative to this class's package: size 0,
        // type 1, level 2 gives "012.xml".
        final String name = new StringBuilder(6)
                .append(size)
                .append(type)
                .append(level)
                .append(".xml")
                .toString();

        // Matches the side PuzzleBoard picks for the same size index, so the loops cover size-1
        // hLine rows and size vLine columns.
        final int length = size == 0 ? 6 : 9;

        try {

            // A missing resource gives a null stream, which parse rejects. item(no - 1) returns
            // null when no is 0 or above the problem count, so the first lookup on problem throws.
            // In both cases nothing is filled.
            final Element problem = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(PuzzleLoader.class.getResourceAsStream(name))
                    .getDocumentElement()
                    .getElementsByTagName("problem")
                    .item(no - 1)
                    ;

            for (int y = 0; y < length - 1; y++) {

                // getElementsByTagName searches all descendants and item(0) takes the first match.
                // The line text is that element's first child node value, for example
                // "true,false,true,true,false,false" for a 6x6 row.
                final String linedata = ((Element) problem.getElementsByTagName("hLine" + y).item(0))
                        .getFirstChild()
                        .getNodeValue();

                puzzle.setHLine(y, linedata.split(","));
            }

            for (int x = 0; x < length; x++) {

                final String linedata = ((Element) problem.getElementsByTagName("vLine" + x).item(0))
                        .getFirstChild()
                        .getNodeValue();

                puzzle.setVLine(x, linedata.split(","));
            }

            // Hints are read before answers, so a failure while reading hints leaves every answer
            // at zero.
            puzzle.setHints(((Element) problem.getElementsByTagName("hint").item(0)).getFirstChild().getNodeValue().split(","));
            puzzle.setAnswers(((Element) problem.getElementsByTagName("answer").item(0)).getFirstChild().getNodeValue().split(","));
        } catch (Exception e) {
            // On failure the board is returned as far as it was filled.
        }

        return puzzle;
    }
}
