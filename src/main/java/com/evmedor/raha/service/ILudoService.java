/*
 * Declares the addresses and asynchronous operations of the flight chess game. Every URL constant
 * is the base address plus a fixed path, and each is evaluated once when the interface is
 * initialized. Each operation returns nothing and hands its outcome to a ResultCallback.
 * configListUrl and endRoundUrl come from private static helpers rather than direct concatenation.
 * The two nested Serializable beans are the payload types that getConfigList and getGameRank
 * deliver.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.LudoGameInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface ILudoService {

    /**
     * Declared first because the fields below, including the helper calls, read it during
     * interface initialization, which runs in textual order.
     */
    String baseUrl = ApiUrls.BASE_URL;

    String configListUrl = buildConfigListUrl();

    // 开关接口地址仅拼接，实际使用配置列表接口
    private static String buildConfigListUrl() {
        String switchUrl = baseUrl + "flight/chess/switch/jform";
        return baseUrl + "flight/chess/config/list/jform";
    }

    /**
     * Game lifecycle endpoints follow, from creating and joining a game through dice rolls and
     * moves to quitting. Each is a plain string concatenation with no parameters embedded in the
     * path.
     */
    String createGameUrl = baseUrl + "flight/chess/create/game/jform";
    String gameInfoUrl = baseUrl + "flight/chess/game/info/jform";
    String joinGameUrl = baseUrl + "flight/chess/join/game/jform";
    String startGameUrl = baseUrl + "flight/chess/start/game/jform";
    String rollDiceUrl = baseUrl + "flight/chess/roll/the/dice/jform";
    String moveChessUrl = baseUrl + "flight/chess/move/the/chess/jform";
    String autoMoveChessUrl = baseUrl + "flight/chess/move/the/chess/auto/jform";
    String roomGameInfoVersionUrl = baseUrl + "flight/chess/room/game/info/version/jform";
    String noticeQuitUrl = baseUrl + "flight/chess/notice/who/quit/jform";
    String connectAgainUrl = baseUrl + "flight/chess/connect/again/jform";
    String quitGameUrl = baseUrl + "flight/chess/quit/game/jform";

    String endRoundUrl = buildEndRoundUrl();

    // 正常接口仅拼接，实际使用下线接口
    private static String buildEndRoundUrl() {
        String normalEndRoundUrl = baseUrl + "flight/chess/end/the/round/jform";
        return baseUrl + "flight/chess/end/the/round/offline/jform";
    }

    String gameRankUrl = baseUrl + "flight/chess/game/rank/jform";
    String reconnectUrl = baseUrl + "flight/chess/reconnect/jform";
    String sessionGameUrl = baseUrl + "flight/chess/session/game/jform";
    String roomGameInfoUrl = baseUrl + "flight/chess/room/game/info/jform";

    /**
     * Holder for the game configuration. Every list starts as an empty ArrayList, so the getters
     * return a non-null list until a setter replaces it, possibly with null.
     */
    class LudoConfigListBean implements Serializable {
        private List<Integer> feeLists = new ArrayList<>();
        private List<Integer> trackFour = new ArrayList<>();
        private List<Integer> trackOne = new ArrayList<>();
        private List<Integer> trackThree = new ArrayList<>();
        private List<Integer> trackTwo = new ArrayList<>();

        public List<Integer> getFeeLists() {
            return feeLists;
        }

        public List<Integer> getTrackFour() {
            return trackFour;
        }

        public List<Integer> getTrackOne() {
            return trackOne;
        }

        public List<Integer> getTrackThree() {
            return trackThree;
        }

        public List<Integer> getTrackTwo() {
            return trackTwo;
        }

        /**
         * Each setter stores the caller's list itself, so later changes to that list show through
         * the matching getter.
         */
        public void setFeeLists(List<Integer> feeLists) {
            this.feeLists = feeLists;
        }

        public void setTrackFour(List<Integer> trackFour) {
            this.trackFour = trackFour;
        }

        public void setTrackOne(List<Integer> trackOne) {
            this.trackOne = trackOne;
        }

        public void setTrackThree(List<Integer> trackThree) {
            this.trackThree = trackThree;
        }

        public void setTrackTwo(List<Integer> trackTwo) {
            this.trackTwo = trackTwo;
        }
    }

    /**
     * One row of the game rank delivered through getGameRank: a player identified by ssId, with
     * display name, profile and coin reward.
     */
    class RankInfo implements Serializable {
        private String nickname;
        private String profile;
        /**
         * rewardCoin and ssId are primitive longs, so an unset value reads as 0 rather than null,
         * and rewards beyond int range still fit.
         */
        private long rewardCoin;
        private long ssId;

        public String getNickname() {
            return nickname;
        }

        public String getProfile() {
            return profile;
        }

        public long getRewardCoin() {
            return rewardCoin;
        }

        public long getSsId() {
            return ssId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setRewardCoin(long rewardCoin) {
            this.rewardCoin = rewardCoin;
        }

        public void setSsId(long ssId) {
            this.ssId = ssId;
        }
    }

    // 获取游戏配置列表
    void getConfigList(ResultCallback<LudoConfigListBean> callback);

    // 获取游戏信息
    void getGameInfo(long gameId, ResultCallback<LudoGameInfoBean> callback);

    // 加入游戏
    void joinGame(long gameId, long chessId, long moves, ResultCallback<Integer> callback);

    // 连接游戏
    void connectAgain(long gameId, ResultCallback<Integer> callback);

    // 游戏开始
    void startGame(long ssId, int type, long gameId, ResultCallback<Integer> callback);

    // 获取游戏房间信息
    void getRoomGameInfo(long crId, ResultCallback<Integer> callback);

    // 摇骰子
    void rollDice(long gameId, ResultCallback<Integer> callback);

    // 移动棋子
    void moveChess(long ssId, long gameId, ResultCallback<Integer> callback);

    // 自动移动棋子
    void autoMoveChess(long crId, long coin, long players, ResultCallback<Integer> callback);

    // 发现有人退出
    void noticeWhoQuit(long gameId, ResultCallback<Integer> callback);

    // 结束本游戏
    void endRound(long gameId, ResultCallback<Integer> callback);

    // 更改棋子模式
    void switchChess(long gameId, ResultCallback<Integer> callback);

    // 退出本游戏
    void quitGame(long gameId, ResultCallback<Integer> callback);

    // 获取游戏积分表
    void getGameRank(long gameId, ResultCallback<List<RankInfo>> callback);

}
