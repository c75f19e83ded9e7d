/*
 * Runs when a plain SVGA gift finishes. For a box entry whose reward url is set and whose count is
 * not empty or "0", it reports the gift to the box listener and queues the chat message with
 * GiftComboUtils, then clears the reward. After that it detaches itself from svgaView and wakes
 * GiftShowLoop. Box entries then post their room message, and id -1 posts a chat message through
 * the same listener.
 */
package com.evmedor.raha.utils;

import com.opensource.svgaplayer.SVGACallback;
import com.evmedor.raha.domain.GiftBoxDomain;

class SvgaDoneCallback implements SVGACallback {
    final SvgaParseListener parseListener;

    SvgaDoneCallback(SvgaParseListener svgaParseListener) {
        this.parseListener = svgaParseListener;
    }

    final public void onPause() {
    }

    final public void onFinished() {
        GiftBoxDomain boxDomain = parseListener.task.domain.getGiftBoxDomain();
        // The reward count is a string, so null, "" and "0" each mean no reward.
        if (boxDomain != null && boxDomain.getBoxRewardUrl() != null && boxDomain.getBoxRewardCount() != null && !boxDomain.getBoxRewardCount().equals("") && !boxDomain.getBoxRewardCount().equals("0")) {
            if ("box".equals(parseListener.task.domain.getGiftType())) {
                try {
                    parseListener.task.domain.getGiftBoxDomain().getBoxNormalGiftShowListener().onGiftReceived(parseListener.task.domain);
                    GiftComboUtils.Companion.getInstance().addGift(parseListener.task.domain.getGiftBoxDomain().getmChatRoomMsgDomain());
                    GiftComboUtils.Companion.getInstance().showNextGift();
                } catch (Exception e) { }
            }
            // Cleared for any entry that passed the check, so a later entry sharing this
            // GiftBoxDomain does not report it again.
            boxDomain.setBoxRewardUrl(null);
            boxDomain.setBoxRewardCount("0");
        }
        GiftAnimationManager.svgaView.setCallback(null);
        // The loop is released before the listener calls below, and exceptions from those calls,
        // such as a null GiftBoxDomain or listener, are caught and ignored.
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
        GiftBoxDomain boxDomain2 = parseListener.task.domain.getGiftBoxDomain();
        if ("box".equals(parseListener.task.domain.getGiftType())) {
            try {
                boxDomain2.getBoxNormalGiftShowListener().onRoomMessage(boxDomain2.getmChatRoomMsgDomain());
            } catch (Exception e) {
            }
        }
        // -1 is the id enqueueBoxGift assigns when the gift id is not in the map.
        if (-1 == parseListener.task.domain.getGiftId()) {
            try {
                boxDomain2.getBoxNormalGiftShowListener().onChatMessage(boxDomain2.getImgurl(), boxDomain2.getSenderPos(), boxDomain2.getReceiverPos());
            } catch (Exception e) {
            }

        } else if (80005 == parseListener.task.domain.getGiftId()) {
        } else if ("box".equals(parseListener.task.domain.getGiftType())) {
        }
    }

    final public void onRepeat() {
    }

    final public void onStep(int i, double v) {
    }
}
