/*
 * Shows one poster activity, picked by the "posterId" extra, as a card, with a paged list of its
 * subscribers below it. From this screen the user can save or share an image rendered from the
 * card, join the room, or toggle their subscription. onCreate binds the views, builds the list and
 * wires the listeners, and onResume then fetches the detail and subscribers through
 * PosterServiceImpl. The fields posterDetail, loadedCount and savedImagePath are shared state.
 * posterDetail stays null until a detail fetch succeeds, loadedCount is the paging offset, and
 * savedImagePath caches the last card PNG written so sharing can reuse it.
 */
package com.evmedor.raha.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.ShareDialog2;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.PosterDetailBean;
import com.evmedor.raha.domain.SharedInfoDomain;
import com.evmedor.raha.service.IPosterService;
import com.evmedor.raha.service.impl.PosterServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动详情界面
 */
public class RaActivitiesDetailActivity extends RaBaseActivity {
    //返回按钮
    private ImageView backButton;
    //保存到本地布局
    private LinearLayout saveLocallyLayout;
    //加入直播间布局
    private LinearLayout enterRoomLayout;
    //分享布局
    private LinearLayout shareLayout;
    //预约布局
    private LinearLayout subscribeLayout;
    //分享次数
    private TextView shareTimesText;
    //预约次数
    private TextView subscribeTimesText;
    //活动卡片背景图片
    private RoundImageView cardImage;
    //活动标题
    private TextView cardTitleText;
    //活动内容
    private TextView cardContentText;
    //活动日期
    private TextView cardDateText;
    //房间号
    private TextView cardRoomText;
    //刷新加载布局
    private TwinklingRefreshLayout refreshLayout;
    //订阅者列表
    private RecyclerView subscriberList;
    //订阅者列表适配器
    private EmptyAwareListAdapter<IPosterService.ActivitySubscriberBean> subscriberAdapter;
    //海报id
    private long posterId;
    //已经加载条数
    private int loadedCount=0;
    //海报详情对象
    private PosterDetailBean posterDetail;
    //保存到本地的卡片图片路径
    private String savedImagePath;

    /**
     * Opens this screen for one poster; initSubscriberList reads the id back under the same
     * "posterId" key and falls back to 0 if it is missing.
     */
    public static void start(Context context,long posterId){
        Intent intent =new Intent(context,RaActivitiesDetailActivity.class);
        intent.putExtra("posterId",posterId);
        context.startActivity(intent);
    }

