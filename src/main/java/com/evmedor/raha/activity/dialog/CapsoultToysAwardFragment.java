/*
 * Dialog fragment that shows the prizes described by a JSON string passed in its arguments.
 * newInstance stores the JSON, and onViewCreated reads it back, binds the views and calls
 * renderAwards, which parses it with Gson. A single prize fills a fixed detail layout; two or more
 * go into a three-column grid through CapsuleAwardAdapter. The close button dismisses the
 * fragment.
 */
package com.evmedor.raha.activity.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evmedor.raha.R;
import com.evmedor.raha.adapter.CapsuleAwardAdapter;
import com.evmedor.raha.domain.CapsoultToysDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

public class CapsoultToysAwardFragment extends DialogFragment implements View.OnClickListener {


    private String json;
    private RelativeLayout singleDataLayout;
    private RecyclerView recyclerView;
    private TextView dayText, awardNameText, awardLevelText, awardDescText,closeButton;
    private RelativeLayout awardBgLayout;
    private ImageView awardIcon;


    /**
     * Looks up the views of fragment_capsoult_toys_award; it must run after inflation and before
     * renderAwards uses them.
     */
    private void bindViews(View view) {
        awardBgLayout = (RelativeLayout) view.findViewById(R.id.rl_award_bg);
        awardLevelText = (TextView) view.findViewById(R.id.tv_award_level);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        awardNameText = (TextView) view.findViewById(R.id.tv_award_name);
        awardDescText = (TextView) view.findViewById(R.id.tv_award_type);
        closeButton = (TextView) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        awardIcon = (ImageView) view.findViewById(R.id.iv_award_icon);
        singleDataLayout = (RelativeLayout) view.findViewById(R.id.rl_one_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

    }

    /**
     * The JSON travels in the arguments Bundle under "json", so it is kept if the fragment is
     * recreated.
     */
    public static CapsoultToysAwardFragment newInstance(String json) {
        Bundle args = new Bundle();
        args.putString("json",json);
        CapsoultToysAwardFragment fragment = new CapsoultToysAwardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_close:
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the window look is finished in onStart.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Full width, wrapped height and a fully transparent background so only the layout's
            // own drawing shows; any exception is printed and the window keeps its defaults.
            Window window = getDialog().getWindow();
            window.setWindowAnimations(R.style.luck_box_dialog_theme);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capsoult_toys_award,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        json = getArguments().getString("json");
        bindViews(view);
        renderAwards();
    }


    private void renderAwards(){

        try {
            // Parse or view errors below are caught and printed, leaving the dialog as it is. A
            // null list returns early, and an empty list matches neither branch, so both areas
            // keep their layout visibility.
            List<CapsoultToysDomain.AwardItem> gashaponBaseModelList = new Gson().fromJson(json, CapsoultToysDomain.class).getGashaponBaseModelList();
            if (gashaponBaseModelList == null)
                return;
            if (gashaponBaseModelList.size() == 1){
                singleDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                CapsoultToysDomain.AwardItem awardItem = gashaponBaseModelList.get(0);
                if (awardItem != null){
                    String awardLevelStr = awardItem.getAwardLevel();

                    // Levels "1" and "2" pick the frame and label; any other value leaves the
                    // layout's defaults.
                    if (TextUtils.equals(awardLevelStr,"1")){
                        awardBgLayout.setBackgroundResource(R.drawable.iv_capsoult_toys_award_putong_kuang);
                        awardLevelText.setText(R.string.ordinary);
                    }else if (TextUtils.equals(awardLevelStr,"2")){
                        awardBgLayout.setBackgroundResource(R.drawable.iv_capsoult_toys_award_xiyou_kuang);
                        awardLevelText.setText(R.string.rare);
                    }
                    dayText.setText(awardItem.getDayNum());
                    awardNameText.setText(awardItem.getAwardName());
                    awardDescText.setText(awardItem.getAwardDes());

                    // Falls back to default_head_img if the icon cannot be loaded.
                    ImageLoader.getInstance().loadErrorImage(getContext(),awardItem.getAwardUrl(),R.drawable.default_head_img,awardIcon);
                }else{
                    // A null single entry closes the dialog, since there is nothing to show.
                    dismissAllowingStateLoss();
                }

            }else if(gashaponBaseModelList.size() > 1){
                singleDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Three prizes per row; for example five prizes take two rows.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
                recyclerView.setLayoutManager(layoutManager);

                CapsuleAwardAdapter capsuleAwardAdapter = new CapsuleAwardAdapter(gashaponBaseModelList);
                recyclerView.setAdapter(capsuleAwardAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
