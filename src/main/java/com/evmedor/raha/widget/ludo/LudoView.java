/*
 * Draws the board from a fixed table of ring cells plus formulas for airport slots and home
 * columns. It keeps one oval child view per piece, together with its last location, so a resize
 * can put every piece back. Placing, moving, capturing and stacking all turn a location into
 * pixels through position(), which scales grid coordinates by the cell size set in onSizeChanged.
 * Animated moves record the destination before they play and report through ChessSelectListener
 * when done. Taps reach ChessClickListener only for pieces named in the last setMoveCallback.
 */
package com.evmedor.raha.widget.ludo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ludo board on a 15 x 15 grid: airports 1 (top-left), 2 (top-right), 3 (bottom-left) and
 * 4 (bottom-right) each hold four pieces. Locations: 1..52 are the shared ring, clockwise from
 * airport 1's start cell (airport 2 starts at 14, airport 4 at 27, airport 3 at 40);
 * 52 + 6 * (airport - 1) + k (k = 1..6) is the airport's home column, k = 6 being the end.
 * Pieces are child views; LudoMainView places and moves them, highlights those that may move and
 * hears which one the player taps.
 */
public class LudoView extends FrameLayout {

    /**
     * Called when a move or capture animation ends, or at once when the piece is unknown or the
     * track is empty. For captures it receives the first piece moved, or null.
     */
    public interface ChessSelectListener {
        void onMoveFinished(ChessPosition chess);
    }

    /**
     * Receives the tapped piece and its view, so a popup can be anchored to it.
     */
    public interface ChessClickListener {
        void onChessClick(ChessPosition chess, View view);
    }

    /**
     * Fires once after the first non-zero size, or straight away from the setter if that size has
     * already arrived.
     */
    public interface LudoLayoutListener {
        void onLayoutFinished();
    }

