/*
 * Shows the outcome of one red packet whose id comes from the "hb_detail_hbId" intent extra,
 * defaulting to 0. The screen shows the sender's avatar and name, the coin amount and the list of
 * grab records. onCreate binds the views and creates the adapter over recordList. onResume then
 * requests the data each time the screen comes to the foreground, and the callback refills
 * recordList in place and notifies the adapter. Failed requests leave the screen unchanged.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.HbRecordAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.HBRecordDomain;
import com.evmedor.raha.domain.HBRecordRobDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RaHBDetailActivity extends RaBaseActivity implements OnClickListener {


    private RecyclerView recyclerView;

    private HbRecordAdapter adapter;

    private ImageView backImage, avatarImage;

    private TextView nameText, coinText;

    private LinearLayout coinLayout;


    private long hbId;

    /**
     * Shared with HbRecordAdapter; it is cleared and refilled in place, so the adapter keeps
     * reading the same list object.
     */
    private List<HBRecordRobDomain> recordList = new ArrayList<>();

    private void initViews() {

        backImage = (ImageView) findViewOf(R.id.imgv_back);
        recyclerView = (RecyclerView) findViewOf(R.id.recycler_view);
        avatarImage = (ImageView) findViewOf(R.id.imgv_head);
        nameText = (TextView) findViewOf(R.id.tv_name);
        coinText = (TextView) findViewOf(R.id.tv_coin);
        coinLayout = (LinearLayout) findViewOf(R.id.llay_coin);
        backImage.setOnClickListener(this);

    }

    private void loadRecords() {

        // The HBRecordDomain that cancelRedPacket returns for hbId is the data this screen
        // renders.
        RedPacketService.getInstance().cancelRedPacket(hbId, new ResultCallback<HBRecordDomain>() {
            @Override
            public void onSuccess(HBRecordDomain data) {
                if (data != null) {
                    recordList.clear();
                    recordList.addAll(data.getList());
                    adapter.notifyDataSetChanged();

                    // Asks COSClient for a 50 by 50 sized path of the profile image before loading
                    // it.
                    String path = COSClient.pullSizeImagePath(activity, data.getProfilePath(), 50, 50);

                    ImageLoader.getInstance().loadErrorImage(
                            activity, path, R.drawable.chat_avatar_default_ss, avatarImage);
                    nameText.setText(data.getNickName());

                    coinText.setText(""+data.getReceiveCoin());

                    int state = data.getState();

                    // The coin row is shown only for state -1 or -5; any other state hides it.
                    if (state == -1|| state==-5) {
                        coinLayout.setVisibility(View.VISIBLE);
                    } else {
                        coinLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void setupRecyclerView() {
        adapter = new HbRecordAdapter(this, recordList);
        recyclerView.setAdapter(adapter);
        FixLinearLayoutManager flm = new FixLinearLayoutManager(this);
        recyclerView.setLayoutManager(flm);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgv_back) {
            onBackPressed();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hb_detail_list);

        Intent i = getIntent();
        hbId = i.getLongExtra("hb_detail_hbId", 0);

        initViews();

        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes the records whenever the user returns to the screen. Because
        // setupRecyclerView already ran in onCreate, the adapter exists when the callback notifies
        // it.
        loadRecords();
    }
}
