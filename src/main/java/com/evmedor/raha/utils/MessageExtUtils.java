package com.evmedor.raha.utils;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.UserDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote extension every outgoing message starts from: the sender's details, under the key
 * names and number types (int) the receivers read.
 */
public class MessageExtUtils {

    public static Map<String, Object> getBaseExtension() {
        UserDomain user = Sheng.getInstance().getCurrentUser();
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", user.getNickname());
        map.put("ssId", (int) user.getSsId());
        map.put("userPrifileUrl", user.getProfilePath());
        map.put("vip", (int) user.getVip());
        map.put("vipIcoUrl", user.getVipIcoUrl());
        map.put("vipIcoUrl2", user.getVipIcoUrl2());
        map.put("vip_valid", (int) user.getVipIsValid());
        // the sender's chat bubble, as the chat lists read it (airBubblesPast 0: none)
        boolean noBubble = user.getAirBubblesPast() == null || user.getAirBubblesPast().isEmpty();
        map.put("airBubblesPast", noBubble ? 0 : Integer.parseInt(user.getAirBubblesPast()));
        map.put("airBubbleUrl", noBubble ? "" : user.getAirBubbleUrl());
        map.put("airBubblesColor", noBubble ? "" : user.getAirBubblesColor());
        return map;
    }
}
