/*
 * Declares the badge endpoints and one asynchronous call per badge query or save. Each URL
 * constant is a path under ApiUrls.BASE_URL with exactly one %s format placeholder, which must be
 * filled before the URL is used. Each call hands its result to a ResultCallback instead of
 * returning it. queryAllBadges alone takes no user id.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BadgeBean;
import java.util.List;

/**
 * Badges: queries by type, id, role, page or all, and saving the worn ones.
 * Every path takes the loginKey (one %s).
 */
public interface BadgeService {

    /**
     * Interface fields are implicitly public static final, so these strings are built once when
     * the interface is initialised and are shared by all implementations.
     */
    String typeUrl = ApiUrls.BASE_URL + "badge/get/badge/by/type/%s/jform";
    String saveUrl = ApiUrls.BASE_URL + "badge/save/badge/ids/%s/jform";
    String queryByIdUrl = ApiUrls.BASE_URL + "badge/get/badge/by/id/%s/jform";
    String roleUrl = ApiUrls.BASE_URL + "badge/get/badge/by/role/%s/jform";
    String pagedUrl = ApiUrls.BASE_URL + "badge/get/badge/paged/%s/jform";
    String allUrl = ApiUrls.BASE_URL + "badge/get/badge/all/%s/jform";

    void queryBadgesByType(long ssId, int badgeType, ResultCallback<List<BadgeBean>> callback);
    void saveBadgeIds(String badgeIds, ResultCallback<Integer> callback);
    void queryBadgeById(long ssId, long badgeId, ResultCallback<List<BadgeBean>> callback);
    void queryBadgesByRole(long ssId, ResultCallback<List<BadgeBean>> callback);
    void queryBadgesPaged(long ssId, ResultCallback<List<BadgeBean>> callback);
    void queryAllBadges(ResultCallback<List<BadgeBean>> callback);
}
