/*
 * Shows one noble tier from the NobleInfoBean that newInstance stores in the argument bundle under
 * "bean": initView loads its icon and name into the header and lists its privileges in a
 * three-column grid. Each grid cell is an ItemView built in code and filled by the anonymous
 * adapter. Privileges with state 1 are tappable and open one shared VipExplainPop; all others are
 * greyed out and do nothing when tapped. loadData is empty, so nothing is fetched and all content
 * comes from the bundle.
 */
package com.evmedor.raha.activity.tabfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.VipExplainPop;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.domain.NobleInfoBean;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

/**
 * 贵族
 */
@SuppressLint("ValidFragment")
public class VipCenterFragment extends LazyFragment {
    /**
     * Filled once in initView from the bean's rtlist; its item view comes from getItemLayout,
     * which creates an ItemView.
     */
    private EmptyAwareListAdapter<NobleInfoBean.PrivilegeBean> privilegeAdapter;
    /**
     * Created on the first tap of an enabled privilege and reused for every later tap.
     */
    private VipExplainPop explainPop;
    private ImageView nobleIconView;
    private TextView vipNameView;
    private RecyclerView recyclerView;
    private NobleInfoBean nobleInfo;

    /**
     * Use this factory to create the fragment, because initView reads the bean back from the same
     * "bean" key and has no fallback.
     */
    public static VipCenterFragment newInstance(NobleInfoBean info){
        VipCenterFragment fragment=new VipCenterFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("bean",info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        // getArguments() returns null if the fragment was not made through newInstance, and this
        // cast would then fail.
        nobleInfo= (NobleInfoBean) getArguments().getSerializable("bean");
        nobleIconView=(ImageView)rootView.findViewById(R.id.vipIconIM);
        vipNameView=(TextView)rootView.findViewById(R.id.vipNameTV);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.demo_recycler);
        // The grid itself never scrolls vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets a 25dp gap below it, the last row included.
                outRect.bottom= DensityUtils.dpToPx(activity,25f);
            }
        });
        privilegeAdapter = new EmptyAwareListAdapter<NobleInfoBean.PrivilegeBean>(activity){
            @Override
            protected void bindItem(ViewHolder holder, NobleInfoBean.PrivilegeBean bean, int position) {
                ItemView itemView= (ItemView) holder.getItemView();
                // The 40x40 request matches the 40dp icon view made in addChildViews.
                ImageLoader.getInstance().loadCosImageDefault(context,40,40,bean.getPrivilegeUrl(),itemView.iconImage);
                itemView.nameText.setText(bean.getPrivilegeName());
                // Cells are recycled, so both branches set the listener and the colour. Without
                // that, a reused cell would keep the click behaviour and colour of the privilege
                // it showed before.
                if(bean.getState()==1){
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(explainPop==null){
                                // The cast assumes the adapter's context is an Activity; the
                                // adapter is built with the fragment's activity.
                                explainPop=new VipExplainPop((Activity)context);
                            }
                            explainPop.show(R.layout.fragment_vip_center,bean.getDesUrl(),bean.getPrivilegeName(),bean.getDes());
                        }
                    });
                    itemView.nameText.setTextColor(Color.parseColor("#D7BA81"));
                }else{
                    itemView.setOnClickListener(null);
                    itemView.nameText.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            protected Object getItemLayout() {
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }
        };
        recyclerView.setAdapter(privilegeAdapter);
        ImageLoader.getInstance().loadCosImageDefault(activity,125,125,nobleInfo.getNobleIcoUrl(),nobleIconView);
        vipNameView.setText(nobleInfo.getNobleName());
        // The adapter is already attached, so the list is drawn as soon as it is set.
        privilegeAdapter.setList(nobleInfo.getRtlist());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_center;
    }

    /**
     * A vertical cell with a 40dp icon above a one-line name, with its width fixed to a third of
     * the usable screen width.
     */
    class ItemView extends LinearLayout{
        /**
         * A scratch field: it first holds the cell's own params and is then overwritten for each
         * child.
         */
        private LinearLayout.LayoutParams layoutParams;
        private final int itemWidth;
        private ImageView iconImage;
        private TextView nameText;

        public ItemView(Context context) {
            super(context);
            // Integer division drops the remainder. For example, on a 1080px screen where 34.5dp
            // comes to 104px, each cell is (1080 - 104) / 3 = 325px.
            itemWidth= (MyUtils.getScreenWidth(context)- DensityUtils.dpToPx(context,34.5f))/3;
            layoutParams=new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER_HORIZONTAL);
            setOrientation(LinearLayout.VERTICAL);
            addChildViews();
        }

        private void addChildViews() {
            // The children are built with the fragment's activity rather than the constructor's
            // context.
            iconImage=new ImageView(activity);
            layoutParams=new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(activity,40f),
                    DensityUtils.dpToPx(activity,40f)
            );
            iconImage.setLayoutParams(layoutParams);
            addView(iconImage);
            nameText=new TextView(activity);
            layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin=DensityUtils.dpToPx(activity,15f);
            nameText.setLayoutParams(layoutParams);
            nameText.setGravity(Gravity.CENTER);
            nameText.setMaxLines(1);
            nameText.setTextSize(12f);
            addView(nameText);
        }
    }
}
