/*
 * Shows the daily check-in rewards in a centered dialog: days one to six fill a three-column grid
 * of item views built in code, and day seven has its own fixed layout. onInitView finds the views
 * and builds the gold and grey label drawables, then calls setupRewardList and setClickListeners,
 * so the drawables the item views read already exist when items are bound. The confirm button asks
 * IntegralServiceImpl for a status code. On 1 it reloads the task list, redraws, and opens the
 * treasure box after 500 ms; on 6 it opens the box at once; on 3, 4 or 5 it shows a toast.
 */
package com.evmedor.raha.activity.dialog.pops.integral;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.IntegralCheckInAndTreasureBoxBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.impl.IntegralServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 每日签到弹窗
 */

public class DailyCheckInDialog extends BaseDialog
{

    /**
     * One instance is used as the background of the day-seven label and of the day badge of every
     * active item, so it is built once in onInitView before any item exists.
     */
    private GradientDrawable goldBackground;
    private GradientDrawable greyBackground;

    private TextView tipText;
    private RecyclerView recyclerView;
    /**
     * Data passed to the constructor and may be null; only setupRewardList reads it, and reloads
     * in loadCheckInData do not replace it.
     */
    private IntegralCheckInAndTreasureBoxBean checkInBean;
    /**
     * Holds only days one to six; day seven is drawn into the separate views below.
     */
    private EmptyAwareListAdapter<IntegralCheckInAndTreasureBoxBean.Bean> adapter;
    //第7天的布局
    private RelativeLayout rootLayout;
    private ImageView bgImage;
    private ImageView integralImage;
    private TextView labelText;
    private TextView integralValueText;
    private RelativeLayout closeLayout;
    private TextView confirmText;

    /**
     * Only stores the data; views are not found until onInitView, which then draws this data.
     */
    public DailyCheckInDialog(Activity context, IntegralCheckInAndTreasureBoxBean checkInBean)
    {
        super(context);
        this.checkInBean = checkInBean;
    }

    @Override
    protected Object createContent()
    {
        return R.layout.pop_daily_check_in;
    }

    @Override
    protected void applyConfig(DialogConfig config)
    {
        // Fixed 335dp width converted to pixels for the current screen density.
        config.width = DensityUtils.dpToPx(context,335);
        config.animationStyle = R.style.AnimCenter;
        config.gravity = Gravity.CENTER;
        config.cancelable = true;
    }

