/*
 * A dialog for setting up a PK match: it loads the gift list from the chat-room service, filters
 * it, and splits it into pages of eight gifts shown four per row in a ViewPager, with dots that
 * follow the current page. The user either picks one gift or keeps the "any gift" check, and sets
 * a minute level from 1 to 3. The start button turns pkMode and the any-gift state into a pkType
 * and sends it through PKServiceImpl.saveConfig with the room id, the gift id and the level. The
 * dialog closes only when the server answers with code 1. The gift list, the pages and the current
 * selection are shared between the service callback and the click handlers.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.GiftAdapter2;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CircleDotView;

import java.util.ArrayList;
import java.util.List;

//开启PK时选择礼物的窗口
public class GiftChooseDialog extends BaseDialog implements View.OnClickListener {
    /**
     * One inflated grid page for every eight gifts, filled once in the loadGifts callback and
     * handed to the ViewPagerAdapter.
     */
    private List<View> pageViews;
    private ViewPager giftPager;
    private int pageCount;
    private int giftCount;
    private CircleDotView dotView;
    /**
     * The adapter of the page that holds the current highlight, so that page can be cleared when a
     * gift on another page or the any-gift check is chosen.
     */
    private GiftAdapter2 selectedAdapter;
    private TextView startPkButton;
    private GridLayoutManager gridLayoutManager;
    List<GiftDomain> gifts = new ArrayList<>();
    /**
     * It is reset to 0 whenever the any-gift check is turned on, and it is sent unchanged to
     * saveConfig.
     */
    private long selectedGiftId = 0L;  // 选中的礼物ID
    private int minuteLevel = 1;      // 选择的是几分钟对战 1-2-3
    private int pkMode;  // 选择竞技模式
    private GroupKRoomPresenter presenter;
    private ImageView anyGiftCheck;
    private View upTimeView,downTimeView;
    private TextView minuteText;

    public GiftChooseDialog(Context context,int pkMode,GroupKRoomPresenter presenter) {
        super(context, R.style.dialog_tran);
        this.pageViews = new ArrayList<View> ();
        this.presenter=presenter;
        this.pkMode=pkMode;
        initDialog();
    }

    /**
     * Only the label changes here, and the level itself is what gets sent: level 2, for example,
     * shows "10", and any level outside 1 to 3 leaves the text as it was.
     */
    private void updateMinuteText(){
        if(minuteLevel==1){
            minuteText.setText("5");
        }else if(minuteLevel==2){
            minuteText.setText("10");
        }else if(minuteLevel==3){
            minuteText.setText("15");
        }
    }

    private void initDialog() {
        if (this.getWindow() != null) {
            this.getWindow().setWindowAnimations(R.style.AnimCenter);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_gift, null, false);
        bindViews(view);
        setContentView(view);
        setGravityByPosition(2);
        setHeightDp(-2);
        setFixedWidth(context.getResources().getDimensionPixelOffset(R.dimen.dp_350));
        setCanceledOnTouchOutside(true);
        // loadGifts is asynchronous, so the pager stays empty until the service callback runs.
        updateLayout();
        loadGifts();
        // The dialog starts in the any-gift state, which matches the initial selectedGiftId of 0.
        anyGiftCheck.setSelected(true);
    }


    /**
     * 根据当前页码（Index)获取需要显示的礼物的数据
     * @param index 当前要加载的页数（从0开始）
     * @return 当前显示页码的礼物数据
     */
    private List<GiftDomain> getGiftsForPage(int index){
        // The end of the page is clamped to the gift count; with 19 gifts, page 2 takes index 16
        // up to 16 + 19 % 8 = 19, and full pages take eight each.
        return gifts.subList(index*8,
                giftCount<index*8+8? index*8+(giftCount%8):index*8+8);
    }



    //使用recycleView的page，用于显示和加载GridView中的礼物
    private View createPageView(List<GiftDomain> pageGifts) {
        LayoutInflater inflater=getLayoutInflater();
        View page= inflater.inflate(R.layout.gift_choose_fragment, null);
        RecyclerView recyclerView = page
                .findViewById(R.id.gridview);
        // Each page gets its own four-column layout manager, so the field keeps only the one made
        // for the last page.
        gridLayoutManager=new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        GiftAdapter2 giftAdapter = new GiftAdapter2(getContext(), pageGifts);
        recyclerView.setAdapter(giftAdapter);
        giftAdapter.setOnItemClickListener(new GiftAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 在点击时获取选中的小礼物ID
                if(view.getTag() instanceof Long) {
                    selectedGiftId = (Long) view.getTag();
                }
                // Clearing the highlight on the previously used page keeps only one gift
                // highlighted across all pages.
                if(selectedAdapter!=null&&selectedAdapter!=giftAdapter){
                    selectedAdapter.clearSelection();
                }
                selectedAdapter =giftAdapter;
                // Picking a specific gift turns the any-gift check off, so the start button sends
                // the specific pkType for this mode.
                if(anyGiftCheck.isSelected()){
                    anyGiftCheck.setSelected(false);
                }
            }
        });
        return page;

    }


    /**
     * 调用接口拉取就礼物的信息，并且更新显示页面
     */
    private void loadGifts() {
        IChatRoomServiceImpl.getInstance().getGiftList(5, new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> data) {
                if(data!=null&&data.size()>0){
                    // 去掉列表首位的免费礼物
                    if("free".equals(data.get(0).getGiftFlag())){
                        data.remove(0);
                    }
                    //过审时去掉价格高于1000的礼物（首位除外）
                    boolean isReview = AppPreferences.getBeforeReview();
                    if(isReview){
                        // The loop runs backwards so that a removal never shifts an index still to
                        // be visited, and it stops at i > 0, so the first remaining gift is kept
                        // whatever its price.
                        for (int i = data.size() - 1; i > 0 ; i--) {
                            if(data.get(i).getPrice()>1000){
                                data.remove(i);
                            }
                        }
                    }
                    giftCount=data.size();
                    gifts=data;
                    // The page count is the gift count divided by eight, rounded up: 16 gifts give
                    // 2 pages, 17 give 3.
                    pageCount = giftCount%8==0?giftCount/8:giftCount/8+1;
                    dotView.setDotCount(pageCount);

                    // All pages are built ahead of time, and each is given its own slice of the
                    // list.
                    for (int i = 0; i < pageCount; i++) {
                        pageViews.add(createPageView(getGiftsForPage(i)));
                    }


                    //设置适配器
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
                    giftPager.setAdapter(viewPagerAdapter);

                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    private void bindViews(View view) {
        dotView = view.findViewById(R.id.dotView_gfit);
        giftPager = view.findViewById(R.id.pk_gift_pager);
        startPkButton = view.findViewById(R.id.start_pk);
        anyGiftCheck = view.findViewById(R.id.giftanychoose);
        upTimeView = view.findViewById(R.id.upTimeV);
        downTimeView = view.findViewById(R.id.downTimeV);
        dotView.setCustomCircleView(R.drawable.gift_dialog_selected_dot,
                R.drawable.gift_dialog_normal_dot, 15, 4, 4);
        startPkButton.setOnClickListener(this);
        anyGiftCheck.setOnClickListener(this);
        upTimeView.setOnClickListener(this);
        downTimeView.setOnClickListener(this);
        minuteText = view.findViewById(R.id.pk_minute);
        // Keeps the dot indicator on the page the user has swiped to.
        giftPager.addOnPageChangeListener(new GiftPageListener());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.start_pk:
                // Without room info there is no room id to send, so the click does nothing.
                if(presenter.getRoomInfo()==null){
                    return;
                }
                int pkType;
                // With pkMode 1 the type is 2 for any gift and 1 for a specific gift; with any
                // other mode it is 4 and 3.
                if(pkMode==1){
                    pkType = anyGiftCheck.isSelected()?2:1;
                }else{
                    pkType = anyGiftCheck.isSelected()?4:3;
                }
                // The dialog stays open on any code other than 1, so the user can change the
                // settings and try again.
                PKServiceImpl.Companion.getInstance().saveConfig(presenter.getRoomInfo().getCrId(), pkType, selectedGiftId, minuteLevel, new ResultCallback<PKServiceImpl.PKModel>() {
                    @Override
                    public void onSuccess(PKServiceImpl.PKModel data) {
                        if(data!=null){
                            int code = data.getCode();
                            if(code==1){
                                dismiss();
                            }else if(code==2){
                                showToastRes(R.string.not_in_seat);
                            }else if(code==3){
                                showToastRes(R.string.room_has_pk);
                            }else if(code==5){
                                showToastRes(R.string.have_joined_pk);
                            }else if(code==6){
                                showToastRes(R.string.pk_is_waiting_auto);
                            }else{
                                // A code with no matching message is shown as its bare number.
                                showToast(String.valueOf(code));
                            }
                        }
                    }
                    @Override
                    public void onError(Exception error) {

                    }
                });

                break;
            case R.id.giftanychoose:
                // Tapping the check while it is already on does nothing, so it can only be turned
                // off by picking a gift.
                if(!anyGiftCheck.isSelected()){
                    anyGiftCheck.setSelected(true);
                    selectedGiftId = 0L;
                    if(selectedAdapter!=null)
                        selectedAdapter.clearSelection();
                }
                break;
            case R.id.upTimeV:
                // The level is held between 1 and 3; the label is refreshed even when the limit
                // stops the change.
                if(minuteLevel<3)minuteLevel++;
                updateMinuteText();
                break;
            case R.id.downTimeV:
                if(minuteLevel>1)minuteLevel--;
                updateMinuteText();
                break;
        }
    }


    /**
     * Only page selection matters here; it moves the selected dot to the page position.
     */
    public class GiftPageListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            dotView.setDotSelectPos(position);
        }

    }
}
