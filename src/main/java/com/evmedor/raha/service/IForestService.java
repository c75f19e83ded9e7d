/*
 * Declares the endpoints of the forest hunt, the slot game and the diamond storm, the asynchronous
 * calls that use them, and the nested serializable types that several of those calls deliver.
 * Every URL is a complete path under ApiUrls.BASE_URL with no placeholder. Each call hands its
 * result to a ResultCallback. The nested types are plain holders with no logic: most are filled
 * through setters, and two use public fields.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ForestHuntingDomain;
import com.evmedor.raha.domain.SlotGameConfigBean;
import com.evmedor.raha.domain.SlotResultBean;
import com.evmedor.raha.domain.StormAwardModel;
import java.util.List;

/**
 * The forest hunt / slot game and the diamond storm.
 */
public interface IForestService {

    /**
     * There are twenty-one constants, all public static final as interface fields, so each string
     * is built once when the interface is initialised.
     */
    String URL_ASSISTANT_FUND = ApiUrls.BASE_URL + "forest/assistant/fund/jform";
    String URL_AWARD_MODELS = ApiUrls.BASE_URL + "forest/award/models/jform";
    String URL_BET_OUTCOME = ApiUrls.BASE_URL + "forest/bet/outcome/jform";
    String URL_BET_USER_INFO = ApiUrls.BASE_URL + "forest/bet/user/info/jform";
    String URL_CLAIM_STORM_AWARD = ApiUrls.BASE_URL + "forest/claim/storm/award/jform";
    String URL_COIN_CONFIGS = ApiUrls.BASE_URL + "forest/coin/configs/jform";
    String URL_CR_ID_NUMBER = ApiUrls.BASE_URL + "forest/cr/id/number/jform";
    String URL_CR_ID_VALUE = ApiUrls.BASE_URL + "forest/cr/id/value/jform";
    String URL_FLAG = ApiUrls.BASE_URL + "forest/flag/jform";
    String URL_FOREST_HUNTING_DOMAINS = ApiUrls.BASE_URL + "forest/forest/hunting/domains/jform";
    String URL_FOREST_HUNTING_RESULT = ApiUrls.BASE_URL + "forest/forest/hunting/result/jform";
    String URL_GAME_INFO = ApiUrls.BASE_URL + "forest/game/info/jform";
    String URL_GAME_STATE = ApiUrls.BASE_URL + "forest/game/state/jform";
    String URL_HUNTING_RESULT_EXHIBITION = ApiUrls.BASE_URL + "forest/hunting/result/exhibition/jform";
    String URL_LATEST_STORM_AWARD = ApiUrls.BASE_URL + "forest/latest/storm/award/jform";
    String URL_RANK_LIST = ApiUrls.BASE_URL + "forest/rank/list/jform";
    String URL_RANK_PAGE = ApiUrls.BASE_URL + "forest/rank/page/jform";
    String URL_RECORDS = ApiUrls.BASE_URL + "forest/records/jform";
    String URL_SLOT_GAME_CONFIG = ApiUrls.BASE_URL + "forest/slot/game/config/jform";
    String URL_SLOT_RESULT = ApiUrls.BASE_URL + "forest/slot/result/jform";
    String URL_STRING_PAGE = ApiUrls.BASE_URL + "forest/string/page/jform";

    /**
     * claimStormAward and getLatestStormAward both deliver a StormAwardModel, while getAwardModels
     * delivers a list of its nested AwardModel type.
     */
    void claimStormAward(int type, long crId, ResultCallback<StormAwardModel> callback);
    /**
     * getCrIdNumber takes the room id as a String and claimStormAward takes it as a long.
     * getCrIdValue and getCrIdNumber both deliver a Long.
     */
    void getCrIdValue(String gameId, ResultCallback<Long> callback);
    void getAwardModels(ResultCallback<List<StormAwardModel.AwardModel>> callback);
    void getRankList(int offset, int count, ResultCallback<List<RankBean>> callback);
    /**
     * Delivers the nested GameSate type declared below.
     */
    void getGameState(ResultCallback<GameSate> callback);
    void getCoinConfigs(ResultCallback<List<CoinConfig>> callback);
    /**
     * getStringPage pages with long offset and count, while getRankList, getRankPage and
     * getRecords use int.
     */
    void getStringPage(long offset, long count, ResultCallback<List<String>> callback);
    void getCrIdNumber(String crId, ResultCallback<Long> callback);
    void getGameInfo(ResultCallback<GameInfo> callback);
    /**
     * The outcome arrives as an Integer code, whose values this interface does not define.
     */
    void getBetOutcome(long aniamlId, long bettingId, ResultCallback<Integer> callback);
    void getSlotResult(ResultCallback<SlotResultBean> callback);
    void getHuntingResultExhibition(ResultCallback<List<HuntingResultExhibitionModel>> callback);
    /**
     * getRecords and getHuntingResultExhibition both list past rounds but deliver different nested
     * types: RecordBean holds an icon and a result string, and HuntingResultExhibitionModel holds
     * a round with its bets.
     */
    void getRecords(int offset, int count, ResultCallback<List<RecordBean>> callback);
    void getForestHuntingResult(ResultCallback<ForestHuntingResultModel> callback);
    void getLatestStormAward(ResultCallback<StormAwardModel> callback);
    void getBetUserInfo(ResultCallback<BetUserInfo> callback);
    void getSlotGameConfig(ResultCallback<SlotGameConfigBean> callback);
    void getFlag(ResultCallback<Boolean> callback);
    void getRankPage(int offset, int count, ResultCallback<List<RankBean>> callback);
    void getForestAssistantFund(ResultCallback<ForestHuntingAssistantFund> callback);
    void getForestHuntingDomains(ResultCallback<List<ForestHuntingDomain>> callback);

