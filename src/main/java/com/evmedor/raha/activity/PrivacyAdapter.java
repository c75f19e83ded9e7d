/*
 * Binds privacy switch items to rows built as RaPrivacyActivity.ItemView. Each row shows a title
 * and a state label, and gets a click listener that opens the option dialog for that item.
 */
package com.evmedor.raha.activity;

import android.content.Context;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

class PrivacyAdapter extends EmptyAwareListAdapter<PersonalSwitchInfoDomain> {
        final RaPrivacyActivity activity;
        PrivacyAdapter(RaPrivacyActivity activity, Context ctx) {
            super(ctx);
            this.activity = activity;
        }

        @Override
        protected Object getEmptyLayout() {
            return null;
        }

        @Override
        protected Object getItemLayout() {
            // ItemView is an inner class, so it has to be created through the activity instance
            // that owns it.
            return activity.new ItemView(context);
        }

        @Override
        protected void bindItem(ViewHolder holder, PersonalSwitchInfoDomain domain, int position) {
            RaPrivacyActivity.ItemView ntv = (RaPrivacyActivity.ItemView) holder.getItemView();
            // The Arabic title is used when Sheng reports a right-to-left layout.
            ntv.titleView.setText(Sheng.getInstance().isRtl() ? domain.getTitleAr(): domain.getTitle());
            // Only states 1 and 2 set a label. Other values leave the state text as it is.
            switch (domain.getState()){
                case 1:
                    ntv.stateView.setText(R.string.title_privacy_friends_only);
                    break;
                case 2:
                    ntv.stateView.setText(R.string.title_privacy_everyone);
                    break;
            }
            ntv.setOnClickListener(new OptionClickListener(this, domain));
        }
    }
