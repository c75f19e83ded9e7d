/*
 * Declares the endpoints for moments and works and one asynchronous call per operation. Seven of
 * the URL constants carry a single %s placeholder that must be filled before use; the rest are
 * complete paths. Lists are fetched page by page through an offset and a count, and every result
 * is handed to a ResultCallback rather than returned.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.domain.GiftRecordDomain;
import com.evmedor.raha.domain.PraiseListDomain;
import com.evmedor.raha.domain.SSGraphicCommentModel;
import java.util.List;

/**
 * Moments (works): lists, topics, praises, comments, gift records and work flags.
 * The paths with one %s take the loginKey.
 */
public interface DynamicService {

    /**
     * The paths with %s are this one, URL_CREATE_WORK, URL_TOPIC_DYNAMICS, URL_WORK_ITEMS, both
     * skill paths and URL_FEATURED_DYNAMICS. Using one of them without formatting leaves a literal
     * %s in the path.
     */
    String URL_WORK_HISTORY = ApiUrls.BASE_URL + "works/get/work/gift/history/%s/jform";
    String URL_DYNAMIC_LIST = ApiUrls.BASE_URL + "works/get/dynamic/list/jform";
    String URL_SET_WORK_FLAG = ApiUrls.BASE_URL + "works/set/work/flag/jform";
    String URL_GET_DYNAMIC = ApiUrls.BASE_URL + "works/get/dynamic/jform";
    String URL_CREATE_WORK = ApiUrls.BASE_URL + "works/create/work/%s/jform";
    String URL_HOT_LIST = ApiUrls.BASE_URL + "works/get/hot/list/jform";
    String URL_TOPIC_DYNAMICS = ApiUrls.BASE_URL + "works/get/topic/dynamics/%s/jform";
    String URL_PRAISE_LIST = ApiUrls.BASE_URL + "works/get/praise/list/jform";
    String URL_WORK_ITEMS = ApiUrls.BASE_URL + "works/get/work/gift/items/%s/jform";
    String URL_REMOVE_WORKS = ApiUrls.BASE_URL + "works/remove/works/jform";
    String URL_RECENT_DYNAMICS = ApiUrls.BASE_URL + "works/get/recent/dynamics/jform";
    String URL_REPLY_COMMENT = ApiUrls.BASE_URL + "works/reply/comment/jform";
    String URL_SKILL_OWN = ApiUrls.BASE_URL + "works/get/skill/own/%s/jform";
    String URL_SKILL_OTHER = ApiUrls.BASE_URL + "works/get/skill/other/%s/jform";
    String URL_LATEST_DYNAMICS = ApiUrls.BASE_URL + "works/get/latest/dynamics/jform";
    String URL_GRAPHIC_COMMENTS = ApiUrls.BASE_URL + "works/get/graphic/comments/jform";
    String URL_FEATURED_DYNAMICS = ApiUrls.BASE_URL + "works/get/featured/dynamics/%s/jform";

    /**
     * The two gift-record loaders take long offset and count, while the other list loaders take
     * int. For example, offset 20 with count 10 skips twenty entries and asks for the next ten.
     */
    void loadWorkHistory(long workId, long offset, long count, ResultCallback<List<GiftRecordDomain>> callback);
    void loadDynamicList(int offset, int count, ResultCallback<List<DynamicListDomain>> callback);
    /**
     * The callback here is a raw ResultCallback, so the compiler does not check the result type
     * and the receiver must cast whatever arrives. replyComment is the same.
     */
    void setWorkFlag(Long workId, String addFlag, ResultCallback callback);
    void getDynamic(long workId, ResultCallback<com.evmedor.raha.domain.DynamicListDomain> callback);
    /**
     * The work id is a String here but a long or Long elsewhere, and removeWorks takes its ids as
     * one String, so callers build those strings themselves.
     */
    void createWork(String workId, String addFlag, ResultCallback<Long> callback);
    void loadHotList(int offset, int count, ResultCallback<List<DynamicListDomain>> callback);
    void loadTopicDynamics(long topicId, int offset, int count, ResultCallback<List<DynamicListDomain>> callback);
    void loadPraiseList(Long workId, int offset, int count, ResultCallback<List<PraiseListDomain>> callback);
    void loadWorkItems(long workId, long offset, long count, ResultCallback<List<GiftRecordDomain>> callback);
    void removeWorks(String workIds, ResultCallback<Long> callback);
    void loadRecentDynamics(int offset, int count, ResultCallback<List<DynamicListDomain>> callback);
    void replyComment(Long workId, String commentId, String content, ResultCallback callback);
    void loadSkillDynamics(boolean isOwn, long belongSsId, int offset, int count, ResultCallback<List<DynamicListDomain>> callback);
    void loadLatestDynamics(int offset, int count, ResultCallback<List<DynamicListDomain>> callback);
    void loadGraphicComments(Long workId, int offset, int count, ResultCallback<List<SSGraphicCommentModel>> callback);
    void loadFeaturedDynamics(int offset, int count, ResultCallback<List<DynamicListDomain>> callback);
}
