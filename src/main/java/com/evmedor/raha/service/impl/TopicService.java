/*
 * Sends the app's topic, tag, publishing and topic-room requests as form posts, and hands each
 * reply to its callback parsed as that callback's type. Every public method goes through post,
 * which puts the current user's login key in front of its own name/value pairs. The room and
 * publishing methods first pass through topicRoom or publish, which fix the field names, so the
 * paired methods differ only in the URL they hit. The URL constants are not declared here and come
 * in through ITopicService. The class keeps no state besides its instance, and it returns results
 * only through the callbacks.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.DynamicTopicDomain;
import com.evmedor.raha.domain.GraphicWorkDomain;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.ITopicService;

import java.util.List;

/**
 * Posts the topic requests. Each sends the login key first, then the given values as form fields
 * in the listed order, with the "checkSum" header over the same values in the same order.
 */
public class TopicService implements ITopicService {

    /**
     * Created lazily by getInstance; the constructor is private, so that method is the only way to
     * get an instance.
     */
    private static TopicService instance;

    private TopicService() {
    }

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static TopicService getInstance() {
        if (instance == null) {
            synchronized (TopicService.class) {
                instance = new TopicService();
            }
        }
        return instance;
    }

    private String getLoginKey() {
        // Read anew for each request, so a request carries the key of whoever is logged in when it
        // is built, not when the service was created.
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /** A form post of loginKey plus the name/value pairs, signed in the same order. */
    private PostRequest post(String url, Object... namesAndValues) {
        // Two extra slots go in front for the key. For example, post(url, "type", 5) builds
        // {"loginKey", key, "type", 5}, four entries; post(url) alone builds just the two key
        // entries.
        Object[] all = new Object[namesAndValues.length + 2];
        all[0] = "loginKey";
        all[1] = getLoginKey();
        // Copies the caller's pairs after the key, keeping their order, since the checksum is
        // taken over the values in the order they are sent.
        System.arraycopy(namesAndValues, 0, all, 2, namesAndValues.length);
        return ServiceCall.post(url, all);
    }

    private void topicRoom(String url, Object crId, Object title, Object customBackground, Object bgId, Object tagId,
                           Object tagUrlId, Object customUrl, Object ext, ResultCallback<Integer> callback) {
        // Fixes the field names shared by save, create and update, so the three methods differ
        // only in URL; the values are sent as given, without any checks.
        post(url, "crId", crId, "topicRoomTitle", title, "topicCustomBackground", customBackground, "topicBgId", bgId,
                "topicTagId", tagId, "topicTagUrlId", tagUrlId, "topicCustomUrl", customUrl, "ext", ext)
                .execute(new ServiceCall.Reply<Integer>(callback) {
                });
    }

    @Override
    public void saveTopic(Object crId, Object title, Object customBackground, Object bgId, Object tagId, Object tagUrlId, Object customUrl, Object ext, ResultCallback<Integer> callback) {
        topicRoom(SAVE_TOPIC_URL, crId, title, customBackground, bgId, tagId, tagUrlId, customUrl, ext, callback);
    }

    @Override
    public void createTopicRoom(Object crId, Object title, Object customBackground, Object bgId, Object tagId, Object tagUrlId, Object customUrl, Object ext, ResultCallback<Integer> callback) {
        topicRoom(CREATE_TOPIC_ROOM_URL, crId, title, customBackground, bgId, tagId, tagUrlId, customUrl, ext, callback);
    }

    @Override
    public void updateTopicRoom(Object crId, Object title, Object customBackground, Object bgId, Object tagId, Object tagUrlId, Object customUrl, Object ext, ResultCallback<Integer> callback) {
        topicRoom(UPDATE_TOPIC_ROOM_URL, crId, title, customBackground, bgId, tagId, tagUrlId, customUrl, ext, callback);
    }

    @Override
    public void getTopicsAndBgs(long type, ResultCallback<TopicsAndTopicBgsBean> callback) {
        post(TOPICS_AND_BGS_URL, "type", type).execute(new ServiceCall.Reply<TopicsAndTopicBgsBean>(callback) {
        });
    }

    @Override
    public void getTopicTags(ResultCallback<List<SSChatRoomTagModelDomain>> callback) {
        post(TOPIC_TAGS_URL).execute(new ServiceCall.Reply<List<SSChatRoomTagModelDomain>>(callback) {
        });
    }

    @Override
    public void getChatRoomTags(ResultCallback<List<SSChatRoomTagModelDomain>> callback) {
        // The language field is read from Sheng's mode at send time, so changing the mode affects
        // later requests only.
        post(CHAT_ROOM_TAGS_URL, "language", Sheng.getInstance().getMode())
                .execute(new ServiceCall.Reply<List<SSChatRoomTagModelDomain>>(callback) {
                });
    }

    private void publish(String url, Object content, Object photoUrls, Object videoUrl, Object videoDuration, Object mediaId,
                         Object location, Object uids, Object visibility, Object topicIds, Object topic, ResultCallback<Long> callback) {
        // The parameter names differ from the field names: content goes as workDes, photoUrls as
        // workUrl and videoUrl as workVideo.
        post(url, "workDes", content, "workUrl", photoUrls, "workVideo", videoUrl, "videoDuration", videoDuration,
                "mediaId", mediaId, "location", location, "uids", uids, "visibility", visibility, "topicIds", topicIds,
                "topic", topic).execute(new ServiceCall.Reply<Long>(callback) {
        });
    }

    @Override
    public void publishDynamic(Object content, Object photoUrls, Object videoUrl, Object videoDuration, Object mediaId, Object location, Object uids, Object visibility, Object topicIds, Object topic, ResultCallback<Long> callback) {
        publish(PUBLISH_DYNAMIC_URL, content, photoUrls, videoUrl, videoDuration, mediaId, location, uids, visibility, topicIds, topic, callback);
    }

    @Override
    public void publishVideo(Object content, Object photoUrls, Object videoUrl, Object videoDuration, Object mediaId, Object location, Object uids, Object visibility, Object topicIds, Object topic, ResultCallback<Long> callback) {
        publish(PUBLISH_VIDEO_URL, content, photoUrls, videoUrl, videoDuration, mediaId, location, uids, visibility, topicIds, topic, callback);
    }

    @Override
    public void fetchTopicList(ResultCallback<List<DynamicTopicDomain>> callback) {
        post(DYNAMIC_TOPIC_LIST_URL).execute(new ServiceCall.Reply<List<DynamicTopicDomain>>(callback) {
        });
    }

    @Override
    public void getTopicList(ResultCallback<List<DynamicTopicDomain>> callback) {
        post(HOT_TOPIC_LIST_URL).execute(new ServiceCall.Reply<List<DynamicTopicDomain>>(callback) {
        });
    }

    @Override
    public void searchTopic(String name, ResultCallback<DynamicTopicDomain> callback) {
        post(SEARCH_TOPIC_URL, "name", name).execute(new ServiceCall.Reply<DynamicTopicDomain>(callback) {
        });
    }

    @Override
    public void getTopicWorks(ResultCallback<List<GraphicWorkDomain>> callback) {
        post(TOPIC_WORKS_URL).execute(new ServiceCall.Reply<List<GraphicWorkDomain>>(callback) {
        });
    }

    @Override
    public void getTopicRooms(long tagId, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // Pages through the rooms of one tag: offset is where the page starts and count is how
        // many rooms to return, with the tag sent as roomTagId.
        post(TOPIC_ROOMS_URL, "roomTagId", tagId, "offset", offset, "count", count)
                .execute(new ServiceCall.Reply<List<ChatRoomInfoDomain>>(callback) {
                });
    }

    @Override
    public void fastMatch(ResultCallback<ChatRoomInfoDomain> callback) {
        post(FAST_MATCH_URL).execute(new ServiceCall.Reply<ChatRoomInfoDomain>(callback) {
        });
    }

    @Override
    public void getTopicNum(ResultCallback<Object> callback) {
        post(TOPIC_NUM_URL).execute(new ServiceCall.Reply<Object>(callback) {
        });
    }
}
