/*
 * Draws karaoke-style lyrics that scroll with the song. Each onDraw reads the play position from
 * DemandedSongManager and estimates it forward with the system clock while the player value stays
 * the same. It then finds the current sentence through LyricParser and draws lineCount + 1 rows,
 * starting lineCount / 2 rows above the current one. The current line is drawn twice under two
 * clip rectangles, so the played part shows in the highlight colour and the rest in white or the
 * highlight colour. Other lines fade by distance. Rows of five dots count down the 5 s before the
 * first sentence and before any sentence that follows a gap of at least 10 s.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaMusicSentence;
import com.evmedor.raha.activity.ipresenter.LyricParser;
import com.evmedor.raha.core.DemandedSongManager;

/**
 * 自定义歌词view
 *
 */
public class LyricsLrcView extends View {
	private Context context;
	private long playPosition;
	private LyricParser lyricParser;
	private final int highlightColor = Color.rgb(255, 195, 48); // 高亮颜色
	private final int whiteColor = Color.rgb(252, 252, 252); // 白色
	private int lineCount = 3; // 当前屏内显示的行数

	private int lineHeight; // 行高
	private int currentIndex;
	private int lastSentenceIndex; // 最后歌词index
	private Paint paint;
	private Handler handler;
	private long lastSystemTime; // 上次获取播放器时间时的系统时间
	private long lastPlayerTime; // 上次获取的播放器时间
	private int centerX;

	private float radius; // 每行的引导圆点的半径
	private float textSize; // 文字大小

	private boolean kMusicLineHot;// 是否整行以高亮颜色显示
	
	private long firstLineProgress; // 第一句歌词前的引导圆点进度
	private long nextDotProgress; // 长间隔后下一句歌词前的引导圆点进度