    /**
     * Converts dp to pixels using the activity's display density; the inner ItemView and TipsPopup
     * use it too, since they are inner classes of this activity.
     */
    private int dpToPx(float dpValue) {
        return DensityUtils.dpToPx(activity, dpValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysactivities_detail);
        setStatusBarTransparent(false);
        View statusView=findViewById(R.id.statusView);
        // From KitKat on, the spacer takes the status bar's height so the content starts below the
        // transparent status bar; on older releases it collapses to 0.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            statusView.getLayoutParams().height= MyUtils.getStatusBarHeight(activity);
        }else{
            statusView.getLayoutParams().height= 0;
        }
        // Order matters: initViews fills the view fields that initSubscriberList and setListeners
        // both dereference.
        initViews();
        initSubscriberList();
        setListeners();
    }

    /**
     * Renders the card into a PNG in three steps. onPreExecute snapshots the card view on the UI
     * thread, doInBackground stamps the launcher icon and writes the file, and onPostExecute hides
     * the loading dialog and reports the saved path.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveCardImage() {
        new AsyncTask<Void, Void, File>() {
            private Bitmap screenshot;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogHelper.showLoading(activity, "loading...");
                // The snapshot is drawn here rather than in doInBackground because views must be
                // drawn on the UI thread.
                View cardDrawing = findViewById(R.id.cardRL);
                int imageWidth=DensityUtils.dpToPx(activity,340);
                int imageHeight=DensityUtils.dpToPx(activity,430);
                // ARGB_4444 uses 2 bytes per pixel, so at density 3 the 1020x1290 px image takes
                // about 2.6 MB, half of what ARGB_8888 would need.
                screenshot = Bitmap.createBitmap(imageWidth,imageHeight , Bitmap.Config.ARGB_4444);
                Canvas cardCanvas = new Canvas(screenshot);
                // Re-applies the view's current bounds before drawing. The view draws from the
                // canvas origin, so anything beyond 340x430 dp is cut off.
                cardDrawing.layout(cardDrawing.getLeft(), cardDrawing.getTop(), cardDrawing.getRight(), cardDrawing.getBottom());
                cardDrawing.draw(cardCanvas);
            }

            @Override
            protected File doInBackground(Void... params) {
                // Uses the bitmap's own width so the logo position matches the captured image.
                int imageWidth=screenshot.getWidth();
                Canvas canvas = new Canvas(screenshot);
                //在卡片顶部角落绘制应用图标，从右到左布局时放在右侧
                Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                int offset=DensityUtils.dpToPx(activity,15);
                int blockSize=DensityUtils.dpToPx(activity,50);
                // The whole icon is scaled into a 50 dp square placed 15 dp from the top and from
                // the leading edge. For example, at density 2 with a 680 px width, left-to-right
                // gives (30,30)-(130,130) and right-to-left gives (550,30)-(650,130).
                canvas.drawBitmap(logoBitmap,new Rect(0,0,logoBitmap.getWidth(),logoBitmap.getHeight()), new Rect( Sheng.getInstance().isRtl()?imageWidth-offset-blockSize : offset, offset,Sheng.getInstance().isRtl()? imageWidth-offset :offset+blockSize, offset+blockSize),null);
                // The result of mkdirs is not checked; if the folder can't be made, opening the
                // stream below throws FileNotFoundException, which is an IOException.
                File saveDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/activities");
                if (!saveDirectory.exists()) {
                    saveDirectory.mkdirs();
                }
                // The millisecond timestamp in the name means repeated saves create separate
                // files.
                File insFile = new File(saveDirectory, System.currentTimeMillis() + ".png");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(insFile);
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    screenshot.recycle();
                    logoBitmap.recycle();
                    return null;
                }
                // Asks the media scanner to index the new file so gallery apps can see it.
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileContentUri = Uri.fromFile(insFile);
                mediaScannerIntent.setData(fileContentUri);
                activity.sendBroadcast(mediaScannerIntent);
                screenshot.recycle();
                logoBitmap.recycle();
                System.gc();
                // The cached path lets a later share reuse this file instead of rendering the card
                // again.
                savedImagePath=insFile.getPath();
                return insFile;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // doInBackground returns null when writing fails; the loading dialog is always
                // hidden here.
                DialogHelper.hideProgressDialog();
                if (file != null) {
                    // The saved path is appended to the localized "saved to" text.
                    new TipsPopup(activity, activity.getString(R.string.The_picture_has_been_saved_to) + file.getPath()).show();
                }
            }
        }.execute();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-to-refresh reloads both the detail and the list, while load-more fetches only the
        // next subscriber page starting at loadedCount.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadSubscribers();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadPosterDetail();
                // Resetting the offset before the fetch makes loadSubscribers replace the list
                // instead of appending to it.
                loadedCount=0;
                loadSubscribers();
            }
        });
        saveLocallyLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveCardImage();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // If no card image has been saved yet, this renders one on the UI thread into the
                // "rumiActivities" folder. It follows the same drawing and logo steps as
                // saveCardImage, but without the loading dialog or the media-scanner broadcast.
                if(savedImagePath==null){
                    View cardDrawing = findViewById(R.id.cardRL);
                    int imageWidth=DensityUtils.dpToPx(activity,340);
                    int imageHeight=DensityUtils.dpToPx(activity,430);
                    Bitmap screenshot = Bitmap.createBitmap(imageWidth,imageHeight , Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(screenshot);
                    cardDrawing.layout(cardDrawing.getLeft(), cardDrawing.getTop(), cardDrawing.getRight(), cardDrawing.getBottom());
                    cardDrawing.draw(canvas);
                    Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                    int offset=DensityUtils.dpToPx(activity,15);
                    int blockSize=DensityUtils.dpToPx(activity,50);
                    canvas.drawBitmap(logoBitmap,new Rect(0,0,logoBitmap.getWidth(),logoBitmap.getHeight()), new Rect( Sheng.getInstance().isRtl()?imageWidth-offset-blockSize : offset, offset,Sheng.getInstance().isRtl()? imageWidth-offset :offset+blockSize, offset+blockSize),null);
                    File saveDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/rumiActivities");
                    if (!saveDirectory.exists()) {
                        saveDirectory.mkdirs();
                    }
                    File insFile = new File(saveDirectory, System.currentTimeMillis() + ".png");
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(insFile);
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    screenshot.recycle();
                    logoBitmap.recycle();
                    System.gc();
                    savedImagePath=insFile.getPath();
                }
                // The payload has the poster id, a fixed title and blank text. A web URL, filled
                // with the room id and the current user's ssId, is added only once the detail has
                // loaded.
                SharedInfoDomain info=new SharedInfoDomain();
                info.setPosterId(posterId);
                info.setTitle("Sigo");
                info.setText(" ");
                if(posterDetail!=null) {
                    info.setWebUrl(String.format(SharedInfoDomain.SHARED_WEB_URL_ROOM2,String.valueOf(posterDetail.getCrId()), String.valueOf(Sheng.getInstance().getCurrentUser().getSsId())));
                }
                new ShareDialog2(activity, info, 2).show();
                info.setLocalImgPath(savedImagePath);
            }
        });
        enterRoomLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(posterDetail!=null){
                    // The room id is passed as a string; nothing happens until the detail has
                    // loaded.
                    RoomJoinHelper.joinRoom(activity,String.valueOf(posterDetail.getCrId()));
                }
            }
        });
        subscribeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (posterDetail!=null){
                    //切换预约状态：已预约则取消，未预约则预约
                    final int newState=Math.abs(posterDetail.getIsAppoint()-1);
                    PosterServiceImpl.getInstance().fetchPosterType(posterId, newState,new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            // Only a result of 1 counts as success. The toast then matches the
                            // direction of the change, and both detail and list are reloaded from
                            // offset 0 so the counts refresh. Other results and errors are
                            // ignored.
                            if(data!=null&&data==1){
                                if(newState==0){
                                    showShortToast(activity.getString(R.string.succeeded_in_cancel_subscription));
                                }else {
                                    showShortToast(activity.getString(R.string.subscribed_activity_successfully));
                                }
                                loadPosterDetail();
                                loadedCount=0;
                                loadSubscribers();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Requests 20 subscribers starting at loadedCount. At offset 0 the adapter's list is replaced,
     * and otherwise the new rows are appended. The offset then grows by the rows received, so
     * after two full pages the next request starts at 40. Null data leaves the offset unchanged.
     */
    private void loadSubscribers() {
        PosterServiceImpl.getInstance().fetchSubscribers(posterId, loadedCount , 20, new ResultCallback<List<IPosterService.ActivitySubscriberBean>>() {
            @Override
            public void onSuccess(List<IPosterService.ActivitySubscriberBean> data) {
                if(loadedCount==0){
                    subscriberAdapter.setList(data);
                }else{
                    subscriberAdapter.addList(data);
                }
                if(data!=null){
                    loadedCount+=data.size();
                }
                // Success and error both end the load-more animation if one is running and always
                // end the refresh animation, so the spinner never stays stuck.
                if(refreshLayout.isLoadingMore()){
                    refreshLayout.finishLoadmore();
                }
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onError(Exception exception) {
                if(refreshLayout.isLoadingMore()){
                    refreshLayout.finishLoadmore();
                }
                refreshLayout.finishRefreshing();
            }
        });
    }

    private void loadPosterDetail() {
        // Saving stays disabled until the card background image has loaded, so a snapshot always
        // includes it. If that image fails to load, saving stays disabled.
        saveLocallyLayout.setEnabled(false);
        PosterServiceImpl.getInstance().fetchPosterDetail(posterId, new ResultCallback<PosterDetailBean>() {
            @Override
            public void onSuccess(PosterDetailBean data) {
                if(data!=null){
                    posterDetail=data;
                    ImageLoader.getInstance().loadWithListener(activity, data.getPosterUrl(), 0, cardImage, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its own default handling in
                            // both callbacks.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            cardImage.setImageDrawable(resource);
                            saveLocallyLayout.setEnabled(true);
                            return false;
                        }
                    });
                    // Fills the counters and the card text; null data or an error leaves the
                    // previous values on screen.
                    shareTimesText.setText(String.valueOf(data.getShareNum()));
                    subscribeTimesText.setText(String.valueOf(data.getAppointNum()));
                    cardTitleText.setText(data.getActivityTitle());
                    cardContentText.setText(data.getActivityDes());
                    // startDate is read as epoch milliseconds and formatted in the device's
                    // default time zone. For example, 0 becomes "1970-01-01 00:00:00" when the
                    // zone is UTC.
                    SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    cardDateText.setText("Time:"+dateFormat.format(new Date(data.getStartDate())));
                    cardRoomText.setText("Room ID:"+data.getCrId());
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    /**
     * Binds every view field and gives the card's bottom overlay and the action bar their rounded
     * backgrounds.
     */
    private void initViews() {
        backButton=(ImageView)findViewById(R.id.backIV);
        saveLocallyLayout=(LinearLayout)findViewById(R.id.saveLocallyLL);
        enterRoomLayout=(LinearLayout)findViewById(R.id.enterRoomLL);
        shareLayout=(LinearLayout)findViewById(R.id.shareLL);
        subscribeLayout=(LinearLayout)findViewById(R.id.subscribeLL);
        shareTimesText=(TextView) findViewById(R.id.shareTimesTV);
        subscribeTimesText=(TextView) findViewById(R.id.subscribeTimesTV);
        cardImage=(RoundImageView) findViewById(R.id.cardRIV);
        cardTitleText=(TextView) findViewById(R.id.cardTitleTV);
        cardContentText=(TextView) findViewById(R.id.cardContentTV);
        cardDateText=(TextView) findViewById(R.id.cardDateTV);
        cardRoomText=(TextView) findViewById(R.id.cardRoomTV);
        refreshLayout=(TwinklingRefreshLayout) findViewById(R.id.twinkRFL);
        subscriberList=(RecyclerView) findViewById(R.id.subscriberList);
        TextView subscribeTV=(TextView)findViewById(R.id.subscribeTV);
        int radius = dpToPx(15);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        // 0xAA111111 is near-black at alpha 0xAA, about 67% opaque, so the photo shows through
        // under the text.
        builder.setColor(0xAA111111);
        // In GradientDrawable's corner order (top-left, top-right, bottom-right, bottom-left, as
        // x/y pairs), this rounds only the two bottom corners by 15 dp, matching the card's lower
        // edge.
        builder.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        builder.applyTo(findViewById(R.id.cardBottomCoverLL));
        GradientDrawableBuilder subscribeBuilder = new GradientDrawableBuilder();
        subscribeBuilder.setColor(0xEEF0F0F0);
        subscribeBuilder.setCornerRadius(radius);
        subscribeBuilder.applyTo(findViewById(R.id.bottomLL));
    }

    private void initSubscriberList() {
        // posterId is set here, which is before any fetch, because onResume always runs after
        // onCreate.
        posterId=getIntent().getLongExtra("posterId",0);
        // Vertical scrolling is turned off so the list never scrolls on its own and leaves
        // scrolling to its parent.
        subscriberList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        subscriberList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first row gets a 7.5 dp gap above it.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = dpToPx(7.5f);
                }
            }
        });
        // Rows are built in code as ItemView, and an empty list shows the small empty layout
        // instead.
        subscriberAdapter=new EmptyAwareListAdapter<IPosterService.ActivitySubscriberBean>(activity) {
            @Override
            protected Object getItemLayout() {
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }

            @Override
            protected void bindItem(final ViewHolder holder, final IPosterService.ActivitySubscriberBean item, int position) {
                ItemView itemView=(ItemView)holder.getItemView();
                //VIP标志
                if(item.getVipIsValid()==1) {
                    ImageLoader.getInstance().loadCosImageDefault(context, 50, 16, item.getVipIcoUrl(), itemView.vipIconImage);
                }else{
                    itemView.vipIconImage.setImageBitmap(null);
                }
                itemView.nicknameText.setText(item.getNickname());
                ImageLoader.getInstance().loadCosHeadCircle(context,50,item.getSex(),itemView.avatarImage,item.getProfilePath());
                SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // subDate is read as epoch milliseconds, in the same format as the card date.
                itemView.timeText.setText(dateFormat.format(new Date(item.getSubDate())));
                // The listener is replaced on every bind so that a recycled row opens the profile
                // of its current user.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtils.openUserZone(context, item.getSsId());
                    }
                });
            }
        };
        subscriberList.setAdapter(subscriberAdapter);
    }

    /**
     * Fetches the detail and the subscriber list every time the screen comes to the foreground,
     * including the first time after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPosterDetail();
        loadSubscribers();
    }

    /**
     * A 65 dp horizontal subscriber row with a 50 dp avatar, a weighted column holding the
     * nickname and VIP icon, and the subscription time at the end. itemLayoutParams is reused as
     * scratch for each child's parameters.
     */
    class ItemView extends LinearLayout{
        //头像视图
        private CircleImageView avatarImage;
        //用户昵称
        private TextView nicknameText;
        //VIP图标
        private ImageView vipIconImage;
        //时间
        private TextView timeText;
        //布局参数
        private LayoutParams itemLayoutParams;
        public ItemView(Context context) {
            super(context);
            // The 65 dp height with vertical centering leaves (65 - 50) / 2 = 7.5 dp above and
            // below the avatar.
            itemLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,dpToPx(65f));
            setLayoutParams(itemLayoutParams);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            buildChildViews(context);
        }

        private void buildChildViews(Context context) {
            //初始化头像
            avatarImage=new CircleImageView(context);
            //初始化头像参数
            itemLayoutParams=new LayoutParams(dpToPx(50),dpToPx(50));
            itemLayoutParams.setMarginStart(dpToPx(27.5f));
            avatarImage.setLayoutParams(itemLayoutParams);
            addView(avatarImage);
            LinearLayout infoLayout =new LinearLayout(context);
            // Width 0 with weight 1 gives the info column whatever space the avatar and time
            // leave, so a long nickname is cut to one line ending in an ellipsis instead of
            // pushing the time off the row.
            itemLayoutParams=new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            itemLayoutParams.weight=1;
            itemLayoutParams.setMarginStart(dpToPx(15f));
            itemLayoutParams.setMarginStart(dpToPx(15f));
            infoLayout.setLayoutParams(itemLayoutParams);
            infoLayout.setOrientation(VERTICAL);
            addView(infoLayout);
            //初始化昵称
            nicknameText=new TextView(context);
            itemLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nicknameText.setLayoutParams(itemLayoutParams);
            nicknameText.setTextColor(0xFF333333);
            nicknameText.setTextSize(15f);
            nicknameText.setMaxLines(1);
            nicknameText.setEllipsize(TextUtils.TruncateAt.END);
            infoLayout.addView(nicknameText);
            //初始化VIP图标
            vipIconImage=new ImageView(context);
            // The VIP icon's size comes from dimension resources, and the 8 dp top margin below
            // spaces it from the nickname.
            itemLayoutParams=new LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.vip_icon_width),  context.getResources().getDimensionPixelOffset(R.dimen.vip_icon_height));
            vipIconImage.setLayoutParams(itemLayoutParams);
            itemLayoutParams.topMargin=dpToPx(8);
            infoLayout.addView(vipIconImage);
            timeText=new TextView(context);
            itemLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Start and end margins swap sides in right-to-left layouts, so this 27.5 dp matches
            // the avatar's start margin in both directions.
            itemLayoutParams.setMarginEnd(dpToPx(27.5f));
            timeText.setLayoutParams(itemLayoutParams);
            timeText.setTextColor(0xFF9C9C9C);
            timeText.setTextSize(12f);
            timeText.setMaxLines(1);
            timeText.setEllipsize(TextUtils.TruncateAt.END);
            addView(timeText);
        }
    }


    /**
     * A small in-code dialog with a bold title, a message and an OK button. createContent builds
     * the views, and onInitView then finds the message and button by child index.
     */
    class TipsPopup extends BaseDialog {
        private String message;
        private TextView messageText;

        public TipsPopup(Context context, String message) {
            super(context);
            this.message=message;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            // The dialog is 280 dp wide and as tall as its content.
            config.width = dpToPx(280);
            config.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        @Override
        protected Object createContent() {
            LinearLayout bgLayout = new LinearLayout(context);
            bgLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(280), LinearLayout.LayoutParams.WRAP_CONTENT));
            bgLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = dpToPx(20);
            bgLayout.setPadding(padding, padding, padding, padding);
            bgLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView tipsTitle = new TextView(context);
            tipsTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tipsTitle.setText(context.getString(R.string.tips));
            tipsTitle.setTextColor(0xFF333333);
            tipsTitle.setTextSize(15);
            tipsTitle.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            bgLayout.addView(tipsTitle);
            TextView messageView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = dpToPx(18);
            messageView.setLayoutParams(layoutParams);
            messageView.setGravity(Gravity.CENTER);
            bgLayout.addView(messageView);
            TextView okButton = new TextView(context);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(dpToPx(200), dpToPx(40));
            layoutParams1.topMargin = dpToPx(18);
            okButton.setLayoutParams(layoutParams1);
            okButton.setGravity(Gravity.CENTER);
            okButton.setText(context.getString(R.string.OK));
            okButton.setTextColor(0xFFFFFFFF);
            okButton.setTextSize(15f);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            // The gradient runs in reading direction, so it starts from the right in right-to-left
            // layouts.
            builder.setOrientation(Sheng.getInstance().isRtl()?GradientDrawable.Orientation.RIGHT_LEFT:GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{0xFFB628FF, 0xFF1FD9FF});
            builder.setCornerRadius(dpToPx(20));
            builder.applyTo(okButton);
            bgLayout.addView(okButton);
            GradientDrawableBuilder bgBuilder = new GradientDrawableBuilder();
            bgBuilder.setColor(0xFFFFFFFF);
            bgBuilder.setCornerRadius(dpToPx(15));
            bgBuilder.applyTo(bgLayout);
            return bgLayout;
        }

        @Override
        protected void onInitView(View view) {
            LinearLayout bgLayout=(LinearLayout)view;
            // Indexes 1 and 2 depend on the addView order in createContent (title, message,
            // button); reordering there breaks this lookup.
            messageText=(TextView)bgLayout.getChildAt(1);
            messageText.setText(message);
            View continueButton = bgLayout.getChildAt(2);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

}