    /** The current slot round as the player sees it: the prizes bet on, the bet coin, the pool and today's profit. */
    class GameInfo implements java.io.Serializable {
        /**
         * animalIds stays null until setAnimalIds is called, so readers must allow for null as
         * well as an empty list.
         */
        private List<Long> animalIds;
        private long bettingCoin;
        /**
         * The coin amounts are long, so a pool of 3000000000 fits even though it exceeds the int
         * maximum of 2147483647.
         */
        private long pool;
        private long profit;

        public List<Long> getAnimalIds() {
            return animalIds;
        }

        public void setAnimalIds(List<Long> animalIds) {
            this.animalIds = animalIds;
        }

        public long getBettingCoin() {
            return bettingCoin;
        }

        public void setBettingCoin(long bettingCoin) {
            this.bettingCoin = bettingCoin;
        }

        public long getPool() {
            return pool;
        }

        public void setPool(long pool) {
            this.pool = pool;
        }

        public long getProfit() {
            return profit;
        }

        public void setProfit(long profit) {
            this.profit = profit;
        }
    }

    /** A player in the slot ranking. */
    class RankBean implements java.io.Serializable {
        private long ssId;
        private String nickname;
        private String profilePath;
        /**
         * This holder has no rank field and defines no ordering, so the order of the delivered
         * list is the only ranking information.
         */
        private long totalResult;

        public long getSsId() {
            return ssId;
        }

        public void setSsId(long ssId) {
            this.ssId = ssId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public long getTotalResult() {
            return totalResult;
        }

        public void setTotalResult(long totalResult) {
            this.totalResult = totalResult;
        }
    }

    /** The round state and the time left in it. */
    class GameSate implements java.io.Serializable {
        /**
         * status is an int code, and this type defines no named values for it.
         */
        private int status;
        private long endTime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /** A bet coin choice. */
    class CoinConfig implements java.io.Serializable {
        /**
         * The fields start at 0 or null until their setters are called, as in the other
         * setter-based holders of this interface.
         */
        private long id;
        private long coin;
        private String icon;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getCoin() {
            return coin;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /** The player's result of the last round: acState 1 with complementDiamonds > 0 means a top-up was paid. */
    class ForestHuntingResultModel implements java.io.Serializable {
        /**
         * acState is an int code and the two diamond amounts are long. ForestHuntingAssistantFund
         * has the same three fields with the same types, but the two types are unrelated, so one
         * cannot be passed where the other is expected.
         */
        private int acState;
        private long complementDiamonds;
        private long diamonds;

        public int getAcState() {
            return acState;
        }

        public void setAcState(int acState) {
            this.acState = acState;
        }

        public long getComplementDiamonds() {
            return complementDiamonds;
        }

        public void setComplementDiamonds(long complementDiamonds) {
            this.complementDiamonds = complementDiamonds;
        }

        public long getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(long diamonds) {
            this.diamonds = diamonds;
        }
    }

    /** The assistant fund state of the player. */
    class ForestHuntingAssistantFund implements java.io.Serializable {
        /**
         * These fields match ForestHuntingResultModel, so converting between the two types means
         * copying them field by field.
         */
        private int acState;
        private long complementDiamonds;
        private long diamonds;

        public int getAcState() {
            return acState;
        }

        public void setAcState(int acState) {
            this.acState = acState;
        }

        public long getComplementDiamonds() {
            return complementDiamonds;
        }

        public void setComplementDiamonds(long complementDiamonds) {
            this.complementDiamonds = complementDiamonds;
        }

        public long getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(long diamonds) {
            this.diamonds = diamonds;
        }
    }

    /** A past round with the player's bets. */
    class HuntingResultExhibitionModel implements java.io.Serializable {
        /**
         * These are public fields with no accessors, unlike most holders here, so they are read
         * and written directly. betList is null until assigned.
         */
        public long roundId;
        public long addDate;
        public String configIconV2;
        public List<HuntingBettingModel> betList;
    }

    /** One bet of a past round. */
    class HuntingBettingModel implements java.io.Serializable {
        /**
         * One entry of betList; bettingCoin is a long, like GameInfo.bettingCoin.
         */
        public String iconV2;
        public long bettingCoin;
    }

    /** A past round's result. */
    class RecordBean implements java.io.Serializable {
        private String icon;
        /**
         * result is kept as a String rather than a number, so any parsing is left to the reader.
         */
        private String result;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /** The betting player's info, passed on as it comes. */
    class BetUserInfo implements java.io.Serializable {
        /**
         * ssId and bettingCoin are both long, the same types the matching fields have in RankBean
         * and GameInfo.
         */
        private long ssId;
        private long bettingCoin;

        public long getSsId() {
            return ssId;
        }

        public void setSsId(long ssId) {
            this.ssId = ssId;
        }

        public long getBettingCoin() {
            return bettingCoin;
        }

        public void setBettingCoin(long bettingCoin) {
            this.bettingCoin = bettingCoin;
        }
    }
}