	public LyricsLrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Color.rgb(173, 243, 132);
		paint = new Paint();
		handler = new Handler();
		this.context = context;
		// The context is cast to RaBaseActivity, so this view only works inside one. centerX is
		// half the screen width, not half the view width.
		centerX=((RaBaseActivity)context).screenWidth/2;
		textSize = getResources().getDimensionPixelSize(R.dimen.lyrics_kmusic_text);
		radius = getResources().getDimensionPixelSize(R.dimen.radius_size);

		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		lastSystemTime = 0;
		lastPlayerTime = 0;
		lyricParser = DemandedSongManager.getInstance().getLyricParser();

	}

	/**
	 * Steps the size down 1 px at a time from maxTextSize and leaves paint at the first size where
	 * the text fits between the left and right padding.
	 */
	private void fitTextSize(float maxTextSize, String text, Paint paint) {
		paint.setTextSize(maxTextSize);

		while (paint.measureText(text) > this.getWidth() - getPaddingLeft() - getPaddingRight()) {
			maxTextSize = maxTextSize - 1;
			paint.setTextSize(maxTextSize);
		}
		paint.setTextSize(maxTextSize);
	}

	/**
	 * 绘制引导圆点
	 * 
	 * @param progress
	 *            已点亮的圆点个数
	 */
	protected void drawDots(Canvas canvas, int start, float lineHeight, Long progress) {

		// The five dots of diameter 2r with gaps of r span 14r, so this is the first dot's centre.
		// For example, with r = 4 and centerX = 540, the result is 540 - 28 + 4 = 516, and each
		// later centre is 3r = 12 further right.
		int left = (int) ((centerX - (radius * 5 * 2 + radius * 4) / 2) + radius);

		for (int i = 0; i < 5; i++) {

			if (i < progress) {
				paint.setColor(highlightColor);
				canvas.drawCircle(left, start + lineHeight / 2 - (radius), radius, paint);
			} else {
				if (kMusicLineHot) {
					paint.setColor(highlightColor);
					canvas.drawCircle(left, start + lineHeight / 2 - (radius), radius, paint);
				} else {
					paint.setColor(whiteColor);
					canvas.drawCircle(left, start + lineHeight / 2 - (radius), radius, paint);
				}
			}

			left = (int) (left + radius * 2 + radius);
		}
	}

	/**
	 * 获得当前歌词索引
	 */
	public int getIndex() {
		currentIndex = lyricParser.findSentenceIndex(playPosition);

		return currentIndex;
	}

	public int getLINE_COUNT() {
		return lineCount;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * If the player reports 10000 again and 300 ms have passed since it first reported 10000,
	 * playPosition becomes 10300. If the clock went backwards or 1000 ms or more have passed, the
	 * raw value is kept.
	 */
	protected void getPlayTime() {
		playPosition =  DemandedSongManager.getInstance().getPlayPosition();
		long systemTime = System.currentTimeMillis();
		// 播放进度没有更新
		if (lastPlayerTime == playPosition) {
			// 新的系统时间比最旧的系统时间较老，或新旧时间相差比1秒还要大，异常
			if (systemTime < lastSystemTime || systemTime - lastSystemTime >= 1000) {
				return;
			}

			// lastSystemTime is not reset here, so the estimate always counts from when the player
			// value last changed.
			playPosition = playPosition + (systemTime - lastSystemTime);
		} else {
			lastSystemTime = systemTime;
			lastPlayerTime = playPosition;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The ready check guards the sentence list reads below, such as get(0).
		if(!DemandedSongManager.getInstance().isLyricReady()){
			return;
		}
		getPlayTime();
		currentIndex = lyricParser.findSentenceIndex(playPosition);
		lastSentenceIndex = lyricParser.getSentenceList().size() - 1;
		int start = 12;

		// 处理第一句引导圆点进度
		long firstLineTime = lyricParser.getSentenceList().get(0).getFromTime();
		if (playPosition < firstLineTime - 5000 || playPosition > firstLineTime) {
			firstLineProgress = 0;
		} else {
			// With the first line at 20000 and playPosition at 17000, integer math gives 5 -
			// 3000*5/5000 = 2 lit dots.
			firstLineProgress = (5 - (firstLineTime - playPosition) * 5 / 5000);
		}

		boolean currentInFinished = true;
		// 当前词
		if (currentIndex == -1) {
			if (playPosition >= lyricParser.getSentenceList().get(0).getFromTime()) {
				return;
			}
			// A -1 index before the first start time treats sentence 0 as upcoming rather than
			// current, so it is not drawn as the karaoke line. A -1 index after that time draws
			// nothing.
			currentIndex = 0;
			currentInFinished = false;
		}

		// 计算行高
		lineHeight = (getHeight() - start ) / lineCount;// 如果3行的话
		int dy = 0;
		RaMusicSentence currentSentence = lyricParser.getSentenceList().get(currentIndex);// 获取当前行这条歌词
		long endTime = currentSentence.getToTime();
		if (currentIndex < lastSentenceIndex) {
			RaMusicSentence nextSentence = lyricParser.getSentenceList().get(currentIndex + 1);
			// A next sentence that begins before this one ends cuts this one short for scrolling.
			if (nextSentence.getFromTime() < currentSentence.getToTime()) {
				endTime = nextSentence.getFromTime();
			}

		}

		// 如果播放时间距歌词结束时间小于400ms则滚动歌词。
		if (endTime - playPosition < 400) {
			// 播放进度已超过当前句结束时间，将歌词滚至下一行处
			if (endTime - playPosition < 0) {
				dy = -lineHeight;
			} else { // 平滑滚动至下一行
				// With lineHeight 100, endTime 5000 and playPosition 4800, the result is
				// -100*200/400 = -50, so every row moves half a row up.
				dy = (int) (-lineHeight * (400 - endTime + playPosition) / 400);
			}
		}

		// 从当前行往上 lineCount / 2 行开始绘制
		int tempIndex = currentIndex - (lineCount / 2);
		// The extra row beyond lineCount is the one scrolling in from below.
		for (int i = 0; i < lineCount + 1; i++) {
			if (tempIndex < 0) {
				// The slot just above sentence 0 shows the first-line countdown dots.
				if (tempIndex == -1) {
					if (currentInFinished) {
						paint.setColor(whiteColor);
					} else {
						paint.setColor(highlightColor);
					}
					paint.setAlpha(255);
					this.drawDots(canvas, start + dy, lineHeight, firstLineProgress);
				}
				start = start + lineHeight;
				tempIndex++;
				continue;
			}
			if (tempIndex > lastSentenceIndex) {
				return;
			}
			// 歌词
			RaMusicSentence lyric = lyricParser.getSentenceList().get(tempIndex);
				// A sentence with empty content is drawn as a row of dots using the first-line
				// progress.
				if (lyric.getContent().equals("")) {
					this.drawDots(canvas, start + dy, lineHeight, firstLineProgress);

				} else if (tempIndex == currentIndex && currentInFinished) // 画当前行歌词
				{

					paint.setTextSize(textSize);
					float width = paint.measureText(lyric.getContent()); // 整个歌词的宽度

					float perTimeLength = lyric.getToTime() - lyric.getFromTime();
					float currentTimeLength = playPosition - lyric.getFromTime();
					// For a 2000 ms sentence at 500 ms in, with a width of 400, 100 px are
					// highlighted.
					float currentWidth = currentTimeLength * width / perTimeLength;

					// 画播放过的文字
					canvas.save();

					canvas.clipRect(centerX - width/2, start + dy, centerX- width/2 + currentWidth, start + dy + lineHeight);

					paint.setColor(highlightColor);
					paint.setAlpha(255);
					paint.setTextSize(textSize);
					// width was measured at the full textSize, so the clip bounds stay based on
					// the unshrunk width even when the text is shrunk.
					if (width > this.getWidth()) {
						fitTextSize(textSize, lyric.getContent(), paint);
					}
				
					// Subtracting the negative ascent places the text top at the row top.
					canvas.drawText(lyric.getContent(), centerX,start + dy - paint.ascent(), paint);
					canvas.restore();

					// 画未完成部分
					canvas.save();
					canvas.clipRect(centerX - width/2 + currentWidth, start + dy, centerX + width / 2,
							start + dy + lineHeight);
					if (kMusicLineHot) {
						paint.setColor(highlightColor);
					} else {
						paint.setColor(whiteColor);
					}
					paint.setAlpha(255);
					paint.setTextSize(textSize);
					if (width > this.getWidth()) {
						fitTextSize(textSize, lyric.getContent(), paint);
					}
				
					canvas.drawText(lyric.getContent(), centerX, start + dy - paint.ascent(), paint);
					canvas.restore();

				} else {
					// 不是当前句
					paint.setColor(whiteColor);
					// With lineCount 3, the rows for i = 0 to 3 get alpha values of 203, 255, 203
					// and 151.
					int alpha = 255 - Math.abs((lineCount + 1) / 2 - 1 - i) * 52;
					paint.setAlpha(alpha);
					paint.setTextSize(textSize);
					if (paint.measureText(lyric.getContent()) > this.getWidth()) {
						fitTextSize(textSize, lyric.getContent(), paint);
					}
					canvas.drawText(lyric.getContent(), centerX, start + dy - paint.ascent(), paint);
				}
				start = start + lineHeight;

				int index = tempIndex + 1;
				if (index < lyricParser.getSentenceList().size()) {
					long currentTime = lyricParser.getSentenceList().get(tempIndex).getToTime();
					long nextTime = lyricParser.getSentenceList().get(index).getFromTime();
					long intervalTime = nextTime - currentTime;
					// The dots row adds a row of height without using a loop pass, so every later
					// row shifts down.
					if (intervalTime >= 10000) {
						if (playPosition < nextTime - 5000) {
							nextDotProgress = 0;
						} else {
							// After nextTime the value goes above 5, which still lights all five
							// dots.
							nextDotProgress = (5 - (nextTime - playPosition) * 5 / 5000);
						}
						paint.setAlpha(255);
						this.drawDots(canvas, start + dy, lineHeight, nextDotProgress);
						start = start + lineHeight;
					}
				}
			tempIndex++;
		}
	}

	public void setKMusicLineHot(boolean kMusicLineHot) {
		this.kMusicLineHot = kMusicLineHot;
	}

	/**
	 * The new count is first used on the next onDraw, where it changes the row height, the
	 * starting row and the fade steps.
	 */
	public void setLINE_COUNT(int lINE_COUNT) {
		lineCount = lINE_COUNT;
	}

}
