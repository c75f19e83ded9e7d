/*
 * Shows a title-less popup of actions on one user, named by the "ssId" extra: report, block, and a
 * follow toggle whose label starts from the "isFollowed" extra. A touch that no child view handles
 * closes it. Report opens the feedback screen with the same id and closes. Block sends a request
 * and closes without waiting for it. The follow toggle waits for the service reply, then returns
 * the resulting state as an "isFollowed" result extra and closes.
 */
package com.evmedor.raha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.MyUtils;

public class PersonPopDialogActivity extends Activity implements View.OnClickListener {
    private LinearLayout reportLayout, blockLayout, unfollowLayout;
    /**
     * Id of the user being acted on; 0 when the extra is missing, which blockUser takes as no
     * user.
     */
    private long ssId;
    private Context context;
    /**
     * Current follow state: it picks the label and is sent back in the result; set in onCreate
     * before bindViews reads it.
     */
    private Boolean followed;
    private TextView followText;

    private void bindViews() {
        reportLayout = (LinearLayout) findViewById(R.id.layout_report);
        blockLayout = (LinearLayout) findViewById(R.id.layout_block);
        unfollowLayout = (LinearLayout) findViewById(R.id.layout_unfollow);

        followText = (TextView) findViewById(R.id.followTV);
        // Already followed shows the unfollow text; otherwise it shows the follow text.
        followText.setText(followed?R.string.unFlollow:R.string.follow);

        reportLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        unfollowLayout.setOnClickListener(this);
    }

    /**
     * Only touches not handled by a child view reach this method, so tapping there dismisses the
     * popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_person_pop);

        Intent intent = getIntent();
        ssId = intent.getLongExtra("ssId",0);
        followed = intent.getBooleanExtra("isFollowed",false);
        context = this;
        bindViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_report:
                Intent intent = new Intent(context, RaFeedbackNewActivity.class);
                intent.putExtra("userzonessid",ssId);
                startActivity(intent);
                finish();
                break;
            case R.id.layout_block:
                // The popup closes right after the request is sent, so the block result is never
                // awaited here.
                blockUser();
                finish();
                break;
            case R.id.layout_unfollow:
                // Neither branch calls finish here; the service callbacks close the popup after
                // setting the result.
                if(followed) {
                    unfollowUser();
                } else {
                    followUser();
                }
                break;
            default:
                break;
        }
    }

    private void blockUser() {
        // No request is sent when no id was passed.
        if(ssId == 0) return;
        SocialServiceImpl.getInstance().unblockUser(ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // Only a reply of 0 shows the success toast; null or any other value shows
                // nothing.
                if(data != null && data == 0) {
                    MyUtils.showToast(context, getString(R.string.tips_block_success));
                }

            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
    public void followUser() {
        SocialServiceImpl.getInstance().followUser(ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // A reply of 1 marks the user as followed; any other reply leaves followed
                // unchanged, and that value is still returned.
                if(data == 1) {
                    followed = true;
                    followText.setText(followed?R.string.unFlollow:R.string.follow);
                }
                Intent intent = new Intent();
                intent.putExtra("isFollowed",followed);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public void onError(Exception e) {
                // Closing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
            }
        });
    }
    public void unfollowUser() {
        SocialServiceImpl.getInstance().getUserStatus(ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // A reply of 1 clears the follow state; otherwise the previous state is returned
                // unchanged.
                if(data == 1) {
                    followed = false;
                    followText.setText(followed?R.string.unFlollow:R.string.follow);
                }
                Intent intent = new Intent();
                intent.putExtra("isFollowed",followed);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public void onError(Exception e) {
                finish();
            }
        });
    }
}
