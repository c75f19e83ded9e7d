/*
 * Centered dialog offering two text options that forward a tap to the room presenter: the
 * broadcast option opens the presenter's settings dialog, and the invite-friends option calls its
 * onDialogDismiss. The constructor sets gravity, content and wrap-content size before bindViews
 * and updateLayout, so both clickable views are wired once it returns.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.SingleKRoomPresenter;
import com.evmedor.raha.widget.BaseDialog;

public class SingleInviteDialog extends BaseDialog implements View.OnClickListener {
    private TextView broadcastText;
    private TextView inviteFriendsText;
    private SingleKRoomPresenter presenter;
    public SingleInviteDialog(Context context, SingleKRoomPresenter presenter) {
        super(context, R.style.send_gift_dialog);
        this.setGravityByPosition(Gravity.CENTER);
        this.presenter = presenter;
        setContentView(R.layout.dialog_single_invite);
        setCanceledOnTouchOutside(true);
        setWidthDp(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
        updateLayout();
    }

    private void bindViews() {
        broadcastText = (TextView) findView(R.id.tv_broadcast);
        inviteFriendsText = (TextView) findView(R.id.tv_invite_friends);
        broadcastText.setOnClickListener(this);
        inviteFriendsText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first on every click, even for a view with no case below; with a null
        // presenter, both options only close it.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_broadcast:
                if (this.presenter != null) {
                    this.presenter.showSettingsDialog();
                }
                break;
            case R.id.tv_invite_friends:
                if (this.presenter != null) {
                    this.presenter.onDialogDismiss();
                }
                break;
        }
    }
}
