/*
 * Draws a karaoke lyric window that follows the DemandedSongManager play position, taking line and
 * word timings and text from the static NativeMrcParse queries. On each draw, getPlayTime
 * estimates the current millisecond position, the parser gives the current line, and lineCount + 1
 * rows are laid out starting one row above that line. The current line is painted twice under clip
 * rectangles, so its sung part shows in the highlight colour. Other lines fade with distance from
 * the centre, and rows of five countdown dots appear before the first line and before long gaps.
 * Nothing in this class invalidates the view, so redraws must be requested from outside, and
 * playTime, currentLineId and lineHeight keep the values from the latest draw.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.sheng.service.karaoke.NativeMrcParse;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.core.DemandedSongManager;
import com.evmedor.raha.utils.StringUtils2;

/**
 * K歌专用歌词框
 */
public class LyricsMrcView extends View {

    private Paint paint;
    /**
     * Horizontal centre used for every line and dot row; it comes from the activity's screen
     * width, not the view's own width.
     */
    private int centerX;
    private int lineHeight;
    private float textSize;
    private final int whiteColor = Color.rgb(0xff, 0xff, 0xff);
    /**
     * Number of visible rows; lineHeight divides by it, so it must be non-zero when onDraw runs.
     */
    private int lineCount = 3;
    private final int highlightColor = Color.rgb(0xff, 0xc3, 0x30);
    private float radius;
    /**
     * Dots lit before the first lyric line, from 0 to 5.
     */
    private int currentDotProgress;
    private int introDotCount;
    /**
     * When true, unsung text and unlit dots use the highlight colour instead of white.
     */
    private boolean kMusicLineHot;
    /**
     * Reused output buffer for NativeMrcParse.getWordTime: index 0 is a word's start time and
     * index 1 its duration, both in milliseconds.
     */
    int[] wordTimeBuff = new int[2];
    private int lastLineIndex;
    private int currentLineId;
    private Context context;
    /**
     * Estimated play position in milliseconds, written by getPlayTime.
     */
    private long playTime;
    /**
     * Wall-clock time at which the reported play position last changed.
     */
    private long lastPlayTimeStamp;
    private long lastPlayTime;
    private Handler handler = new Handler();
    public LyricsMrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be a RaBaseActivity, or this cast throws ClassCastException.
        centerX = ((RaBaseActivity) context).screenWidth / 2;
        textSize = getResources().getDimensionPixelSize(R.dimen.lyrics_kmusic_text);
        radius = getResources().getDimensionPixelSize(R.dimen.radius_size);
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        lastPlayTimeStamp = 0;
        lastPlayTime = 0;
    }

    /**
     * 调整文字大小使显示完整
     */
    private void shrinkTextToFit(float currentSize, String lineStr, Paint paint) {
        // Steps the size down one pixel at a time until the line fits between the paddings, and
        // leaves the paint at that size for the caller's drawText.
        paint.setTextSize(currentSize);
        // 是否超过屏幕
        while (paint.measureText(lineStr) > getWidth() - getPaddingLeft() - getPaddingRight()) {
            currentSize--;
            paint.setTextSize(currentSize);
        }
        paint.setTextSize(currentSize);
    }

    /**
     * 绘制进度点
     */
    protected void drawDots(Canvas canvas, int y, float height, int progress) {
        // Each dot has radius r and the gap between dots is also r, so five dots span 10r + 4r =
        // 14r. With r = 4, the span is 56 and the dot centres sit at centerX -24, -12, 0, 12 and
        // 24.
        float margin = radius;
        float right = 5 * 2 * radius + 4 * margin;
        int startX = (int) (centerX - right / 2 + margin);
        for (int j = 0; j < 5; j++) {
            // Dots sit r above the row's vertical middle.
            float centerY = y + height / 2 - margin;
            if (j < progress) {
                paint.setColor(highlightColor);
                canvas.drawCircle(startX, centerY, margin, paint);
            } else {
                if (kMusicLineHot) {
                    paint.setColor(highlightColor);
                } else {
                    paint.setColor(whiteColor);
                }
                canvas.drawCircle(startX, centerY, margin, paint);
            }
            // Moves to the next centre: one diameter plus one gap, 3r.
            startX += 2 * margin + margin;
        }
        // Leaves the paint in the normal text colour after the loop, since the last dot may have
        // left it highlighted.
        if (kMusicLineHot) {
            paint.setColor(highlightColor);
        } else {
            paint.setColor(whiteColor);
        }
    }

    /**
     * @return the lINE_COUNT
     */
    public int getLINE_COUNT() {
        return lineCount;
    }

    /**
     * @return the current line id
     */
    public int getIndex() {
        // Uses playTime from the most recent draw, offset by 1 ms, matching the lookup in onDraw.
        currentLineId = NativeMrcParse.getCurLineNumber((int) playTime + 1);
        return currentLineId;
    }

    /**
     * Zero until the first onDraw that gets past its early returns.
     */
    public int getLineHeight() {
        return this.lineHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While the song is not playing, nothing is drawn, so the window appears blank.
        if(!DemandedSongManager.getInstance().isPlaying()){
            return;
        }
        // Must run first: every timing comparison below uses the playTime it refreshes.
        getPlayTime();
        lastLineIndex = NativeMrcParse.getLineCount() - 1;
        int position = (int) playTime;// 即时获取歌曲播放歌词播放位置
        NativeMrcParse.getWordTime(0, 0, wordTimeBuff);
        int introStart = wordTimeBuff[0];
        int currentLine = currentLineId = NativeMrcParse.getCurLineNumber(position + 1);
        // Within the 5 s before the first word, lights one more dot per second using integer
        // division. For example, introStart 10000 and position 7600 give 5 - 12000/5000 = 3 dots.
        if (position >= introStart - 5000 && introStart >= position) {// 点
            currentDotProgress = 5 - 5 * (introStart - position) / 5000;
        } else {
            currentDotProgress = 0;
        }

        boolean inLyric = true;// 在歌词以内
        if (currentLine == -1) {
            NativeMrcParse.getWordTime(0, 0, wordTimeBuff);
            if (this.playTime >= wordTimeBuff[0]) {
                return;
            }
            currentLine = currentLineId = 0;
            inLyric = false;
        }

        // 行高
        lineHeight = (getHeight() - 12) / lineCount;
        // 起始纵坐标
        int startY = 12;

        // 当前行结束时间
        int currentLineTime = 0;
        // The current line ends at its first word's start plus the line duration, or earlier if
        // the next line starts sooner.
        NativeMrcParse.getWordTime(currentLine, 0, wordTimeBuff);
        currentLineTime = wordTimeBuff[0]
                + NativeMrcParse.getLineTime(currentLine);
        if (NativeMrcParse.getNextLineID(currentLine) <= lastLineIndex) {
            NativeMrcParse
                    .getWordTime(NativeMrcParse.getNextLineID(currentLine),
                            0, wordTimeBuff);
            if (wordTimeBuff[0] < currentLineTime) {
                currentLineTime = wordTimeBuff[0];
            }
        }
        // In the last 400 ms of the line, rows scroll up in proportion to the time left. With the
        // end at 20000 and playTime at 19800, the shift is lineHeight * 200 / 400, half a row;
        // after the end, the shift is a full row.
        if (currentLineTime - this.playTime < 400) {
            if (currentLineTime - this.playTime < 0) {
                startY = startY - lineHeight;
            } else {
                startY = (int) (((long) startY) - ((long) lineHeight)
                        * (this.playTime - currentLineTime + 400) / 400);
            }
        }

        // Starts lineCount / 2 rows above the current line, so the current line lands in the
        // middle row.
        int drawLine = currentLine - lineCount / 2;
        // One extra row fills the space revealed while the rows scroll up.
        int len = (lineCount + 1);

        for (int i = 0; i < len; i++) {
            if (drawLine < 0) {
                if (drawLine == -1) {
                    if (inLyric) {
                        paint.setColor(whiteColor);
                    } else {
                        paint.setColor(highlightColor);
                    }
                    paint.setAlpha(255);
                    drawDots(canvas, startY, lineHeight, currentDotProgress);
                }
                drawLine++;
                startY += lineHeight;
            } else if (drawLine > lastLineIndex) {
                return;
            } else {
                String lineStr = StringUtils2
                        .filterText(NativeMrcParse.getLineStr(drawLine));
                int this_word_total_number = NativeMrcParse
                        .getWordNum(currentLine);
                float processedlength = 0f;
                // Only the current line gets the sung/unsung split, and only once singing has
                // begun (inLyric).
                if (drawLine == currentLine && inLyric) {
                    paint.setTextSize(textSize);
                    float linelength = paint.measureText(lineStr);

                    // 已处理长度
                    for (int w_i = 0; w_i < this_word_total_number; w_i++) {
                        // Sums the widths of finished words plus the sung fraction of the word in
                        // progress. It stops at the first word that has not started; a zero-length
                        // word adds nothing.
                        NativeMrcParse.getWordTime(currentLine, w_i,
                                wordTimeBuff);
                        int w_start_time = wordTimeBuff[0];
                        int w_end_time = wordTimeBuff[0] + wordTimeBuff[1];
                        if (position < w_start_time) {
                            break;
                        }
                        String wordStr = StringUtils2
                                .filterText(NativeMrcParse.getWordStr(
                                        currentLine, w_i));
                        float this_word_width = paint.measureText(wordStr);
                        if (position >= w_start_time && position <= w_end_time) {
                            if (w_end_time == w_start_time) {
                                break;
                            } else {
                                // For example, a 40 px word from 1000 to 1400 ms at position 1100
                                // adds 40 * 100 / 400 = 10 px.
                                processedlength += this_word_width
                                        * (position - w_start_time)
                                        / (w_end_time - w_start_time);
                            }
                            break;
                        }
                        processedlength += this_word_width;
                    }

                    // The first pass clips to the sung width from the line's left edge and paints
                    // in the highlight colour.
                    canvas.save();
                    canvas.clipRect(centerX - linelength / 2, startY, centerX
                                    - linelength / 2 + processedlength,
                            startY + lineHeight);
                    paint.setColor(highlightColor);
                    paint.setAlpha(255);
                    paint.setTextSize(textSize);
                    if (linelength > getWidth()) {
                        shrinkTextToFit(textSize, lineStr, paint);
                    }
                    // ascent is negative, so subtracting it puts the top of the text at startY.
                    canvas.drawText(lineStr, centerX, startY - paint.ascent(),
                            paint);
                    canvas.restore();

                    // The second pass clips to the remaining width and paints the unsung part in
                    // the normal colour.
                    canvas.save();
                    canvas.clipRect(centerX - linelength / 2 + processedlength,
                            startY, centerX + linelength / 2, startY
                                    + lineHeight);
                    if (kMusicLineHot) {
                        paint.setColor(highlightColor);
                    } else {
                        paint.setColor(whiteColor);
                    }
                    paint.setAlpha(255);
                    paint.setTextSize(textSize);
                    if (linelength > getWidth()) {
                        shrinkTextToFit(textSize, lineStr, paint);
                    }
                    canvas.drawText(lineStr, centerX, startY - paint.ascent(),
                            paint);
                    canvas.restore();
                } else {
                    paint.setColor(whiteColor);
                    // Fades 52 alpha per row of distance from the middle loop row. With lineCount
                    // 3, loop rows 0 to 3 get 203, 255, 203 and 151.
                    int alpha = 255
                            - 52
                            * (Math.abs((lineCount + 1) / 2 - 1
                            - i));
                    paint.setAlpha(alpha);
                    paint.setTextSize(textSize);
                    if (paint.measureText(lineStr) > getWidth()) {
                        shrinkTextToFit(textSize, lineStr, paint);
                    }

                    canvas.drawText(lineStr, centerX, startY - paint.ascent(),
                            paint);
                }
                startY += lineHeight;
                drawLine++;

                // If the next line starts at least 10 s after this line ends, an extra dot row is
                // inserted below this one. It counts down over the 5 s before that next line, and
                // it does not use up a loop iteration.
                if (drawLine < NativeMrcParse.getLineCount()) {
                    NativeMrcParse.getWordTime(drawLine - 1, 0, wordTimeBuff);
                    int lastLineTime = wordTimeBuff[0]
                            + NativeMrcParse.getLineTime(drawLine - 1);
                    NativeMrcParse.getWordTime(
                            NativeMrcParse.getNextLineID(drawLine - 1), 0,
                            wordTimeBuff);
                    int currentLineStart = wordTimeBuff[0];
                    if (currentLineStart - lastLineTime >= 10000) {
                        if (position >= currentLineStart - 5000
                                && currentLineStart >= position) {
                            // For example, a next line starting at 42000 with position 39500 gives
                            // 5 - 12500/5000 = 3 dots.
                            introDotCount = 5 - 5
                                    * (currentLineStart - position) / 5000;
                        } else {
                            introDotCount = 0;
                        }
                        paint.setAlpha(255);
                        drawDots(canvas, startY, lineHeight, introDotCount);
                        startY += lineHeight;
                    }
                }
            }
        }
    }

    /**
     * @param kMusicLineHot the kMusicLineHot to set
     */
    public void setKMusicLineHot(boolean kMusicLineHot) {
        // Takes effect on the next draw; the view is not invalidated here.
        this.kMusicLineHot = kMusicLineHot;
    }

    /**
     * @param lINE_COUNT the lINE_COUNT to set
     */
    public void setLINE_COUNT(int lINE_COUNT) {
        // The new row count applies from the next onDraw.
        lineCount = lINE_COUNT;
    }

    /**
     * Smooths a coarsely updated player position by adding the wall-clock time that has passed
     * since that position was last seen to change.
     */
    protected void getPlayTime() {
        // 即时获取歌曲播放时间
        playTime = DemandedSongManager.getInstance().getPlayPosition();
        long currentTimeStamp = System.currentTimeMillis();
        // If the reported position has not changed, extrapolate from the moment it last changed.
        // For example, 5000 seen at t = 100000 and still 5000 at t = 100300 gives 5300.
        if (lastPlayTime == playTime) {
            // Extrapolation stops after 1 s without a change, or if the clock went backwards, so a
            // stalled player is held at its reported position.
            if (currentTimeStamp >= lastPlayTimeStamp
                    && (currentTimeStamp - lastPlayTimeStamp) < 1000) {
                playTime += currentTimeStamp - lastPlayTimeStamp;
            }
        } else {
            // A new reported position resets the reference point used for extrapolation.
            lastPlayTime = playTime;
            lastPlayTimeStamp = currentTimeStamp;
        }
    }

}
