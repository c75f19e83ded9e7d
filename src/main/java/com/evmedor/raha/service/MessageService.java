package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;

/**
 * System messages and invites of the current user.
 */
public interface MessageService {

    String SYSTEM_MESSAGES_URL = ApiUrls.BASE_URL + "message/get/system/messages/jform";
    String INVITES_URL = ApiUrls.BASE_URL + "message/get/invites/%s/jform";
}
