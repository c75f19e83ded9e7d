/*
 * Declares the noble calls as three fixed URLs on ApiUrls.BASE_URL and callback methods; the list
 * arrives typed, but the user's info comes only as Object.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.NobleInfoBean;
import java.util.List;

/**
 * Noble (VIP rank) list, the user's noble info and a noble configuration.
 */
public interface NobleService {

    String nobleListUrl = ApiUrls.BASE_URL + "noble/get/noble/list/jform";
    String nobleInfoUrl = ApiUrls.BASE_URL + "noble/get/noble/info/jform";
    String nobleConfigUrl = ApiUrls.BASE_URL + "noble/get/noble/config/jform";

    void getNobleList(ResultCallback<List<NobleInfoBean>> callback);
    void getNobleInfo(ResultCallback<Object> callback);
    /**
     * Takes the long id of a configuration and reports an Integer.
     */
    void getNobleConfig(long configId, ResultCallback<Integer> callback);
}
