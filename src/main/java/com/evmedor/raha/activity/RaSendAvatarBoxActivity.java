/*
 * Lets the current user give a shop decoration to one of the accounts they follow; the decoration
 * is a headwear, vehicle, bubble or pendant already picked on the previous screen. The item's id,
 * name, time type, duration and price come in through Intent extras. The follow list is loaded in
 * pages of 20 into a pull-to-refresh list. Tapping a row opens a confirm dialog, and confirming
 * calls the purchase service. A success reply is accepted only when a locally computed Base64
 * checksum matches its memo, and the user may then notify the recipient through a peer-to-peer NIM
 * message that carries the sender's profile fields.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.FollowAvatarAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ResultDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.im.domain.SendEffectAttachment;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赠送头饰、座驾、气泡、挂件的页面
 */
public class RaSendAvatarBoxActivity extends RaBaseActivity implements View.OnClickListener {

    /**
     * Defaults to 1 (headwear) when the extra is missing. Values outside 1 to 4 leave the success
     * tip and the notice message null.
     */
    private int sendType;       //赠送类型 1：头饰，2：座驾，3：气泡，4：挂件
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FollowAvatarAdapter followAdapter;
    private List<UserFollowDomain> followList;
    /**
     * Counts the rows appended so far and is sent as the server offset for the next page. It is
     * reset to 0 on refresh, and its zero value is also what tells the load callback to end the
     * refresh animation.
     */
    private int followOffset;   //关注用户列表的偏移量
    private ImageView backButton;
    /**
     * Reads 0 when the extra is missing, and any value not above 0 blocks gifting in the item
     * click handler.
     */
    private long commodityId;   //商品id
    /**
     * Shown to the user in days. With time type 3, a value of 10000 or more is shown as permanent
     * instead.
     */
    private long buyTime;       //购买时间
    /**
     * Only types 1 and 3 produce a duration label. A missing extra gives 0, which blocks gifting.
     */
    private int buyTimeType;    //购买时间类型
    private String commodityName; //商品名称
    /**
     * Used only for the confirm dialog text and is not passed to the purchase call.
     */
    private long commodityPrice;  //商品价格