    private void setClickListeners()
    {
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        //点击确定
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onConfirmClick();
            }
        });
    }

    /**
     * Builds the adapter and draws the initial data; it must run after onInitView has found every
     * view and built both label drawables.
     */
    private void setupRewardList()
    {
        adapter = new EmptyAwareListAdapter<IntegralCheckInAndTreasureBoxBean.Bean>(context) {
            @Override
            protected Object getItemLayout() {
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(ViewHolder holder, IntegralCheckInAndTreasureBoxBean.Bean item, int position)
            {
                ItemView itemView = (ItemView) holder.getItemView();
                // Badge text is the one-based day with a leading zero: position 0 gives "01",
                // position 5 gives "06".
                itemView.valueText.setText("0"+(position+1));
                itemView.rewardText.setText(String.valueOf(item.getRewardIntegral()));
                // State 3 is drawn as greyed, any other state as active; setting one look on every
                // bind keeps a reused item view from keeping the other look.
                if (item.getState() == 3) {
                    itemView.setGrayed();
                }else {
                    itemView.setActive();
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // These undo the hidden, disabled state set in onInitView, and happen even when the data
        // is null or too short.
        rootLayout.setVisibility(View.VISIBLE);
        confirmText.setEnabled(true);
        if (checkInBean != null) {
            List<IntegralCheckInAndTreasureBoxBean.Bean> signTaskList = checkInBean.getSignTaskList();
            // Fewer than seven entries leaves the grid empty and the day-seven views at their
            // layout defaults; entries past the seventh are ignored.
            if (signTaskList != null && signTaskList.size() >= 7) {
                // subList(0,6) takes indices 0 to 5, days one to six; index 6 is read separately
                // as day seven.
                adapter.setList(checkInBean.getSignTaskList().subList(0,6));
                //绑定前6项数据 绑定第7天
                IntegralCheckInAndTreasureBoxBean.Bean bean = signTaskList.get(6);
                integralValueText.setText(String.valueOf(bean.getRewardIntegral()));
                //如果 是 3 就是置灰
                if (bean.getState() == 3) {
                    setGrayState();
                }else {
                    setColorState();
                }
                //设置签到文案
                int signNum = checkInBean.getSignNum();
                int fontSize = MyUtils.spToPx(context,25);
                // The sign-in count is wrapped in a font tag and put into the string resource's
                // format slot. For example, signNum 3 becomes "<font color='#FFC02C'
                // ...>3</font>", and Html.fromHtml renders it with that color.
                tipText.setText(Html.fromHtml(String.format(context.getString(R.string.Checked_in_for_X_days), "<font color='"+ "#FFC02C" + "' size = '"+fontSize+"'weight='bold'>" + signNum + "</font>")));
            }
        }
    }

    /**
     * 打开宝箱
     */
    private void openTreasureBox()
    {
        // The new dialog is not shown here; it is passed through EventBus inside a MessageEvent,
        // and this dialog then closes.
        IntegralCheckInDialog dialog = new IntegralCheckInDialog(context);
        EventBus.getDefault().post(new MessageEvent(2028,dialog));
        dismiss();
    }
    /**
     * 第7天置灰
     */
    private void setGrayState()
    {
        // Saturation 0 removes all color from the day-seven images, and the label switches to the
        // grey drawable.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);//设置0则是黑白效果，而1则保持原样，小于1为饱和度缺失，即页面颜色变淡
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        bgImage.setColorFilter(f);
        integralImage.setColorFilter(f);
        labelText.setBackground(greyBackground);
    }

    private void setColorState()
    {
        // Saturation 1 is an identity filter, so this puts back full color on views that may have
        // been greyed by an earlier draw.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1);//设置0则是黑白效果，而1则保持原样，小于1为饱和度缺失，即页面颜色变淡
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        bgImage.setColorFilter(f);
        integralImage.setColorFilter(f);
        labelText.setBackground(goldBackground);
    }

    /**
     * Only the status codes listed in the switch act. A null result, any other code, or an error
     * leaves the dialog open with no feedback.
     */
    private void onConfirmClick()
    {
        IntegralServiceImpl.getInstance().getIntegralCount(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result)
            {
                // The null check comes before the switch because switching on a null Integer would
                // throw while unboxing.
                if (result != null) {
                    switch (result) {
                        case 1:
                            loadCheckInData();
                            break;
                        case 3:
                            //异常
                            ToastHelper.showShort("error:"+ result);
                            break;
                        case 6:
                            //打开宝箱
                            openTreasureBox();
                            break;
                        case 5:
                            // 稍后重试。
                            ToastHelper.showShort(context.getString(R.string.Please_try_later));
                            break;
                        case 4:
                            //异常
                            ToastHelper.showShort("error:"+ result);
                            break;

                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void loadCheckInData()
    {
       // Redraws the list and day seven the same way setupRewardList does, but with the
       // integral_check_in_text string. A null result or a list shorter than seven changes nothing
       // and never opens the treasure box, while an error opens it at once.
       IntegralServiceImpl.getInstance().getCheckInTaskInfo(new ResultCallback<IntegralCheckInAndTreasureBoxBean>() {
           @Override
           public void onSuccess(IntegralCheckInAndTreasureBoxBean result)
           {
               if (result != null) {
                   List<IntegralCheckInAndTreasureBoxBean.Bean> signTaskList = result.getSignTaskList();
                   if (signTaskList != null && signTaskList.size() >= 7) {
                       adapter.setList(result.getSignTaskList().subList(0,6));
                       //绑定前6项数据 绑定第7天
                       IntegralCheckInAndTreasureBoxBean.Bean bean = signTaskList.get(6);
                       integralValueText.setText(String.valueOf(bean.getRewardIntegral()));
                       //如果 是 3 就是置灰
                       if (bean.getState() == 3) {
                           setGrayState();
                       }else {
                           setColorState();
                       }
                       //设置签到文案
                       int signNum = result.getSignNum();
                       int fontSize = MyUtils.spToPx(context,25);
                       tipText.setText(Html.fromHtml(String.format(context.getString(R.string.integral_check_in_text), "<font color='"+ "#FFC02C" + "' size = '"+fontSize+"'weight='bold'>" + signNum + "</font>")));
                       // The no-argument Handler posts to the Looper of the thread running this
                       // callback, so the callback must arrive on a thread with a Looper. The 500
                       // ms delay lets the redrawn list show before the box opens and this dialog
                       // closes.
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               openTreasureBox();
                           }
                       },500);
                   }
               }
           }

           @Override
           public void onError(Exception e)
           {
               openTreasureBox();
           }
       });

    }

    @Override
    protected void onInitView(View view)
    {
        // Called with the inflated layout; the day-seven block starts hidden and the confirm
        // button starts disabled until setupRewardList has run.
        recyclerView = view.findViewById(R.id.recycleView);
        //第7天
        bgImage = view.findViewById(R.id.item7BgIV);
        integralImage = view.findViewById(R.id.item7IntegralIV);
        labelText = view.findViewById(R.id.item7LabelTV);
        integralValueText = view.findViewById(R.id.item7IntegralValTV);
        tipText = view.findViewById(R.id.tipTV);
        confirmText = view.findViewById(R.id.confirmTV);
        confirmText.setEnabled(false);
        closeLayout = view.findViewById(R.id.closeRL);
        rootLayout = view.findViewById(R.id.item7RootRL);
        rootLayout.setVisibility(View.GONE);
        //设置recycleVIew
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // In a three-column grid, adapter positions 0 to 2 are the first row and get a
                // 20.5dp top gap; positions 3 to 5 get 9.5dp.
                if (parent.getChildAdapterPosition(view) < 3) {
                    //第一行
                    outRect.top = DensityUtils.dpToPx(context,20.5f);
                }else {
                    outRect.top = DensityUtils.dpToPx(context,9.5f);
                }
            }
        });

        //圆角
        int radius = DensityUtils.dpToPx(context,15);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        // Of the eight radius values, the first four are zero and the last four are 15dp, giving
        // the white content panel square top corners and rounded bottom ones.
        builder.setCornerRadii(new float[]{0, 0,  0,  0,  radius,radius, radius,radius});
        builder.setSolidColor(Color.WHITE);
        builder.applyTo(view.findViewById(R.id.contentLL));
        //设置金色背景
        int smallRadius = DensityUtils.dpToPx(context,5);
        GradientDrawableBuilder goldBuilder = new GradientDrawableBuilder();
        // The corner layout and gradient direction are chosen by the RTL flag, so the label
        // follows the reading direction.
        if (Sheng.getInstance().isRtl()) {
            goldBuilder.setCornerRadii(new float[]{0,0,smallRadius,smallRadius,0,0,smallRadius,smallRadius,0,0});
        }else {
            goldBuilder.setCornerRadii(new float[]{smallRadius,smallRadius,0,0,smallRadius,smallRadius,0,0});
        }
        goldBuilder.setOrientation(Sheng.getInstance().isRtl()?GradientDrawable.Orientation.RIGHT_LEFT:GradientDrawable.Orientation.LEFT_RIGHT);
        goldBuilder.setColors(new int[]{Color.parseColor("#FFC600"),Color.parseColor("#FE9D00")});
        // Kept in a field because the day-seven label and every ItemView badge switch back to it
        // through setColorState and setActive.
        goldBackground = goldBuilder.build();
        //灰色
        GradientDrawableBuilder greyBuilder = new GradientDrawableBuilder();
        if (Sheng.getInstance().isRtl()) {
            greyBuilder.setCornerRadii(new float[]{0,0,smallRadius,smallRadius,0,0,smallRadius,smallRadius,0,0});
        }else {
            greyBuilder.setCornerRadii(new float[]{smallRadius,smallRadius,0,0,smallRadius,smallRadius,0,0});
        }
        greyBuilder.setSolidColor(Color.parseColor("#AAAAAA"));
        greyBackground = greyBuilder.build();
        // Gold is the starting look of the day-seven label until setupRewardList reads that day's
        // state.
        labelText.setBackground(goldBackground);

        //去签到
        GradientDrawableBuilder confirmBuilder = new GradientDrawableBuilder();
        // A 25dp radius with the same gold gradient as the labels gives the confirm button its
        // pill shape.
        confirmBuilder.setCornerRadius(DensityUtils.dpToPx(context,25));
        confirmBuilder.setOrientation(Sheng.getInstance().isRtl()?GradientDrawable.Orientation.RIGHT_LEFT:GradientDrawable.Orientation.LEFT_RIGHT);
        confirmBuilder.setColors(new int[]{Color.parseColor("#FFC600"),Color.parseColor("#FE9D00")});
        confirmBuilder.applyTo(confirmText);
        //设置recyclerView
        setupRewardList();
        //监听器
        setClickListeners();
    }

    /**
     * A 65x85dp grid cell built in code. As an inner class it reads the outer dialog's
     * goldBackground and greyBackground, so it must not be created before onInitView has built
     * them.
     */
    class ItemView extends RelativeLayout
    {
        private ImageView iconImage;
        private TextView valueText;
        private TextView rewardText;
        private Context context;
        private LayoutParams layoutParams;

        public ItemView(Context context)
        {
            super(context);
            this.context = context;
            // The layoutParams field is reassigned with a new instance before each child uses it,
            // so no two views share one params object.
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context,65),DensityUtils.dpToPx(context,85));
            setLayoutParams(layoutParams);
            buildViews();
        }

        private void buildViews()
        {
            //档数
            valueText = new TextView(context);
            // The day badge has no position rules, so it sits in the cell's top-start corner.
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context,35),DensityUtils.dpToPx(context,25));
            valueText.setLayoutParams(layoutParams);
            valueText.setGravity(Gravity.CENTER);
            valueText.setTextColor(Color.WHITE);
            valueText.setTextSize(15);
            valueText.setBackground(goldBackground);
            addView(valueText);
            //icon图片
            iconImage = new ImageView(context);
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context,25),DensityUtils.dpToPx(context,25));
            layoutParams.addRule(CENTER_HORIZONTAL);
            // Fixed top margins stack the cell: icon 33dp down, reward text 63dp down, both
            // centered horizontally.
            layoutParams.topMargin = DensityUtils.dpToPx(context,33);
            iconImage.setLayoutParams(layoutParams);
            iconImage.setImageResource(R.drawable.icon_integral_new);
            addView(iconImage);
            //积分值
            rewardText = new TextView(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.topMargin = DensityUtils.dpToPx(context,63);
            rewardText.setLayoutParams(layoutParams);
            rewardText.setTextSize(12);
            rewardText.setMaxLines(1);
            rewardText.setEllipsize(TextUtils.TruncateAt.END);
            addView(rewardText);
        }

        /**
         * A new rounded light-grey background replaces the cell's background on every call, and
         * the badge switches to the shared grey drawable.
         */
        private void setGrayed()
        {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);//设置0则是黑白效果，而1则保持原样，小于1为饱和度缺失，即页面颜色变淡
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            iconImage.setColorFilter(f);
            //背景修改
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context,5));
            builder.setSolidColor(Color.parseColor("#EFEFEF"));
            builder.applyTo(this);
            //档数背景
            valueText.setBackground(greyBackground);
            //字体颜色
            rewardText.setTextColor(Color.parseColor("#CCCCCC"));
        }

        private void setActive()
        {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1);//设置0则是黑白效果，而1则保持原样，小于1为饱和度缺失，即页面颜色变淡
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            iconImage.setColorFilter(f);
            //背景修改
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context,5));
            builder.setSolidColor(Color.parseColor("#FFFBF0"));
            builder.applyTo(this);
            //档数背景
            valueText.setBackground(goldBackground);
            //字体颜色
            rewardText.setTextColor(Color.parseColor("#FFFFA231"));
        }
    }

}
