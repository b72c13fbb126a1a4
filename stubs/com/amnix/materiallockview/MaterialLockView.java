/*
 * Stand-in for the MaterialLockView pattern-lock library, which is not served on Maven Central.
 * Written for this app: a 3x3 grid of dots laid over the view's area that the user joins by
 * touch. The pattern is reported as the joined cells' numbers 1..9 (row * 3 + column + 1) in
 * drawing order. Only what DrawPatternLock, CheckPatternLock and Overlay_Pattern use is here.
 */
package com.amnix.materiallockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialLockView extends View {

    /** One dot of the grid. */
    public static final class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** How the drawn pattern is shown: Wrong draws it in red. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** Callbacks of a drawing; every method does nothing unless overridden. */
    public static abstract class OnPatternListener {

        /** A new pattern was started on its first cell. */
        public void onPatternStart() {
        }

        /** A touch began away from any cell or was cancelled, so there is no pattern. */
        public void onPatternCleared() {
        }

        /** A cell was added; pattern holds all cells so far, SimplePattern their numbers. */
        public void onPatternCellAdded(List<Cell> pattern, String SimplePattern) {
        }

        /** The finger was lifted after at least one cell. */
        public void onPatternDetected(List<Cell> pattern, String SimplePattern) {
        }
    }

    private static final int CORRECT_COLOR = 0xFFFFFFFF;
    private static final int WRONG_COLOR = 0xFFF44336;
    private static final int OUTLINE_COLOR = 0x66000000;

    private final Cell[][] cells = new Cell[3][3];
    private final boolean[][] selected = new boolean[3][3];
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                cells[row][column] = new Cell(row, column);
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** In stealth mode the joined cells and the path are not drawn (unless the mode is Wrong). */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** Removes the drawn pattern and goes back to Correct; it does not call the listener. */
    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                selected[row][column] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The not yet joined cell whose dot area holds (x, y), or null. */
    private Cell hitCell(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth);
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return null;
        }
        // Only the middle of a cell counts, so a diagonal stroke does not catch its neighbours.
        float hitRadius = Math.min(cellWidth, cellHeight) * 0.4f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return null;
        }
        return cells[row][column];
    }

    private String patternString() {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : pattern) {
            builder.append(cell.row * 3 + cell.column + 1);
        }
        return builder.toString();
    }

    /** Joins the cell under (x, y), if any, starting the pattern on its first cell. */
    private void addCellAt(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null) {
            return;
        }
        if (!inProgress) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern), patternString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                resetPattern();
                touchX = event.getX();
                touchY = event.getY();
                addCellAt(touchX, touchY);
                if (!inProgress && listener != null) {
                    listener.onPatternCleared();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchX = event.getX();
                touchY = event.getY();
                addCellAt(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern), patternString());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (280 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float unit = Math.min(cellWidth(), cellHeight());
        if (unit <= 0) {
            return;
        }
        boolean wrong = displayMode == DisplayMode.Wrong;
        boolean showPattern = !inStealthMode || wrong;
        int patternColor = wrong ? WRONG_COLOR : CORRECT_COLOR;

        if (showPattern && !pattern.isEmpty()) {
            path.reset();
            Cell first = pattern.get(0);
            path.moveTo(centerX(first.column), centerY(first.row));
            for (int i = 1; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                path.lineTo(centerX(cell.column), centerY(cell.row));
            }
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            // A dark outline under the line keeps it visible on light and dark backgrounds alike.
            pathPaint.setColor(OUTLINE_COLOR);
            pathPaint.setStrokeWidth(unit * 0.12f);
            canvas.drawPath(path, pathPaint);
            pathPaint.setColor(patternColor);
            pathPaint.setStrokeWidth(unit * 0.07f);
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean joined = showPattern && selected[row][column];
                float radius = unit * (joined ? 0.14f : 0.08f);
                dotPaint.setColor(OUTLINE_COLOR);
                canvas.drawCircle(centerX(column), centerY(row), radius + unit * 0.02f, dotPaint);
                dotPaint.setColor(joined ? patternColor : CORRECT_COLOR);
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }
}
