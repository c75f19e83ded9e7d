/*
 * Dialog for sending a red packet from a group room and announcing it in the chat square. Tier
 * lists are fetched per packet type (1 for the first type button, 2 for the super one) and spread
 * over three radio groups for type, coin amount and people count, whose listeners keep
 * selectedConfigId and selectedCoin pointing at the chosen tier. The send button asks
 * RedPacketService to create the packet. When the returned id is above 1000, the dialog closes,
 * the presenter posts the packet message in the room, and enterRoomAndSend enters the chat square
 * room and sends a custom attachment message carrying the sender's profile as remote extension.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.ChatSquarePresenter;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.HbConfigDomain;
import com.evmedor.raha.domain.HbConfigModel;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.HBPasswordAttachment;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendRedPacketDialog extends BaseDialog implements View.OnClickListener {

    private Activity hostActivity;
    private RadioGroup typeGroup;
    private RadioGroup coinNumGroup;
    private RadioGroup peopleNumGroup;
    private Button sendButton;

    private String roomId;
    /**
     * Id of the chosen HbConfigModel tier, sent to the service; 0 means nothing has been picked
     * yet, which makes the next tier load take the first model.
     */
    private long selectedConfigId = 0L;
    /**
     * Coin value of the chosen tier, carried into the chat square attachment.
     */
    private long selectedCoin = 0L;
    /**
     * Chat square room id, filled by enterRoomAndSend before sendRedPacketMessage reads it.
     */
    private String chatRoomId = "";

    private ImageView senderAvatar;
    private TextView senderNick;
    private UserDomain currentUser;
    private TextView redSenderDes;
    private ConstraintLayout superRedLayout;
    private TextView superRedText;
    private TextView normalRedText;

    /**
     * Copy of the last tier list that loadHbConfigs accepted.
     */
    private List<HbConfigDomain> hbConfigList = new ArrayList<>();

    private GroupKRoomPresenter presenter;

    /**
     * Builds the views right away through initDialog, so the first tier request starts before the
     * dialog is ever shown.
     */
    public SendRedPacketDialog(Activity context, String roomId, GroupKRoomPresenter presenter) {
        super(context, R.style.send_gift_dialog);
        this.hostActivity = context;
        this.roomId = roomId;
        this.presenter = presenter;
        initDialog();
    }

    /**
     * Creates the packet on the server with the current tier, and the returned id decides the
     * outcome: above 1000 is a created packet, 1 means too few coins, and anything else (for
     * example 1000, 0 or null) shows a failure toast.
     */
    private void sendRedPacket(){
        if(TextUtils.isEmpty(this.roomId)){
            return;
        }

        // 当前是否是超级红包
        RadioButton rbSuper = (RadioButton) this.typeGroup.getChildAt(1);
        // Relies on the super option being the second child of typeGroup.
        boolean isSuper = rbSuper.isChecked();

        long isSuperTemp = isSuper ? 1:0;
        // Final copy so the anonymous callback below can read it.
        final long isSuperV2 = isSuperTemp;

        // Read now, so a tier picked while the request is pending does not change the announced
        // amount.
        long coin = this.selectedCoin;

        RedPacketService.getInstance().sendGroupRedPacket(this.roomId, this.selectedConfigId, "", new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long hbId) {

                if(hbId != null && hbId > 1000 ){
                    dismiss();

                    if(presenter != null) {
                        presenter.messagePresenter.sendHbMessage(hbId);
                    }

                    // Inside enterRoomAndSend, roomId must parse as a long, and the chat square
                    // copy is sent only after that room has been entered.
                    enterRoomAndSend(roomId, hbId,isSuperV2,coin);
                }else if(hbId != null && hbId == 1){
                    // Confirming closes this dialog and opens the main screen; cancelling leaves
                    // the dialog open.
                    DialogHelper.showMsgDialogWithCancel(hostActivity, context.getString(R.string.send_headwear_no_coin),
                            new DialogHelper.ConfirmCancelListener() {
                                @Override
                                public void onConfirm() {
                                    dismiss();
                                    MyUtils.openMainScreen(hostActivity);
                                }

                                @Override
                                public void onCancel2() {
                                }
                            });
                }else{
                    showToast("红包发送失败");
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("红包发送失败");
            }
        });

    }

    /**
     * Looks up the views and bolds the first option of each group. It then attaches the three
     * change listeners and the send click, fills in the sender's nickname and a 40x40 avatar, and
     * loads type 1 tiers to match the bolded first type.
     */
    private void initViews(){
        currentUser = Sheng.getInstance().getCurrentUser();

        sendButton = (Button) findViewById(R.id.bt_sendHbMyRoom);

        typeGroup = (RadioGroup)findViewById(R.id.redpackage_type_rg);
        highlightChecked(typeGroup,R.id.rad_type_1);

        coinNumGroup = (RadioGroup) findViewById(R.id.redCoinNumRg);
        highlightChecked(coinNumGroup,R.id.couin_num_1);

        peopleNumGroup = (RadioGroup) findViewById(R.id.redpeopleNumRg);
        highlightChecked(peopleNumGroup,R.id.people_num_1);

        senderAvatar = findView(R.id.sender_avator);
        senderNick = findView(R.id.sender_nick);
        redSenderDes = findView(R.id.red_sender_des);

        superRedLayout = findView(R.id.superRedLayout);
        superRedText = findView(R.id.superRedText);
        normalRedText = findView(R.id.normalRedText);

        typeGroup.setOnCheckedChangeListener(this.typeChangeListener);
        coinNumGroup.setOnCheckedChangeListener(this.coinChangeListener);
        peopleNumGroup.setOnCheckedChangeListener(this.peopleChangeListener);
        sendButton.setOnClickListener(this);

        senderNick.setText(currentUser.getNickname());

        COSClient cosClient = COSClient.getInstance();
        String imageUrl = cosClient.pullSizeImagePath(hostActivity, currentUser.getProfilePath(),40, 40);
        ImageLoader.getInstance().loadErrorImage(context, imageUrl,R.drawable.trancolor, senderAvatar);

        this.loadHbConfigs(1);
    }

    /**
     * Switching type swaps the normal and super widgets and hides the people count for super
     * packets. It also clears selectedConfigId so the reload for that type takes its first tier.
     */
    RadioGroup.OnCheckedChangeListener typeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            highlightChecked(group,checkedId);
            switch (checkedId){
                case R.id.rad_type_1:
                    superRedLayout.setVisibility(View.GONE);
                    superRedText.setVisibility(View.GONE);
                    normalRedText.setVisibility(View.VISIBLE);
                    peopleNumGroup.setVisibility(View.VISIBLE);

                    selectedConfigId = 0;
                    loadHbConfigs(1);
                    break;
                case R.id.rad_type_2:
                    superRedLayout.setVisibility(View.VISIBLE);
                    superRedText.setVisibility(View.VISIBLE);
                    normalRedText.setVisibility(View.GONE);
                    peopleNumGroup.setVisibility(View.GONE);
                    selectedConfigId = 0;
                    loadHbConfigs(2);
                    break;
            }
        }
    };

    /**
     * Each coin button carries its HbConfigDomain as tag. Picking one rewrites the people buttons
     * by index from that tier's model list; models past the group's last child are skipped,
     * because getChildAt returns null there. It then checks the first people button and selects
     * that first model's id and coin. For example, with models of num 5 and 10, the buttons read 5
     * and 10 and the first model is chosen.
     */
    RadioGroup.OnCheckedChangeListener coinChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton rb = highlightChecked(group,checkedId);
            HbConfigDomain hbConfig = (HbConfigDomain) rb.getTag();
            if(hbConfig != null){
               for(int i=0; i< hbConfig.getHbConfigModelBases().size();i++){
                   RadioButton randBtn = (RadioButton) peopleNumGroup.getChildAt(i);
                   if(randBtn != null){
                       randBtn.setText(String.valueOf(((HbConfigModel) hbConfig.getHbConfigModelBases().get(i)).getNum()));
                       randBtn.setTag(((HbConfigModel) hbConfig.getHbConfigModelBases().get(i)).getId());
                   }
               }
               peopleNumGroup.check(R.id.people_num_1);
               highlightChecked(peopleNumGroup,R.id.people_num_1);
               redSenderDes.setText(hostActivity.getString(R.string.super_hongbao_banner_des) + hbConfig.getCoin());
               selectedConfigId = ((HbConfigModel) hbConfig.getHbConfigModelBases().get(0)).getId();
               selectedCoin = ((HbConfigModel) hbConfig.getHbConfigModelBases().get(0)).getCoin();
            }

        }
    };

    /**
     * People buttons carry a model id as a Long tag; an untagged button leaves the earlier
     * selection in place.
     */
    RadioGroup.OnCheckedChangeListener peopleChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton rb = highlightChecked(group,checkedId);
            if(rb.getTag() != null){
                selectedConfigId = (Long) rb.getTag();
            }
        }
    };

    /**
     * Bolds the button whose id matches and sets the rest to normal, returning the match, or null
     * if no child has that id. Every child must be a RadioButton, or the cast fails.
     */
    private RadioButton highlightChecked(RadioGroup group,int checkedId){
        RadioButton checkedBtn = null;
            int count = group.getChildCount();
            for(int i=0; i<count; i++){
                RadioButton rb = (RadioButton) group.getChildAt(i);
                if(rb.getId() == checkedId) {
                    rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    checkedBtn = rb;
                }else{
                    rb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            return checkedBtn;
    }

    /**
     * Sender profile sent as remote extension with each chat square message; the family fields are
     * always fixed to "-1" and an empty name.
     */
    private Map<String, Object> buildUserExtension() {
        UserDomain my = Sheng.getInstance().getCurrentUser();
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", my.getNickname());
        map.put("ssId", my.getSsId());
        map.put("userPrifileUrl", my.getProfilePath());
        map.put("vip", my.getVip());
        map.put("vipIcoUrl", my.getVipIcoUrl());
        map.put("vipIcoUrl2", my.getVipIcoUrl2());
        map.put("vip_valid", my.getVipIsValid());       //vip是否可用
        map.put("familyid", "-1");       //家族ID
        map.put("familyname", "");    //家族名称
        return map;
    }

    /**
     * Fetches the coin tiers for the given type and applies them only when exactly four come back;
     * any other size, or an error, leaves the buttons as they were.
     */
    private void loadHbConfigs(int type){
        RedPacketService.getInstance().getRedPacketRanking(type, new ResultCallback<List<HbConfigDomain>>() {
            @Override
            public void onSuccess(List<HbConfigDomain> result) {

                if(result.size() == 4){

                    hbConfigList.clear();
                    hbConfigList.addAll(result);
                    for(int i =0; i<result.size(); i++){

                        RadioButton coinRadio = (RadioButton) coinNumGroup.getChildAt(i);
                        if(coinRadio != null){
                            coinRadio.setText(String.valueOf(result.get(i).getCoin()));
                            // This tag is what coinChangeListener reads when the button is picked.
                            coinRadio.setTag(result.get(i));

                        }
                        // After a type switch this is 0, so the first pass sets it to the first
                        // tier's first model; later passes see a non-zero value and skip.
                        if(selectedConfigId == 0){
                            selectedConfigId = ((HbConfigModel) result.get(0).getHbConfigModelBases().get(0)).getId();
                            redSenderDes.setText(hostActivity.getString(R.string.super_hongbao_banner_des) + result.get(0).getCoin());
                        }

                        // Only normal packets show people counts, taken from the first tier
                        // because that is the tier preselected below.
                        if(i == 0 && type == 1){
                            for(int j = 0; j<result.get(i).getHbConfigModelBases().size();j++){
                                RadioButton peopleRadio = (RadioButton) peopleNumGroup.getChildAt(j);
                                if(peopleRadio != null){
                                    peopleRadio.setText(String.valueOf(((HbConfigModel) result.get(i).getHbConfigModelBases().get(j)).getNum()));
                                    peopleRadio.setTag(((HbConfigModel) result.get(i).getHbConfigModelBases().get(j)).getId());
                                }
                            }
                        }

                    }

                    // Both branches end on the first tier's first model. RadioGroup.check fires
                    // coinChangeListener only when the checked button actually changes, so the
                    // explicit assignments cover the case where the first button was already
                    // checked.
                    if(type == 1){
                        highlightChecked(coinNumGroup,R.id.couin_num_1);
                        coinNumGroup.check(R.id.couin_num_1);
                        highlightChecked(peopleNumGroup,R.id.people_num_1);
                        peopleNumGroup.check(R.id.people_num_1);
                        selectedConfigId = ((HbConfigModel) result.get(0).getHbConfigModelBases().get(0)).getId();
                        selectedCoin = ((HbConfigModel) result.get(0).getHbConfigModelBases().get(0)).getCoin();
                    }else{
                        selectedConfigId = 0L;
                        highlightChecked(coinNumGroup,R.id.couin_num_1);
                        coinNumGroup.check(R.id.couin_num_1);
                        selectedConfigId = ((HbConfigModel) result.get(0).getHbConfigModelBases().get(0)).getId();
                        selectedCoin = ((HbConfigModel) result.get(0).getHbConfigModelBases().get(0)).getCoin();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Wraps the room id, packet id, super flag (1 or 0) and coin into a custom attachment
     * addressed to chatRoomId.
     */
    public void sendRedPacketMessage(long roomId, long hbId,long isSuper,long coin) {

        HBPasswordAttachment attachment = new HBPasswordAttachment(roomId,hbId,isSuper,coin);
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(chatRoomId, attachment);

        chatRoomMessage.setRemoteExtension(buildUserExtension());

        sendMessage(chatRoomMessage);
    }
    
    /**
     * On success the message is also added to the cached chat square presenter, if one exists, so
     * it shows up locally.
     */
    public void sendMessage(final ChatRoomMessage message) {

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ChatSquarePresenter chatSquarePresenter =  Sheng.getRoomTempCache().getChatSquarePresenter();
                if(chatSquarePresenter != null){
                    chatSquarePresenter.addMessage(message,true);
                }
            }

            @Override
            public void onFailed(int code) {
                String error = "消息发送失败 code:" + code;
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Reads the chat square id from preferences and stops quietly if none is stored. Otherwise it
     * enters that room with the VIP fields as notify extension and, once inside, sends the
     * announcement; every outcome of the enter call dismisses the dialog.
     */
    public void enterRoomAndSend(final String roomId,final long hbId,final long isSuper,final long coin){
        this.chatRoomId = AppPreferences.getChatSquareId();
        if(StringUtils2.isEmpty(chatRoomId)){
            return;
        }

        EnterChatRoomData data = new EnterChatRoomData(this.chatRoomId);
        UserDomain my = Sheng.getInstance().getCurrentUser();
        Map<String, Object> map = new HashMap<>();
        // The validity key here is vipIsValid, unlike vip_valid in buildUserExtension.
        map.put("vipIcoUrl", my.getVipIcoUrl());
        map.put("vipIcoUrl2", my.getVipIcoUrl2());
        map.put("vipIsValid", my.getVipIsValid());       //vip是否可用
        data.setNotifyExtension(map);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // Long.parseLong throws NumberFormatException if roomId is not numeric.
                sendRedPacketMessage(Long.parseLong(roomId), hbId,isSuper,coin);
                dismiss();
            }

            @Override
            public void onFailed(int code) {
                dismiss();
            }

            @Override
            public void onException(Throwable exception) {
                dismiss();
            }
        });
    }


    /**
     * Called from the constructor, so the layout and views exist before show(); a touch outside
     * the window closes the dialog.
     */
    protected void initDialog() {
        setContentView(R.layout.dialog_send_hb_chatroom);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        setWidthDp(-1);
        setHeightDp(499);
        updateLayout();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this handler.
        switch (v.getId()){
            case R.id.bt_sendHbMyRoom:
                sendRedPacket();
                break;
        }
    }

}