    /**
     * The order of the three calls matters: readIntentExtras creates followList, findViews binds
     * refreshLayout and recyclerView, and initData then needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_avatar_box);

        readIntentExtras();
        findViews();
        initData();
    }

    /**
     * Only delegates, so coming back to this screen does not reload the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    //读取传递过来的参数
    private void readIntentExtras() {
        // Missing numeric extras fall back to 0 (sendType to 1), and commodityName is null when
        // absent.
        Intent intent = getIntent();
        //确定商品类型
        sendType = intent.getIntExtra("sendType", 1);
        //上级页面选中的商品的id
        commodityId = intent.getLongExtra("commodityId", 0);
        //上级页面选中的商品的名称
        commodityName = intent.getStringExtra("commodityName");
        //上级页面购买的时间类型
        buyTimeType = intent.getIntExtra("buyTimeType", 0);
        //上级页面选中的购买的时间
        buyTime = intent.getLongExtra("buyTime", 0);
        //上级页面选中的价格
        commodityPrice = intent.getLongExtra("commodityPrice", 0);
        //初始化数据集合
        followList = new ArrayList<>();
    }

    //执行所有视图元素的查找操作
    private void findViews() {
        backButton = (ImageView) findViewOf(R.id.iv_send_avatar_box_back);
        refreshLayout = (TwinklingRefreshLayout) findViewOf(R.id.refresh_layout_send_avatar_box);
        recyclerView = (RecyclerView) findViewOf(R.id.rv_send_avatar_box);
        backButton.setOnClickListener(this);
    }

    //执行所有的数据加载操作
    private void initData() {
        // The listeners and adapter must exist before the first load, because the load callback
        // calls notifyDataSetChanged on followAdapter.
        setupListeners();
        loadFollowList();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // The back icon is the only view registered with this listener.
        if (vid == R.id.iv_send_avatar_box_back) {
            finish();
        }
    }

    //初始化所有侦听器的绑定
    private void setupListeners() {
        //刷新及加载
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more keeps the current followOffset, so the next page of 20 starts right
                // after the rows already shown.
                loadFollowList();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Clearing the offset, the list and the adapter before the request keeps stale
                // rows off screen. It also lets the callback see offset 0 and call
                // finishRefreshing.
                followOffset = 0;
                followList.clear();
                followAdapter.notifyDataSetChanged();
                loadFollowList();
            }
        });
        //实例化Adapter
        followAdapter = new FollowAvatarAdapter(RaSendAvatarBoxActivity.this, followList);
        followAdapter.setOnItemClickListener(new FollowAvatarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserFollowDomain domain, int pos) {
                // Both item id and time type must be positive before a dialog is shown; otherwise
                // only a toast appears.
                if (0 < commodityId && 0 < buyTimeType) {
                    if (null != domain) {

                        // Example: type 1 with buyTime 30 gives "30天"; type 3 with 10000 gives
                        // "永久"; type 3 with 90 gives "90天". Any other type leaves the label empty.
                        String time = "";
                        if (1 == buyTimeType) {   //购买天数
                            time = buyTime + "天";
                        } else if (3 == buyTimeType) {
                            if (10000 <= buyTime) {  //表示永久
                                time = "永久";
                            } else {
                                time = buyTime + "天";
                            }
                        }

                        // Example: a price of 520 is shown as "520钻石".
                        String price = commodityPrice + "钻石";
                        //弹出确定购买对话框
                        DialogHelper.showGiftDecorateDialog(RaSendAvatarBoxActivity.this, domain.getNickname(), commodityName,
                                time, price, new DialogHelper.ConfirmCancelListener() {
                                    @Override
                                    public void onConfirm() {
                                        long currentTime = System.currentTimeMillis();
                                        // The millisecond timestamp string serves as the request
                                        // id. It is captured once because the same value must go
                                        // to both the purchase call and the checksum check.
                                        String requestId = String.valueOf(currentTime);
                                        ShoppingServiceImpl.getInstance().purchaseCommodity(domain.getSsId(), commodityId,
                                                buyTimeType, requestId, new ResultCallback<ResultDomain>() {
                                                    @Override
                                                    public void onSuccess(ResultDomain result) {
                                                        if (null != result) {
                                                            // The checksum is built from the result code, target
                                                            // ssId, item id, time type and request id, but it is
                                                            // compared only when the code is 1.
                                                            String sha1 = CheckSumUtils.joinParams(result.getCode(),
                                                                    domain.getSsId(), commodityId, buyTimeType, requestId);
                                                            sha1 = CheckSumUtils.getBase64Checksum(sha1);
                                                            if (1 == result.getCode()) {
                                                                // On a checksum mismatch the callback returns with
                                                                // no message, and the page stays open.
                                                                if (!sha1.equals(result.getMemo())) {
                                                                    return;
                                                                }

                                                                //显示购买结果提示信息
                                                                String tip = null;
                                                                // Headwear gets a tip that also mentions the room's
                                                                // personal dress-up; the other three types share one
                                                                // tip.
                                                                switch (sendType) {
                                                                    case 2:
                                                                    case 3:
                                                                    case 4:
                                                                        tip = "对方可在我的商品中选择商品显示。";
                                                                        break;
                                                                    case 1:
                                                                        tip = "对方可在房间个性装扮或我的商品中选择商品显示。";
                                                                        break;
                                                                }

                                                                // Both callbacks of the success dialog close the
                                                                // page. Only onConfirm first sends the notice to the
                                                                // recipient.
                                                                DialogHelper.showTwoButtonDialog(RaSendAvatarBoxActivity.this, "赠送成功", tip,
                                                                        "知道了", "告诉TA", new DialogHelper.ConfirmCancelListener() {
                                                                            @Override
                                                                            public void onConfirm() {
                                                                                String message = null;
                                                                                switch (sendType) {
                                                                                    case 1:
                                                                                        message = "我精心为你挑选了一个个性头饰，你可在房间里的个性装扮中选择商品显示。";
                                                                                        break;
                                                                                    case 2:
                                                                                        message = "我精心为你挑选了一个个性座驾，你可在商城我的商品中选择商品显示。";
                                                                                        break;
                                                                                    case 3:
                                                                                        message = "我精心为你挑选了一个个性气泡，你可在商城我的商品中选择商品显示。";
                                                                                        break;
                                                                                    case 4:
                                                                                        message = "我精心为你挑选了一个主页挂件，你可在商城我的商品中选择商品显示。";
                                                                                        break;
                                                                                }

                                                                                //挂件发送特效消息，其余发送文本消息
                                                                                if (4 != sendType) {
                                                                                    sendTextMessage("rh" + domain.getSsId(), message);
                                                                                } else if (4 == sendType) {
                                                                                    sendEffectMessage("rh" + domain.getSsId(), message);
                                                                                }

                                                                                // finish runs right after the send is started and
                                                                                // does not wait for the IM callback.
                                                                                finish();
                                                                            }

                                                                            @Override
                                                                            public void onCancel2() {
                                                                                finish();
                                                                            }
                                                                        });
                                                            } else if (2 == result.getCode()) { //用户信息失效
                                                                // Result code 2 means the login is no longer valid.
                                                                showShortToast("登录信息失效，请尝试重新登录");
                                                            } else if (3 == result.getCode()) {
                                                                // Code 3 means the diamond balance is too low.
                                                                // Choosing the confirm button opens the main screen
                                                                // via MyUtils.
                                                                DialogHelper.showTwoButtonDialog(activity, "赠送失败", "您的钻石余额不足，请前往充值。", "取消", "充值",
                                                                        new DialogHelper.ConfirmCancelListener() {
                                                                            @Override
                                                                            public void onConfirm() {
                                                                                MyUtils.openMainScreen(activity);
                                                                            }

                                                                            @Override
                                                                            public void onCancel2() {
                                                                            }
                                                                        });
                                                            } else if (4 == result.getCode()) {
                                                                // Code 4 shows only a generic failure toast.
                                                                showShortToast("赠送失败");
                                                            } else if (5 == result.getCode()) {
                                                                // The tip is picked in a cascade of three overrides.
                                                                // Example: sendType 3 starts as the headwear text,
                                                                // tip2 replaces it with the bubble text, and tip3
                                                                // keeps it. Types 1 and unknown values end with the
                                                                // headwear text.
                                                                String tip1 = "你的好友已经永久拥有了该头饰，无需赠送";
                                                                if (2 == sendType) {
                                                                    tip1 = "你的好友已经永久拥有了该座驾，无需赠送";
                                                                }

                                                                String tip2 = tip1;
                                                                if (3 == sendType) {
                                                                    tip2 = "你的好友已经永久拥有了该气泡，无需赠送";
                                                                }

                                                                String tip3 = tip2;
                                                                if (4 == sendType) {
                                                                    tip3 = "你的好友已经永久拥有了该挂件，无需赠送";
                                                                }

                                                                showShortToast(tip3);

                                                            } else if (6 == result.getCode()) {
                                                                // Code 6 means the item is off the shelf and uses
                                                                // the same three-step cascade, so types other than 2
                                                                // to 4 get the headwear wording.
                                                                String tip1 = "头饰已下架，无法赠送";
                                                                if (2 == sendType) {
                                                                    tip1 = "座驾已下架，无法赠送";
                                                                }

                                                                String tip2 = tip1;
                                                                if (3 == sendType) {
                                                                    tip2 = "气泡已下架，无法赠送";
                                                                }

                                                                String tip3 = tip2;
                                                                if (4 == sendType) {
                                                                    tip3 = "挂件已下架，无法赠送";
                                                                }

                                                                showShortToast(tip3);
                                                            } else {
                                                                // Any result code not handled above falls back to
                                                                // the generic failure toast. A null result shows
                                                                // nothing at all.
                                                                showShortToast("赠送失败");
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {
                                                        // A request error shows the same generic failure
                                                        // toast and leaves the page open.
                                                        showShortToast("赠送失败");
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancel2() {
                                    }
                                });
                    } else {
                        // Reached only when the tapped row's domain object is null.
                        showShortToast("关注信息异常，请尝试重新进入该页面");
                    }
                } else {
                    showShortToast("商品信息异常，请尝试重新进入");
                }
            }
        });

        // The adapter was created earlier in this method and is attached only after its click
        // listener is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(followAdapter);
    }

    //获取关注用户列表
    private void loadFollowList() {
        //获取用户id
        UserDomain user = Sheng.getInstance().getCurrentUser();
        // The current user's ssId must be positive; otherwise no request is made and only a toast
        // is shown.
        long ssId = user.getSsId();
        if (0 < ssId) {
            //获取用户的关注
            SocialServiceImpl.getInstance().getFollowList(ssId, followOffset, 20,
                    new ResultCallback<List<UserFollowDomain>>() {
                        @Override
                        public void onSuccess(List<UserFollowDomain> data) {

                            // A load-more in progress takes precedence. Otherwise the refresh
                            // indicator is ended only when the offset is still 0, which covers
                            // both the first load and a pull-to-refresh.
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.finishLoadmore();
                            } else if (followOffset == 0) {
                                refreshLayout.finishRefreshing();
                            }

                            // An empty or null page leaves the offset unchanged, so the next
                            // load-more asks for the same offset again. Example: after two full
                            // pages the offset is 40.
                            if (null != data && data.size() > 0) {
                                followOffset += data.size();
                                followList.addAll(data);
                                followAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // On error the list and offset stay as they were, so a retry resumes
                            // from the same position; only the indicator is stopped.
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.finishLoadmore();
                            } else if (followOffset == 0) {
                                refreshLayout.finishRefreshing();
                            }
                        }
                    });
        } else {
            showShortToast("用户信息异常，请尝试重新登录");
        }
    }

    //发送文本消息
    private void sendTextMessage(String account, String content) {
        // 1、创建文本消息
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, content);
        // 2、发送消息
        sendIMMessage(message, false);
    }

    //发送自定义Effect消息（特效）
    private void sendEffectMessage(String account, String content) {
        // The pendant notice uses a SendEffectAttachment built from the message text instead of a
        // text body.
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P,
                new SendEffectAttachment(content));
        sendIMMessage(message, false);
    }

    //发送消息函数
    private void sendIMMessage(IMMessage message, boolean isLocal) {
        // 设置消息扩展字段
        message.setRemoteExtension(buildRemoteExtension());

        // Both message helpers pass false for isLocal. The sender's profile extension is attached
        // before the send, so every outgoing notice carries it.
        NIMClient.getService(MsgService.class).sendMessage(message, isLocal).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Only the success path shows anything to the user.
                showShortToast("已通过私信告知");
            }

            @Override
            public void onFailed(int code) {
                String content = "私信发送失败 code : " + code;

            }

            @Override
            public void onException(Throwable throwable) {
                String content = "私信发送异常" + throwable.getLocalizedMessage();
            }
        });
    }

    //构造个人信息扩展字段
    private Map<String, Object> buildRemoteExtension() {
        // The nickname and profile path come from the current user, and every other key gets a
        // fixed value: vip -1, empty icon URLs, vip_valid 0, and familyid as the string "-1".
        Map<String, Object> map = new HashMap<>();
        UserDomain user = Sheng.getInstance().getCurrentUser();
        map.put("nickName", user.getNickname());
        map.put("userPrifileUrl", user.getProfilePath());
        map.put("vip", -1);
        map.put("vipIcoUrl", "");
        map.put("vipIcoUrl2", "");
        map.put("vip_valid", 0);
        map.put("familyid", "-1");
        map.put("familyname", "");
        return map;
    }
}
