/*
 * Redraws the mic button of a RaSingleKRoomActivity on the UI thread, choosing a closed or open
 * icon from the owning callback's micClosed flag.
 */
package com.evmedor.raha.activity.room;

import com.evmedor.raha.R;

class MicStateRunnable implements Runnable
{
    final MicStateCallback owner;

    MicStateRunnable(MicStateCallback callback)
    {
        this.owner = callback;
    }

    @Override
    public void run()
    {
        MicStateCallback callback = this.owner;
        if (callback.micClosed)
        {
            RaSingleKRoomActivity activity = callback.activity;
            int themeType = activity.roomThemeType;
            int drawableId = R.drawable.img_room_mic_close;
            // Theme 0 keeps the plain room icons; any nonzero roomThemeType, such as 2, switches
            // to the gkroom variants. The same rule applies in the open branch below.
            if (themeType != 0)
            {
                drawableId = R.drawable.img_gkroom_mic_close_new;
            }
            activity.micButton.setBackgroundResource(drawableId);
        } else
        {
            RaSingleKRoomActivity activity = callback.activity;
            int themeType = activity.roomThemeType;
            int drawableId = R.drawable.img_room_mic_open;
            if (themeType != 0)
            {
                drawableId = R.drawable.img_gkroom_mic_new;
            }
            activity.micButton.setBackgroundResource(drawableId);
        }
    }
}