    private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};
    /**
     * RING[location - 1] holds the {column, row} of each ring location, filled by the static
     * block.
     */
    private static final int[][] RING = new int[52][];
    /**
     * Holds the zero-based RING index of each airport's start cell, indexed by airport id; slot 0
     * is unused. Airport 4 starts at index 26, which is location 27, grid (13, 8).
     */
    private static final int[] START = {0, 0, 13, 39, 26};

    static {
        // Each row is {startCol, startRow, dCol, dRow, count}. The counts 5, 6, 2 repeat four
        // times to fill 52 cells; the first row yields (1,6)..(5,6) and the second (6,5) up to
        // (6,0).
        int[][] segments = {{1, 6, 1, 0, 5}, {6, 5, 0, -1, 6}, {7, 0, 1, 0, 2}, {8, 1, 0, 1, 5}, {9, 6, 1, 0, 6}, {14, 7, 0, 1, 2},
                {13, 8, -1, 0, 5}, {8, 9, 0, 1, 6}, {7, 14, -1, 0, 2}, {6, 13, 0, -1, 5}, {5, 8, -1, 0, 6}, {0, 7, 0, -1, 2}};
        int n = 0;
        for (int[] s : segments) {
            for (int i = 0; i < s[4]; i++) RING[n++] = new int[]{s[0] + s[2] * i, s[1] + s[3] * i};
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<ChessPosition, View> pieces = new HashMap<>();
    /**
     * Moves write a piece's location here before animating, so onSizeChanged re-places pieces at
     * their destinations.
     */
    private final Map<ChessPosition, Integer> locations = new HashMap<>();
    private final List<ChessPosition> movable = new ArrayList<>();
    private ChessClickListener chessClickListener;
    private LudoLayoutListener layoutListener;
    private boolean voice = true, laidOut;
    /**
     * Pixel size of one of the 15 grid squares; it stays zero until onSizeChanged.
     */
    private float cell;

    public LudoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, and the board is painted there.
        setWillNotDraw(false);
    }

    public void setVoice(boolean enable) {
        voice = enable;
    }

    public void setLudoLayoutListener(LudoLayoutListener listener) {
        layoutListener = listener;
        if (laidOut && listener != null) listener.onLayoutFinished();
    }

    public void setChessClickListener(ChessClickListener listener) {
        chessClickListener = listener;
    }

    /** Puts four pieces in their airport for each playing airport and removes all others. */
    public void setAirportIdArray(int[] airportIds) {
        // Replaces any earlier set of pieces, so locations and highlights start fresh.
        for (View v : pieces.values()) removeView(v);
        pieces.clear();
        locations.clear();
        movable.clear();
        for (int airportId : airportIds) {
            for (int index = 1; index <= 4; index++) {
                final ChessPosition chess = new ChessPosition(airportId, index);
                View piece = new View(getContext());
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                // Masking keeps the index in 0..3 for any id; for example, id 5 picks the first
                // colour.
                drawable.setColor(COLORS[(airportId - 1) & 3]);
                // Before the first size, cell is 0, so the outline falls back to 1 px and the
                // piece to 0 px until onSizeChanged resizes it.
                drawable.setStroke(Math.max(1, (int) (cell / 12)), 0xFFFFFFFF);
                piece.setBackground(drawable);
                piece.setOnClickListener(v -> {
                    // contains() compares with equals, so callers may pass fresh ChessPosition
                    // objects.
                    if (movable.contains(chess) && chessClickListener != null) chessClickListener.onChessClick(chess, v);
                });
                pieces.put(chess, piece);
                addView(piece, new LayoutParams((int) (cell * 0.8f), (int) (cell * 0.8f)));
                place(chess, piece, 0);
            }
        }
    }

    /** Highlights the pieces that may move (null clears); only they answer taps. */
    public void setMoveCallback(ChessPosition[] positions) {
        movable.clear();
        // A null array and null entries are skipped, and every unlisted piece is reset to scale 1.
        if (positions != null) for (ChessPosition p : positions) if (p != null) movable.add(p);
        for (Map.Entry<ChessPosition, View> e : pieces.entrySet()) {
            float scale = movable.contains(e.getKey()) ? 1.2f : 1f;
            e.getValue().setScaleX(scale);
            e.getValue().setScaleY(scale);
        }
    }

    /** Puts a piece at a location at once (0 = its airport). */
    public void set(ChessPosition chess, int location) {
        View piece = pieces.get(chess);
        if (piece != null) place(chess, piece, location);
    }

    public void flyOut(ChessPosition chess, ChessSelectListener listener) {
        moveChess(chess, new int[]{START[chess.airportId] + 1}, listener);
    }

    /** Moves a piece cell by cell along the given locations, then tells the listener. */
    public void moveChess(final ChessPosition chess, int[] track, final ChessSelectListener listener) {
        View piece = pieces.get(chess);
        if (piece == null || track.length == 0) {
            if (listener != null) listener.onMoveFinished(chess);
            return;
        }
        List<Animator> steps = new ArrayList<>();
        for (int location : track) {
            // Only end values are given, so each step animates from wherever the previous one left
            // the piece.
            float[] xy = position(chess, location);
            AnimatorSet step = new AnimatorSet();
            step.playTogether(ObjectAnimator.ofFloat(piece, View.X, xy[0]), ObjectAnimator.ofFloat(piece, View.Y, xy[1]));
            step.setDuration(150);
            step.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (voice) playSoundEffect(SoundEffectConstants.CLICK);
                }
            });
            steps.add(step);
        }
        // The location is recorded before the animation runs, so a resize mid-move places the
        // piece at its destination.
        locations.put(chess, track[track.length - 1]);
        AnimatorSet all = new AnimatorSet();
        // Steps of 150 ms play one after another, so a 4-cell track takes 600 ms, with a click
        // after each step when voice is on.
        all.playSequentially(steps);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onMoveFinished(chess);
            }
        });
        all.start();
    }

    public void moveToEnd(ChessPosition chess, int[] track, ChessSelectListener listener) {
        moveChess(chess, track, listener);
    }

    /** Sends captured pieces back to their airports, then tells the listener once. */
    public void animateCapturedChess(ChessPosition[] chessArray, final ChessSelectListener listener) {
        List<Animator> moves = new ArrayList<>();
        ChessPosition first = null;
        for (ChessPosition chess : chessArray) {
            View piece = chess == null ? null : pieces.get(chess);
            if (piece == null) continue;
            // The first piece actually moved is what the listener gets; it gets null when none
            // moved.
            if (first == null) first = chess;
            locations.put(chess, 0);
            float[] xy = position(chess, 0);
            moves.add(ObjectAnimator.ofFloat(piece, View.X, xy[0]));
            moves.add(ObjectAnimator.ofFloat(piece, View.Y, xy[1]));
        }
        final ChessPosition result = first;
        AnimatorSet all = new AnimatorSet();
        all.playTogether(moves);
        all.setDuration(400);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onMoveFinished(result);
            }
        });
        all.start();
    }

    /** Spreads the pieces that share a location so each one stays visible. */
    public void arrangeSameLocation(ChessPosition[] chessArray, int location) {
        for (int i = 0; i < chessArray.length; i++) {
            View piece = chessArray[i] == null ? null : pieces.get(chessArray[i]);
            if (piece == null) continue;
            locations.put(chessArray[i], location);
            float[] xy = position(chessArray[i], location);
            // Pieces are offset diagonally around the cell. With 3 pieces and 60 px cells the
            // shifts are -15, 0 and 15 px; null entries still count toward the length.
            float shift = chessArray.length > 1 ? (i - (chessArray.length - 1) / 2f) * cell / (chessArray.length + 1) : 0;
            piece.setX(xy[0] + shift);
            piece.setY(xy[1] + shift);
        }
    }

    private void place(ChessPosition chess, View piece, int location) {
        locations.put(chess, location);
        float[] xy = position(chess, location);
        piece.setX(xy[0]);
        piece.setY(xy[1]);
    }

    /** Top-left corner of a piece at a location, in pixels. */
    private float[] position(ChessPosition chess, int location) {
        float col, row;
        // Location 0 or below is the airport. Slots 1..4 sit 2 cells apart in a 2 x 2 pattern,
        // starting 1.5 cells into the 6 x 6 corner; airport 4, slot 4 lands at (12.5, 12.5).
        if (location <= 0) {
            int a = chess.airportId;
            col = (a == 2 || a == 4 ? 9 : 0) + 1.5f + 2 * ((chess.index - 1) % 2);
            row = (a >= 3 ? 9 : 0) + 1.5f + 2 * ((chess.index - 1) / 2 % 2);
        } else if (location <= 52) {
            col = RING[location - 1][0];
            row = RING[location - 1][1];
        } else {
            // Location 70 gives a = 3 and k = 6, which is grid (7, 8). Home columns run right for
            // airport 1, down for 2, up for 3 and left for 4, toward the centre.
            int a = (location - 53) / 6 + 1, k = (location - 53) % 6 + 1;
            col = a == 1 ? k : a == 2 || a == 3 ? 7 : 14 - k;
            row = a == 2 ? k : a == 1 || a == 4 ? 7 : 14 - k;
        }
        // Adding 0.1 cell centres the 0.8-cell piece in its square.
        return new float[]{(col + 0.1f) * cell, (row + 0.1f) * cell};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The board uses the smaller side, so 900 x 1200 px gives 60 px cells with spare space at
        // the bottom.
        cell = Math.min(w, h) / 15f;
        for (Map.Entry<ChessPosition, View> e : pieces.entrySet()) {
            e.getValue().getLayoutParams().width = e.getValue().getLayoutParams().height = (int) (cell * 0.8f);
            Integer location = locations.get(e.getKey());
            place(e.getKey(), e.getValue(), location == null ? 0 : location);
        }
        if (!laidOut && w > 0) {
            laidOut = true;
            // Posting runs the listener after the current layout pass has finished.
            post(() -> {
                if (layoutListener != null) layoutListener.onLayoutFinished();
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int a = 1; a <= 4; a++) {
            float left = (a == 2 || a == 4 ? 9 : 0) * cell, top = (a >= 3 ? 9 : 0) * cell;
            paint.setColor(COLORS[a - 1]);
            canvas.drawRect(left, top, left + 6 * cell, top + 6 * cell, paint);
            // position() reads the ChessPosition only for airport locations, so a placeholder
            // piece, or null below, works for board cells.
            for (int k = 1; k <= 6; k++) drawCell(canvas, position(new ChessPosition(a, 1), 52 + 6 * (a - 1) + k), COLORS[a - 1]);
        }
        for (int i = 0; i < 52; i++) {
            // START[1] is tested first, so index 0 gets airport 1's colour.
            int a = i == START[1] ? 1 : i == START[2] ? 2 : i == START[3] ? 3 : i == START[4] ? 4 : 0;
            drawCell(canvas, position(null, i + 1), a == 0 ? 0xFFFFFFFF : COLORS[a - 1]);
        }
    }

    private void drawCell(Canvas canvas, float[] xy, int color) {
        // xy is a piece's corner, so taking 0.1 cell off gives the square's corner; the fill and
        // the grey outline share this rectangle.
        float left = xy[0] - 0.1f * cell, top = xy[1] - 0.1f * cell;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(left, top, left + cell, top + cell, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF888888);
        canvas.drawRect(left, top, left + cell, top + cell, paint);
    }
}
