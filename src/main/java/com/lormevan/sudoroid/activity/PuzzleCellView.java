/*
 * One square of the puzzle board: a focusable, clickable TextView that draws its own borders and
 * passes focus and number keys to PuzzleActivity. Its row and column select, from the activity's
 * puzzle line tables, one of three line weights for each side, while the activity's cellSize and
 * gridSide set the geometry. Focus changes ask the activity to refresh highlighting, and key
 * presses become enterValue calls.
 */
package com.lormevan.sudoroid.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

final class PuzzleCellView extends TextView implements View.OnFocusChangeListener {
	final PuzzleActivity activity;

	/**
	 * Fixed board position, read only in onDraw to index the line tables and to find the outer
	 * edge and the diagonals.
	 */
	private int row, column;

	public PuzzleCellView(PuzzleActivity activity, Context context, int row,
			int column) {
		super(context);
		this.activity = activity;
		this.row = row;
		this.column = column;

		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.WHITE);
		// Focusable in touch mode so that a tap moves focus here, and that focus change is what
		// triggers highlighting.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);
		this.setOnFocusChangeListener(this);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// 枠線描画
		super.onDraw(canvas);

		// The three paints differ only in stroke width: 1 for lines inside a block, 5 for block
		// boundaries and 10 for the outer board edge. Each side uses the edge paint on the board
		// border, else the block paint when the matching getHLines or getVLines entry is true,
		// else the inner paint. For example, row 0 always takes the edge paint on top, so
		// getHLines()[row - 1] is never read with index -1.
		Paint innerPaint = new Paint();
		innerPaint.setStyle(Paint.Style.FILL);
		innerPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
		innerPaint.setStrokeWidth(1);

		Paint blockPaint = new Paint();
		blockPaint.setStyle(Paint.Style.FILL);
		blockPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
		blockPaint.setStrokeWidth(5);

		Paint edgePaint = new Paint();
		edgePaint.setStyle(Paint.Style.FILL);
		edgePaint.setARGB(0xFF, 0x00, 0x00, 0x00);
		edgePaint.setStrokeWidth(10);

		// 上線
		canvas.drawLine(0, 0, activity.cellSize, 0,
				row == 0 ? edgePaint : activity.puzzle.getHLines()[row - 1][column] ? blockPaint
						: innerPaint);

		// 下線
		canvas.drawLine(0, activity.cellSize, activity.cellSize, activity.cellSize,
				row == activity.gridSide - 1 ? edgePaint : activity.puzzle.getHLines()[row][column] ? blockPaint
						: innerPaint);

		// 左線
		canvas.drawLine(0, 0, 0, activity.cellSize,
				column == 0 ? edgePaint : activity.puzzle.getVLines()[row][column - 1] ? blockPaint
						: innerPaint);

		// 右線
		canvas.drawLine(activity.cellSize, 0, activity.cellSize, activity.cellSize,
				column == activity.gridSide - 1 ? edgePaint : activity.puzzle.getVLines()[row][column] ? blockPaint
						: innerPaint);

		// 斜線
		if (activity.typeIndex == 1) {
			// Type 1 adds both diagonals. They reuse innerPaint, which the border lines no longer
			// need, drawn semi-transparent.
			innerPaint.setARGB(150, 0x00, 0x00, 0x00);
			// row == column marks the main diagonal, drawn from the cell's top-left corner to its
			// bottom-right.
			if (row == column) {
				canvas.drawLine(0, 0, activity.cellSize, activity.cellSize, innerPaint);
			}
			// The anti-diagonal: on a board 9 cells wide, row 0 column 8 and row 8 column 0 both
			// satisfy row == 9 - column - 1 and get a line from bottom-left to top-right.
			if (row == activity.gridSide - column - 1) {
				canvas.drawLine(0, activity.cellSize, activity.cellSize, 0, innerPaint);
			}
		}
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Gaining and losing focus both trigger highlightMatches; the activity decides what to
		// highlight.
		activity.highlightMatches();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Digit keys 1 to 9 enter that digit, DEL enters an empty string to clear the cell, and
		// other keys do nothing here. The event is still passed to the superclass in every case.
		switch (keyCode) {
		case KeyEvent.KEYCODE_1:
			activity.enterValue("1");
			break;
		case KeyEvent.KEYCODE_2:
			activity.enterValue("2");
			break;
		case KeyEvent.KEYCODE_3:
			activity.enterValue("3");
			break;
		case KeyEvent.KEYCODE_4:
			activity.enterValue("4");
			break;
		case KeyEvent.KEYCODE_5:
			activity.enterValue("5");
			break;
		case KeyEvent.KEYCODE_6:
			activity.enterValue("6");
			break;
		case KeyEvent.KEYCODE_7:
			activity.enterValue("7");
			break;
		case KeyEvent.KEYCODE_8:
			activity.enterValue("8");
			break;
		case KeyEvent.KEYCODE_9:
			activity.enterValue("9");
			break;
		case KeyEvent.KEYCODE_DEL:
			activity.enterValue("");
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
