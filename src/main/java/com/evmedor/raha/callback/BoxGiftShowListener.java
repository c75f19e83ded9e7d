package com.evmedor.raha.callback;

import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftDomain;

/**
 * Told by the gift animation when a box gift has been opened: its reward, the message that
 * announces it, and a gift that is shown as a normal gift between two seats.
 */
public interface BoxGiftShowListener {

    /** The box gave a reward. */
    void onGiftReceived(GiftDomain giftDomain);

    /** The box animation ended; the message announcing it. */
    void onRoomMessage(ChatRoomMsgDomain roomMsgDomain);

    /** A gift of the box (its picture url) goes from the sender's seat to the receiver's. */
    void onChatMessage(String url, int senderPos, int receiverPos);
}
