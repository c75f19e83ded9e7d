/*
 * Declares the topic-room and moment-topic calls as URL constants and callback methods, with the
 * bean that holds the preset room covers and backgrounds. Some constants are built on BASE_URL and
 * others are aliases of existing ApiUrls paths. Every result arrives later through a
 * ResultCallback.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.DynamicTopicDomain;
import com.evmedor.raha.domain.GraphicWorkDomain;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;

import java.io.Serializable;
import java.util.List;

/**
 * Topic rooms (their cover tags and backgrounds) and moment topics.
 */
public interface ITopicService {

    String SAVE_TOPIC_URL = ApiUrls.BASE_URL + "topic/save/topic/room/jform";
    String CREATE_TOPIC_ROOM_URL = ApiUrls.BASE_URL + "topic/create/topic/room/jform";
    String UPDATE_TOPIC_ROOM_URL = ApiUrls.BASE_URL + "topic/update/topic/room/jform";
    String TOPICS_AND_BGS_URL = ApiUrls.BASE_URL + "topic/get/topic/tag/and/bg/jform";
    /**
     * An alias of ApiUrls.GET_ALL_ROOM_TAG_URL2, so changing that constant changes this path too.
     */
    String TOPIC_TAGS_URL = ApiUrls.GET_ALL_ROOM_TAG_URL2;
    String CHAT_ROOM_TAGS_URL = ApiUrls.BASE_URL + "topic/get/chat/room/tags/jform";
    /**
     * The dynamic and video publishes reuse ApiUrls.INSERT_PHOTO and INSERT_PHOTO_WORK rather than
     * topic paths.
     */
    String PUBLISH_DYNAMIC_URL = ApiUrls.INSERT_PHOTO;
    String PUBLISH_VIDEO_URL = ApiUrls.INSERT_PHOTO_WORK;
    String DYNAMIC_TOPIC_LIST_URL = ApiUrls.BASE_URL + "topic/get/dynamic/topic/list/jform";
    String HOT_TOPIC_LIST_URL = ApiUrls.BASE_URL + "topic/get/hot/topic/list/jform";
    String SEARCH_TOPIC_URL = ApiUrls.BASE_URL + "topic/search/topic/jform";
    String TOPIC_WORKS_URL = ApiUrls.BASE_URL + "topic/get/topic/works/jform";
    String TOPIC_ROOMS_URL = ApiUrls.BASE_URL + "topic/get/topic/rooms/jform";
    String FAST_MATCH_URL = ApiUrls.BASE_URL + "topic/fast/match/jform";
    String TOPIC_NUM_URL = ApiUrls.BASE_URL + "topic/get/topic/num/jform";

    /**
     * Every argument is Object, so swapping two of them still compiles; createTopicRoom and
     * updateTopicRoom repeat the same eight-argument list in the same order.
     */
    void saveTopic(Object crId, Object title, Object customBackground, Object bgId, Object tagId, Object tagUrlId, Object customUrl, Object ext, ResultCallback<Integer> callback);

    void createTopicRoom(Object crId, Object title, Object customBackground, Object bgId, Object tagId, Object tagUrlId, Object customUrl, Object ext, ResultCallback<Integer> callback);

    void updateTopicRoom(Object crId, Object title, Object customBackground, Object bgId, Object tagId, Object tagUrlId, Object customUrl, Object ext, ResultCallback<Integer> callback);

    /**
     * Takes a long type and delivers both preset lists, covers and backgrounds, in one bean.
     */
    void getTopicsAndBgs(long type, ResultCallback<TopicsAndTopicBgsBean> callback);

    void getTopicTags(ResultCallback<List<SSChatRoomTagModelDomain>> callback);

    void getChatRoomTags(ResultCallback<List<SSChatRoomTagModelDomain>> callback);

    /**
     * The ten arguments are all Object as well, and the result is a Long, unlike the Integer of
     * the room calls.
     */
    void publishDynamic(Object content, Object photoUrls, Object videoUrl, Object videoDuration, Object mediaId, Object location, Object uids, Object visibility, Object topicIds, Object topic, ResultCallback<Long> callback);

    void publishVideo(Object content, Object photoUrls, Object videoUrl, Object videoDuration, Object mediaId, Object location, Object uids, Object visibility, Object topicIds, Object topic, ResultCallback<Long> callback);

    void fetchTopicList(ResultCallback<List<DynamicTopicDomain>> callback);

    void getTopicList(ResultCallback<List<DynamicTopicDomain>> callback);

    /**
     * Delivers a single DynamicTopicDomain for the given name, not a list.
     */
    void searchTopic(String name, ResultCallback<DynamicTopicDomain> callback);

    void getTopicWorks(ResultCallback<List<GraphicWorkDomain>> callback);

    /**
     * Pages the rooms of one tag by offset and count.
     */
    void getTopicRooms(long tagId, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback);

    void fastMatch(ResultCallback<ChatRoomInfoDomain> callback);

    /**
     * Delivers an untyped Object, so a caller has to cast what it receives.
     */
    void getTopicNum(ResultCallback<Object> callback);

    /** The preset covers (tag) and backgrounds (bg) of topic rooms. */
    class TopicsAndTopicBgsBean implements Serializable {
        /**
         * Both lists hold the same Bean type, and a newly built instance holds null for each until
         * it is set.
         */
        private List<Bean> tag;
        private List<Bean> bg;

        public List<Bean> getTag() {
            return tag;
        }

        public void setTag(List<Bean> tag) {
            this.tag = tag;
        }

        public List<Bean> getBg() {
            return bg;
        }

        public void setBg(List<Bean> bg) {
            this.bg = bg;
        }

        /** One preset: its id, image and description. */
        public static class Bean implements Serializable {
            /**
             * A long id that reads 0 until it is set.
             */
            private long urlId;
            private String url;
            private String des;

            public long getUrlId() {
                return urlId;
            }

            public void setUrlId(long urlId) {
                this.urlId = urlId;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }
        }
    }
}
