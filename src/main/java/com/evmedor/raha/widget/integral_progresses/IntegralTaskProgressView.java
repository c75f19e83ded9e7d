/*
 * Builds and draws a five-step reward track: a gray pill bar with a gradient fill for a 0..1
 * progress, five circular icons spaced evenly along it, a text badge under each icon, and a
 * speech-bubble popup that shows an item's label when its icon is tapped. setAdapter checks its
 * input and waits for the first global layout before calling buildProgress, because every
 * horizontal position is derived from the viewWidth that onLayout records. buildProgress discards
 * all children and recreates them from the first five items, taking each icon's pixel size, label
 * and final styling from the adapter. Right-to-left layouts are mirrored by negating translations
 * and reversing gradients.
 */
package com.evmedor.raha.widget.integral_progresses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;

import java.util.List;

public class IntegralTaskProgressView extends RelativeLayout {

    /**
     * Set by the constructor's one-shot global-layout listener; until then viewWidth may still be
     * zero, so setAdapter postpones building.
     */
    private boolean layoutDone = false;
    private Context context;
    private int viewWidth;
    private boolean isRtl = false;
    private final int grayColor = Color.parseColor("#E8E5E9");

    public IntegralTaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setWillNotDraw(false);
        // Children moved by translation are not cut off at this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutDone = true;
                // The listener removes itself, so layoutDone flips only on the first callback.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed on every layout and read later when the inner views are constructed, for
        // example PopView's gradient direction and ItemTextView's width, so those views take the
        // direction in effect at build time.
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        viewWidth = getMeasuredWidth();
        getMeasuredHeight();
    }

    /**
     * Does nothing for a progress outside 0..1, a null list or adapter, or fewer than five items;
     * only the first five items are ever shown. Before the first layout, the build runs inside a
     * one-shot global-layout listener, so two early calls register two listeners and both builds
     * run.
     */
    public <T> void setAdapter(float progress, List<T> data, TaskItemAdapter<T> adapter) {
        if (progress < 0 || progress > 1 || data == null || adapter == null || data.size() < 5)
            return;
        if (!layoutDone) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    buildProgress(progress, data, adapter);
                    layoutDone = true;
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            buildProgress(progress, data, adapter);
        }
    }

    private <T> void buildProgress(float progress, List<T> data, TaskItemAdapter<T> adapter) {
        if (progress < 0 || progress > 1 || data == null || adapter == null || data.size() < 5)
            return;
        // Everything is rebuilt on each call, including the popup and the click listener that
        // hides it.
        removeAllViews();
        int marginStart = DensityUtils.dpToPx(context, 17);
        int marginEnd = DensityUtils.dpToPx(context, 17);
        // Half of the first and fifth icon sizes; these inset the bar so that it starts and ends
        // under the centers of the end icons.
        int firstItemWidth = adapter.getValue(data.get(0)) / 2;
        int lastItemWidth = adapter.getValue(data.get(4)) / 2;


        PopView popView = new PopView(context);
        popView.setVisibility(GONE);
        addView(popView);
        // A tap on this view outside the icons hides the popup; icon taps are handled by their own
        // listeners.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.setVisibility(GONE);
            }
        });

        // The container is 30dp tall and sits 35dp below the top, which leaves room for the 30dp
        // popup above it; the bar and the icons are vertically centered inside it.
        RelativeLayout progressContainer = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 30));
        layoutParams.topMargin = DensityUtils.dpToPx(context, 35);
        layoutParams.setMarginStart(marginStart);
        layoutParams.setMarginEnd(marginEnd);
        progressContainer.setLayoutParams(layoutParams);
        addView(progressContainer);

        ProgressView progressView = new ProgressView(context, progress);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 10));
        lp.addRule(CENTER_VERTICAL);
        lp.setMarginStart(firstItemWidth);
        lp.setMarginEnd(lastItemWidth);
        progressView.setLayoutParams(lp);
        progressContainer.addView(progressView);

        // distance between the centers of two neighbouring items
        int space = (viewWidth - marginStart - marginEnd - firstItemWidth - lastItemWidth) / 4;
        // With 2 px per dp, a viewWidth of 400, 34 px margins and first and last values of 40 and
        // 60, space is (400 - 68 - 20 - 30) / 4 = 70, so the icon centers fall at 20, 90, 160, 230
        // and 300 px inside the container.
        for (int i = 0; i < 5; i++) {
            T item = data.get(i);
            int value = adapter.getValue(item);
            ItemView taskItemView = new ItemView(context, value);
            // Places the icon so that its center lands at firstItemWidth + i * space; with the
            // numbers above, a 40 px icon at i = 2 gets -20 + 140 + 20 = 140 and is centered at
            // 160.
            int offsetX = -taskItemView.size / 2 + i * space + firstItemWidth;
            // The sign flip mirrors the offset for right-to-left layouts.
            taskItemView.setTranslationX((isRtl ? -1 : 1) * offsetX);

            progressContainer.addView(taskItemView);
            final int finalI = i;
            taskItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the icon center in this view's coordinates, adding marginStart because
                    // the popup is a direct child and not inside progressContainer, then subtracts
                    // 35dp, half the popup's 70dp width, so that the arrow at the bubble's middle
                    // points at the icon.
                    int translationX = (marginStart + firstItemWidth + finalI * space - DensityUtils.dpToPx(context, 35)) * (isRtl ? -1 : 1);
                    // Tapping the same icon again passes the same offset, which toggles the popup
                    // in showAt.
                    popView.showAt(translationX, adapter.getLabel(data.get(finalI)));
                }
            });

            ItemTextView textView = new ItemTextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setText(context.getString(R.string.receive));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Centers the badge under its icon: half of the badge width (60dp, or 50dp in RTL) is
            // subtracted from the icon center measured in this view.
            textView.setTranslationX((isRtl ? -1 : 1) * (marginStart + firstItemWidth - textView.width / 2 + i * space));
            addView(textView);
            // Runs after the defaults are set, so the adapter can override the text, colors and
            // backgrounds, for example through applyGradientBackground or applyGrayBackground.
            adapter.bindItem(data.get(i), taskItemView, textView, i);
        }
    }

    /**
     * Pill-shaped bar with a gray track and a gradient fill for the progress fraction, spanning
     * the gap between the centers of the end icons.
     */
    public class ProgressView extends View {
        private RectF progressRect;
        private RectF backgroundRect;
        private Paint progressPaint;
        private Paint backgroundPaint;
        private float progress;
        private final int[] gradientColors = new int[]{
                Color.parseColor("#31F4ED"),
                Color.parseColor("#1DB8FF")
        };
        private int viewWidth;
        private int viewHeight;
        private int progressWidth;

        public ProgressView(Context context, float progress) {
            super(context);
            setWillNotDraw(false);
            progressRect = new RectF();
            backgroundRect = new RectF();
            progressPaint = new Paint();
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.FILL);
            backgroundPaint = new Paint();
            backgroundPaint.setColor(grayColor);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            this.progress = progress;
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // A corner radius of half the height makes the ends fully round.
            canvas.drawRoundRect(backgroundRect, viewHeight / 2, viewHeight / 2, backgroundPaint);

            // A width of zero, as with progress 0 or a fraction that truncates below one pixel,
            // leaves only the gray track.
            if (progressWidth > 0 && progressWidth <= viewWidth) {

                canvas.drawRoundRect(progressRect, viewHeight / 2, viewHeight / 2, progressPaint);

            } else if (progressWidth > viewWidth) {
                canvas.drawRoundRect(backgroundRect, viewHeight / 2, viewHeight / 2, progressPaint);
            }
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            backgroundRect.set(0, 0, viewWidth, viewHeight);
            // Truncated to whole pixels: progress 0.5 on a 300 px bar gives 150, so the fill
            // covers x 0..150, or 150..300 in RTL.
            progressWidth = (int) (progress * viewWidth);
            if (isRtl) {
                progressRect.set(viewWidth - progressWidth, 0, viewWidth, viewHeight);
            } else {
                progressRect.set(0, 0, progressWidth, viewHeight);
            }

            // The gradient spans only the filled part, from its start edge to its end edge, so
            // both colors appear at any progress; it is recreated here because the rect can change
            // on each layout.
            Shader shader = isRtl ? new LinearGradient(
                    progressRect.right, progressRect.centerY(),
                    progressRect.left, progressRect.centerY(),
                    gradientColors, null, Shader.TileMode.CLAMP) : new LinearGradient(
                    progressRect.left, progressRect.centerY(),
                    progressRect.right, progressRect.centerY(),
                    gradientColors, null, Shader.TileMode.CLAMP
            );

            progressPaint.setShader(shader);

        }
    }


    /**
     * Circular icon whose diameter in pixels is the adapter's value.
     */
    public class ItemView extends AppCompatImageView {
        public int size;

        public ItemView(Context context, int size) {
            super(context);
            setWillNotDraw(false);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(CENTER_VERTICAL);
            setLayoutParams(lp);
            // Each side gets an eighth of the size; for example, a 40 px icon gets 5 px, which
            // leaves 30 px for the image.
            int padding = (int) (size * 0.125F);
            setPadding(padding, padding, padding, padding);
            setImageResource(R.drawable.icon_integral_new);
            // Kept for the corner radius and for positioning in buildProgress.
            this.size = size;
        }

        /**
         * Uses the same two colors as the bar, and a corner radius of half the size gives a
         * circle. The direction follows Sheng's RTL flag, not this view's isRtl.
         */
        public void applyGradientBackground() {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(this.size / 2);
            builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{
                    Color.parseColor("#31F4ED"),
                    Color.parseColor("#1DB8FF")
            });
            builder.applyTo(this);
        }

        /**
         * Solid circle in the same gray as the bar track.
         */
        public void applyGrayBackground() {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(this.size / 2);
            builder.setSolidColor(grayColor);
            builder.applyTo(this);
        }
    }


    /**
     * Badge under each icon, aligned to the bottom of the outer view; its width is public so that
     * buildProgress can center it.
     */
    public class ItemTextView extends AppCompatTextView {
        public int width;

        public ItemTextView(Context context) {
            super(context);
            // Because isRtl is read at construction, the value from the latest onLayout decides
            // between 50dp and 60dp.
            width = DensityUtils.dpToPx(context, isRtl ? 50 : 60);
            LayoutParams layoutParams = new LayoutParams(width, DensityUtils.dpToPx(context, 30));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            setLayoutParams(layoutParams);
        }

        public void applyGradientBackground() {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            // A 15dp radius on the 30dp-high badge rounds its ends fully.
            builder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{
                    Color.parseColor("#31F4ED"),
                    Color.parseColor("#1DB8FF")
            });
            builder.applyTo(this);
        }

        public void applyGrayBackground() {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            builder.setSolidColor(grayColor);
            builder.applyTo(this);
        }
    }

    /**
     * Speech-bubble popup, 70dp wide and 30dp high, whose rounded body holds an icon and the
     * tapped item's label and whose bottom arrow points at the icon below.
     */
    class PopView extends RelativeLayout {
        private int popWidth;
        private int popHeight;
        private Path bubblePath;
        private Paint bubblePaint;
        private int radius;
        private int cornerOffset;
        private int arrowWidth;
        private Context context;
        private RelativeLayout.LayoutParams params;
        private TextView textView;

        private final int[] gradientColors = new int[]{
                Color.parseColor("#31F4ED"),
                Color.parseColor("#1DB8FF")
        };
        private RectF cornerRect;

        public PopView(Context context) {
            super(context);
            this.context = context;
            setWillNotDraw(false);

            popWidth = DensityUtils.dpToPx(context, 70);
            popHeight = DensityUtils.dpToPx(context, 30);
            // radius is both the diameter of each end arc and the height of the bubble body, so
            // the last 5dp of popHeight hold the arrow; cornerOffset is half of radius, the actual
            // radius of each arc.
            radius = DensityUtils.dpToPx(context, 25);
            arrowWidth = DensityUtils.dpToPx(context, 7);

            cornerOffset = DensityUtils.dpToPx(context, 12.5F);
            cornerRect = new RectF();
            bubblePath = new Path();
            bubblePaint = new Paint();
            bubblePaint.setStyle(Paint.Style.FILL);
            bubblePaint.setAntiAlias(true);
            // Horizontal gradient across the bubble, reversed in RTL; isRtl is read only here, at
            // construction.
            Shader shader = isRtl ? new LinearGradient(
                    popWidth, radius / 2,
                    0, radius / 2,
                    gradientColors, null, Shader.TileMode.CLAMP) : new LinearGradient(
                    0, radius / 2,
                    popWidth, radius / 2,
                    gradientColors, null, Shader.TileMode.CLAMP
            );
            bubblePaint.setShader(shader);

            // The field is reused for each child in buildContent, but this view keeps the object
            // set here.
            params = new LayoutParams(popWidth, popHeight);
            setLayoutParams(params);

            setPadding(DensityUtils.dpToPx(context, 2), 0, DensityUtils.dpToPx(context, 2), 0);
            buildContent();
        }

        private void buildContent() {
            LinearLayout linearLayout = new LinearLayout(context);
            // The content row matches the bubble body above the arrow and centers the 20dp icon
            // and the label.
            params = new LayoutParams(popWidth, radius);
            linearLayout.setLayoutParams(params);
            linearLayout.setGravity(Gravity.CENTER);
            addView(linearLayout);

            ImageView pointView = new ImageView(context);
            params = new LayoutParams(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 20));
            pointView.setLayoutParams(params);
            pointView.setImageResource(R.drawable.icon_integral_new);
            linearLayout.addView(pointView);

            textView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMarginStart(DensityUtils.dpToPx(context, 3));
            textView.setLayoutParams(params);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(12);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(textView);

        }

        @SuppressLint("WrongConstant")
        public void showAt(int translationX, String text) {
            // An equal translation means the same icon was tapped again. XOR with GONE toggles
            // visibility: VISIBLE is 0 and GONE is 8, so 0 becomes 8 and 8 becomes 0. Any other
            // icon moves the popup there and shows it.
            if (getTranslationX() == translationX) {
                int visibility = getVisibility() ^ GONE;
                setVisibility(visibility);
            } else {
                setVisibility(VISIBLE);
                setTranslationX(translationX);
            }
            // The label is updated in both branches.
            textView.setText(text);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The clip stays on the canvas while super.onDraw draws afterwards.
            canvas.clipPath(bubblePath);
            canvas.drawPath(bubblePath, bubblePaint);
            super.onDraw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // The path depends only on fixed dp sizes, so each layout rebuilds the same outline.
            bubblePath.reset();
            bubblePath.moveTo(cornerOffset, radius);

            cornerRect.set(0, 0, radius, radius);
            // Starts at the bottom of the left arc (90 degrees) and sweeps 180 degrees through the
            // left side to the top, which forms the left round end.
            bubblePath.arcTo(cornerRect, 90, 180);

            // The top edge ends at popWidth - 2 * cornerOffset, which matches popWidth - radius,
            // where the right arc's bounds begin, when cornerOffset is half of radius.
            bubblePath.lineTo(popWidth - cornerOffset - cornerOffset, 0);

            cornerRect.set(popWidth - radius, 0, popWidth, radius);
            // Right round end, from the top (270 degrees) around to the bottom.
            bubblePath.arcTo(cornerRect, 270, 180);


            // w is the length of each bottom edge beside the arrow. With 2 px per dp, popWidth
            // 140, cornerOffset 25 and arrowWidth 14 give w = (140 - 50 - 14) / 2 = 38, so the
            // arrow base runs from x 63 to 77 and its tip sits at (70, 60), 10 px below the body.
            int w = (popWidth - cornerOffset - cornerOffset - arrowWidth) / 2;

            bubblePath.lineTo(popWidth - cornerOffset - w, radius);

            bubblePath.lineTo(popWidth / 2, popHeight);
            bubblePath.lineTo(cornerOffset + w, radius);
            bubblePath.close();
        }

    }


    /**
     * @param <T> list item
     */
    public static abstract class TaskItemAdapter<T> {
        /**
         * Text shown in the popup when the item's icon is tapped.
         */
        protected abstract String getLabel(T data);

        /**
         * Icon diameter in pixels; half of the first and fifth values also inset the bar and
         * reduce the spacing between icons.
         */
        protected abstract int getValue(T data);

        /**
         * @param data      list item
         * @param itemView  item icon
         * @param textView  text below the item
         * @param itemIndex item position
         */
        protected abstract void bindItem(T data, ItemView itemView, ItemTextView textView, int itemIndex);
    }
}
