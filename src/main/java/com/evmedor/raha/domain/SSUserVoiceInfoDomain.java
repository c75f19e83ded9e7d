/*
 * Holds the result of one user's voice analysis: up to three consonant labels and two master tone
 * labels each with its share, a timbre evaluation text, a recommended voice, the audio clip's
 * address and length, a background image address and several scores. It is a flat bean with
 * getters and setters only; no field is derived from another inside the class.
 */
package com.evmedor.raha.domain;

public class SSUserVoiceInfoDomain extends CommonDomain{
    /**
     * The field is written ActiveValue with a capital A, so the setter's parameter activeValue
     * does not shadow it and assigns without this., while getActiveValue and setActiveValue still
     * expose it as the bean property activeValue.
     */
    private float ActiveValue;   //活跃度
    private String consonantOne;  //辅音1
    /**
     * Consonant shares are floats while the master tone shares are doubles, so comparing or
     * summing across the two groups widens float to double.
     */
    private float consonantOnePrecent;   //辅音1占比
    private String consonantThree;  //辅音3
    private float consonantThreePrecent;   //辅音3占比
    private String consonantTwo;  //辅音2
    private float consonantTwoPrecent;   //辅音2占比
    /**
     * A bare long with no formatting getter, returned exactly as set.
     */
    private long date;
    private String heartUrl;    //背景图片地址
    /**
     * Named MarketValue with a capital M for the same reason as ActiveValue; its accessors still
     * map to the property marketValue.
     */
    private float MarketValue;   //市场价值
    /**
     * Each tone label and its share are separate fields set independently, so changing
     * masterToneOne neither clears nor rescales masterToneOnePrecent.
     */
    private String masterToneOne;  //主音调1
    private double masterToneOnePrecent;   //主音调1占比
    private String masterToneTwo;  //主音调2
    private double masterToneTwoPrecent;   //主音调2占比
    /**
     * Stored as given; nothing here ties it to the clip at musicUrl, so replacing the URL leaves
     * the old length in place.
     */
    private int musicTime;  //音频时长
    private String musicUrl;    //音频地址
    private String recommendVoice;    //推荐用户声线
    private float tachycardia;   //心动值
    private String timbreEvaluation;  //音色特点的评价

    public float getActiveValue() {
        return ActiveValue;
    }

    public String getConsonantOne() {
        return consonantOne;
    }

    public float getConsonantOnePrecent() {
        return consonantOnePrecent;
    }

    public String getConsonantThree() {
        return consonantThree;
    }

    public float getConsonantThreePrecent() {
        return consonantThreePrecent;
    }

    public String getConsonantTwo() {
        return consonantTwo;
    }

    public float getConsonantTwoPrecent() {
        return consonantTwoPrecent;
    }

    public long getDate() {
        return date;
    }

    public String getHeartUrl() {
        return heartUrl;
    }

    public float getMarketValue() {
        return MarketValue;
    }

    public String getMasterToneOne() {
        return masterToneOne;
    }

    public double getMasterToneOnePrecent() {
        return masterToneOnePrecent;
    }

    public String getMasterToneTwo() {
        return masterToneTwo;
    }

    public double getMasterToneTwoPrecent() {
        return masterToneTwoPrecent;
    }

    public int getMusicTime() {
        return musicTime;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getRecommendVoice() {
        return recommendVoice;
    }

    public float getTachycardia() {
        return tachycardia;
    }

    public String getTimbreEvaluation() {
        return timbreEvaluation;
    }

    public void setActiveValue(float activeValue) {
        ActiveValue = activeValue;
    }

    public void setConsonantOne(String consonantOne) {
        this.consonantOne = consonantOne;
    }

    public void setConsonantOnePrecent(float consonantOnePrecent) {
        this.consonantOnePrecent = consonantOnePrecent;
    }

    public void setConsonantThree(String consonantThree) {
        this.consonantThree = consonantThree;
    }

    public void setConsonantThreePrecent(float consonantThreePrecent) {
        this.consonantThreePrecent = consonantThreePrecent;
    }

    public void setConsonantTwo(String consonantTwo) {
        this.consonantTwo = consonantTwo;
    }

    public void setConsonantTwoPrecent(float consonantTwoPrecent) {
        this.consonantTwoPrecent = consonantTwoPrecent;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setHeartUrl(String heartUrl) {
        this.heartUrl = heartUrl;
    }

    public void setMarketValue(float marketValue) {
        MarketValue = marketValue;
    }

    public void setMasterToneOne(String masterToneOne) {
        this.masterToneOne = masterToneOne;
    }

    public void setMasterToneOnePrecent(double masterToneOnePrecent) {
        this.masterToneOnePrecent = masterToneOnePrecent;
    }

    public void setMasterToneTwo(String masterToneTwo) {
        this.masterToneTwo = masterToneTwo;
    }

    public void setMasterToneTwoPrecent(double masterToneTwoPrecent) {
        this.masterToneTwoPrecent = masterToneTwoPrecent;
    }

    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setRecommendVoice(String recommendVoice) {
        this.recommendVoice = recommendVoice;
    }

    public void setTachycardia(float tachycardia) {
        this.tachycardia = tachycardia;
    }

    public void setTimbreEvaluation(String timbreEvaluation) {
        this.timbreEvaluation = timbreEvaluation;
    }
}
