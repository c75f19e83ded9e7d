/*
 * Declares the asynchronous calls behind room recommendations: paged and type-filtered chat room
 * lists, dialog entries, a recommend count, the hot honor list and a room's hot result. Every
 * method returns void and delivers its value through a ResultCallback. The three Serializable
 * beans defined here are the payload types for dialogs, honors and the hot result.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;

import java.io.Serializable;
import java.util.List;

public interface IRecommendService {

    /**
     * offset and count page the room list; getChatRoomListByType takes the same pair after a type
     * filter.
     */
    void getChatRoomList(int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getDialogs(ResultCallback<List<DialogsBean>> callback);

    /**
     * type is an int here, while getHotResult takes a long crId.
     */
    void getRecommendCount(int type, ResultCallback<Long> callback);

    void getHotHonorList(ResultCallback<List<HotHonorBean>> callback);

    void getHotResult(long crId, ResultCallback<HotResult> callback);

    void getChatRoomListByType(int type, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback);


    /**
     * data is an untyped Object, so a caller has to cast it itself; propType is a primitive int
     * and reads 0 when unset.
     */
    class DialogsBean implements Serializable {
        private Object data;
        private int propType;

        public Object getData() {
            return data;
        }

        public int getPropType() {
            return propType;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setPropType(int propType) {
            this.propType = propType;
        }

    }

    /**
     * ssId and type are primitives and read 0 when unset, while the three strings stay null.
     */
    class HotHonorBean implements Serializable {
        private String desc;
        private String nickname;
        private String profilePath;
        private long ssId;
        private int type;

        public String getDesc() {
            return desc;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public long getSsId() {
            return ssId;
        }

        public int getType() {
            return type;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public void setSsId(long ssId) {
            this.ssId = ssId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    class HotResult implements Serializable {
        private int code;
        /**
         * hours is set to 0 explicitly and code defaults to 0 as an int field, so a result
         * carrying neither reads as code 0 and zero hours.
         */
        private int hours = 0;

        public int getCode() {
            return code;
        }

        public int getHours() {
            return hours;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }
    }

}
