/*
 * Carries one user's profile, account counters, VIP, noble, family, guard, decoration, chat and
 * room fields as a single mutable bean, with some values kept in both a primitive and a boxed or
 * V2 form. Callers either start from the no-argument constructor and fill fields through setters,
 * or use the long positional constructor and then set whatever it leaves out. Almost every method
 * is a direct getter or setter; getProfilePathPriority is the one read that chooses between two
 * fields. No setter checks its argument or takes a lock, so coded int flags accept any value as
 * given.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Serializable lets instances go through Java serialization, so the List implementations assigned
 * to the list fields must themselves be serializable or writing the object throws
 * NotSerializableException; Cloneable only permits Object.clone, which copies fields shallowly, so
 * a clone would share the same List objects.
 */
public class UserDomain implements Cloneable, Serializable{

	/*
	 * 区分用户性别:0表示为女生,1表示为男生,2保密类型
	 */
	public final static int SEX_WOMAN = 0;
	public final static int SEX_MAN = 1;
	public final static int SEX_SECRET = 2;

	/**
	 * Public codes for callers to compare against; note that the positive case is 0 and the
	 * negative case is 1.
	 */
	public final static int IS_MCHANG_USER = 0;
	public final static int NOT_MCHANG_USER = 1;

	/**
	 * Fixed stream version for serialization: keeping it unchanged lets older serialized forms
	 * still load after fields are added, while changing it makes ObjectInputStream reject them
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 4379372299030062529L;

	private long tid;

	private long ssId;
	// 用户名
	private String username;
	private long code;
	// 用户昵称
	private String nickname;
	// 用户性别
	private int sex;
	// 用户生日
	private long birthday;
	// 用户手机号码
	private String mobile;
	/**
	 * Kept apart from mobile and set independently; the long constructor takes both as separate
	 * arguments, and neither is derived from the other anywhere here.
	 */
	private String viewMobile;
	// 用户头像路径
	private String profilePath;
	/**
	 * Optional second avatar path; when it is non-empty, getProfilePathPriority returns it instead
	 * of profilePath.
	 */
	private String profilePathGif;
	//用户背景图path
	private String bgPath;
	// 用户等级
	private int grade;
	/**
	 * Boxed with no initializer, so getTotalFlowers returns null until set, and unboxing that null
	 * into a long throws NullPointerException.
	 */
	private Long totalFlowers;
	// 用户地址信息
	private String location;
	/**
	 * Both coordinates start at 0.0 when never set, which this class cannot tell apart from a real
	 * coordinate of 0.0.
	 */
	private double latitude;
	private double longitude;
	// 个性签名
	private String info;
	// token
	private String token;
	// 关注数
	private long followNum;
	// 粉丝数
	private long fansNum;
	// 账户可用余额
	private double accountBalance;
	// 金币
	private long coin;
	// 消费总数
	private double consumeTotalNum;
	// 累计技能数
	private long skillNum;
	// VIP等级
	private long vip;
	private String vipName;
	private String vipIcoUrl;
	private String vipIcoUrl2;
	/**
	 * 聊天相关参数 *******************************************************
	 */
	private String loginKey;
	private String accId;

	/**
	 * 是否注册用户
	 */
	private int registerUser = 2;

	/**
	 * Like registerUser just above, which starts at 2, these flags carry explicit initial values;
	 * field initializers run before either constructor body and the long constructor never assigns
	 * them, so every new instance starts with isSameCity 0, isGoodNum 1, play 0, winProbability
	 * "0%" and isInRoom 1.
	 */
	private long isSameCity = 0L;

	private int isGoodNum = 1;

	private long roomId;

	private long play = 0L;
	/**
	 * Stored as display text including the percent sign, not as a number; it sits apart from win
	 * and play, and no method here recomputes it from them.
	 */
	private String winProbability = "0%";

	private int judgeSkill;

	private int rankGX;
	private int rankML;

	private int screenNotice;
	private long roomShowId;
	private int isInRoom = 1;
	private int floatSwitch;
	private int distanceSwitch;
	private int searchRoomVoiceFree = 0;

	private String familyCover;

	private int familyFlag;
	/** 家族信息Begin */
	private int familyLevel;
	private long familyId;
	private String familyIcon;
	private String familyIconV2;
	private String familyNotice;
	/** 家族信息End */

	/***************************************************** Begin 最佳守护 */
	//最佳守护
	private Long bestGuardV2 = 0L;
	/**
	 * Primitive twin of the boxed bestGuardV2; getBestGuard boxes this value, so it never returns
	 * null, while getBestGuardV2 returns null only after an explicit setBestGuardV2(null), since
	 * bestGuardV2 starts at 0L.
	 */
	private long bestGuard;
	private long bestGuardCoin = 0L;
	/**
	 * The V2 coin and day fields are boxed with no initializer, so they read as null until set,
	 * unlike bestGuardCoin and bestGuardDays, which start at 0.
	 */
	private Long bestGuardCoinV2;
	private int bestGuardDays = 0;
	private Integer bestGuardDaysV2;
	private String bestGuardNickName;
	private String bestGuardNickNameV2;
	private String bestProfilePathV2;

	/***************************************************** End 最佳守护 */
	// 在线状态
	private int onlineSate;

	private String carUrl;
	private String carSvg;
	private String carName;
	// cpmp3路径
	private String cpMp3Url;
	private String cpSvgaUrl;
	private int specialHeaddressLogo;
	//添加好友数
	private Long friendNumber;

	// 头像框路径
	private String headdressUrl;
	// 加入房间数量
	private int joinRooms = 0;

	// 相册数组
	private List<String> photoLists;

	// 认证状态
	private int idAuthState = 0;

	// 用户语音信息
	private String audioInfo;
	// 用户语音时长
	private int audioDuration;

	private long vipIsValid;
	// 官方账户标识
	private int officialMark;
	// 主播语音
	private String masterVoice;
	private String musicUrl;
	private String musicTime;
	// 标签
	private String tagOne;
	private String tagTwo;
	private String tagThree;

	private String airBubbleUrl;
	private String airBubblesPast;
	private String airBubblesColor;
	private String airBubbleUrlLeftTop;
	private String airBubbleUrlLeftBottom;
	private String airBubbleUrlRightTop;
	private String airBubbleUrlRightBottom;
	private String airBubbleUrlLeftBottomBig;
	private String airBubbleUrlRightBottomBig;
	// 消息互动气泡  气泡id
	private String expressionId;
	// 消息互动气泡  气泡路径
	private String expressionUrl;
	// 消息互动气泡  气泡名字
	private String expressionName;

	private String vipEffectBgUrl;
	private String vipEffectLeftUrl;
	private String vipEffectRightUrl;
	private String vipPageBgUrl;
	private String vipNameCommit;
	private int vipCommit;

	private String previewUrl;

	// 个人相册状态
	private int userPhotoState;

	// 是否冻结
	private int frozen;
	private List<String> labelList;

	private String countryCode;
	private String country;
	private String countryFlag;

	//贵族相关参数
	private long nobleId;
	private String nobleIcoUrl;
	private long nobleIsValid;
	private String nobleHeadBorder;
	private String nobleName;

	//是否首次登录
	private int isFirst ;

	private String upperLimit;
	private String activeNumber;
	private int rechargeLevelDiscoloration;
	private String vipEffectReserveUrl;

	/**
	 * Each list field holds whatever List the caller passed to its setter, and the getter hands
	 * back that same reference, so a change made through either side is visible to both.
	 */
	private List<String> personBackGrouds;
	private List<String> userWearBadgeList;
	private String cpTextColor;
	private long cpTextFontSize;
	private int commodityTextFontSize;
	private String commodityTextColor;

	private String sendCpUserAvatorKey;
	private String sendCpUserNicknameKey;
	private String receiveCpUserAvatorKey;
	private String receiveCpUserNicknameKey;
	private String sendCommodityUserAvatorKey;
	private String sendCommodityUserNicknameKey;

	// 魅力值
	private long charmNum;
	// 用户信息是否完整
	private int infoComplete;
	// 手机号是否存在
	private int mobileExists;
	private int age;

	private String isCompleteBaseInfo;

	private String rechargeVipIcon;
	//等级图标
	private String gradeIcoUrl;
	private String constellationUrl;

	private int  cpFirst;

	public String getGradeIcoUrl() {
		return gradeIcoUrl;
	}

	public void setGradeIcoUrl(String gradeIcoUrl) {
		this.gradeIcoUrl = gradeIcoUrl;
	}

	/**
	 * Leaves every field at its declared initial value or Java default; it has to be written out
	 * because declaring the long constructor below removes the implicit no-argument one.
	 */
	public UserDomain() {

	}

	/**
	 * Returns null when unset, so callers needing a number must null-check before unboxing, unlike
	 * getBestGuardCoin, which returns the primitive 0 by default.
	 */
	public Long getBestGuardCoinV2() {
		return bestGuardCoinV2;
	}

	public void setBestGuardCoinV2(Long bestGuardCoinV2) {
		this.bestGuardCoinV2 = bestGuardCoinV2;
	}

	/**
	 * Returns null until setBestGuardDaysV2 is called, whereas getBestGuardDays reads 0 on a fresh
	 * instance.
	 */
	public Integer getBestGuardDaysV2() {
		return bestGuardDaysV2;
	}

	public void setBestGuardDaysV2(Integer bestGuardDaysV2) {
		this.bestGuardDaysV2 = bestGuardDaysV2;
	}

	public String getBestGuardNickNameV2() {
		return bestGuardNickNameV2;
	}

	public void setBestGuardNickNameV2(String bestGuardNickNameV2) {
		this.bestGuardNickNameV2 = bestGuardNickNameV2;
	}

	public String getBestProfilePathV2() {
		return bestProfilePathV2;
	}

	public void setBestProfilePathV2(String bestProfilePathV2) {
		this.bestProfilePathV2 = bestProfilePathV2;
	}

	/**
	 * Unlike the other V2 guard getters this one reads 0 by default, because bestGuardV2 is
	 * initialized to 0L; it still returns null after setBestGuardV2(null).
	 */
	public Long getBestGuardV2() {
		return bestGuardV2;
	}

	public void setBestGuardV2(Long bestGuardV2) {
		this.bestGuardV2 = bestGuardV2;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	/**
	 * Returns null until setCrId is called, because crId is a boxed Long with no initializer.
	 */
	public Long getCrId() {
		return crId;
	}

	public void setCrId(Long crId) {
		this.crId = crId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setUpperLimit(String upperLimit) {
		this.upperLimit = upperLimit;
	}

	public String getUpperLimit() {
		return upperLimit;
	}

	public String getNobleName() {
		return nobleName;
	}

	public void setNobleName(String nobleName) {
		this.nobleName = nobleName;
	}

	public String getNobleHeadBorder() {
		return nobleHeadBorder;
	}

	public void setNobleHeadBorder(String nobleHeadBorder) {
		this.nobleHeadBorder = nobleHeadBorder;
	}

	public String getNobleIcoUrl() {
		return nobleIcoUrl;
	}

	public void setNobleIcoUrl(String nobleIcoUrl) {
		this.nobleIcoUrl = nobleIcoUrl;
	}

	public long getNobleIsValid() {
		return nobleIsValid;
	}

	public void setNobleIsValid(long nobleIsValid) {
		this.nobleIsValid = nobleIsValid;
	}

	public long getNobleId() {
		return nobleId;
	}

	public void setNobleId(long nobleId) {
		this.nobleId = nobleId;
	}

	public void setViewMobile(String viewMobile) {
		this.viewMobile = viewMobile;
	}

	public String getViewMobile() {
		return viewMobile;
	}

	public String getCountryFlag() {
		return countryFlag;
	}

	public void setCountryFlag(String countryFlag) {
		this.countryFlag = countryFlag;
	}

	public void setInfoComplete(int infoComplete) {
		this.infoComplete = infoComplete;
	}

	public int getInfoComplete() {
		return infoComplete;
	}

	public int getMobileExists() {
		return mobileExists;
	}

	public void setMobileExists(int mobileExists) {
		this.mobileExists = mobileExists;
	}

	public String getIsCompleteBaseInfo() {
		return isCompleteBaseInfo;
	}

	public void setIsCompleteBaseInfo(String isCompleteBaseInfo) {
		this.isCompleteBaseInfo = isCompleteBaseInfo;
	}

	public long getCharmNum() {
		return charmNum;
	}

	public void setCharmNum(long charmNum) {
		this.charmNum = charmNum;
	}

	public long getPlay() {
		return play;
	}

	public void setPlay(long play) {
		this.play = play;
	}

	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}

	public String getRoomTitle() {
		return roomTitle;
	}

	/**
	 * Declared between methods, which Java allows; with no initializer it starts null and is
	 * separate from titile.
	 */
	private String roomTitle;

	/**
	 * Overloads for the primitive bestGuard field: a long or int argument resolves to this
	 * version, while a Long argument resolves to the next one by exact type match.
	 */
	public void setBestGuard(long bestGuardValue) {
		this.bestGuard = bestGuardValue;
	}

	/**
	 * Auto-unboxes its argument into the primitive field, so passing null throws
	 * NullPointerException instead of clearing the value.
	 */
	public void setBestGuard(Long bestGuardValue) {
		bestGuard = bestGuardValue;
	}

	/**
	 * Boxes the primitive field, so the result is never null and reads 0 when unset.
	 */
	public Long getBestGuard() {
		return this.bestGuard;
	}

	public String getBestProfilePath() {
		return bestProfilePath;
	}

	public void setBestProfilePath(String bestProfilePath) {
		this.bestProfilePath = bestProfilePath;
	}

	public String getBestHeaddressUrl() {
		return bestHeaddressUrl;
	}

	public void setBestHeaddressUrl(String bestHeaddressUrl) {
		this.bestHeaddressUrl = bestHeaddressUrl;
	}

	public long getBestGuardCoin() {
		return bestGuardCoin;
	}

	public void setBestGuardCoin(long bestGuardCoin) {
		this.bestGuardCoin = bestGuardCoin;
	}

	public int getBestGuardDays() {
		return bestGuardDays;
	}

	public void setBestGuardDays(int bestGuardDays) {
		this.bestGuardDays = bestGuardDays;
	}

	public String getBestGuardNickName() {
		return bestGuardNickName;
	}

	public void setBestGuardNickName(String bestGuardNickName) {
		this.bestGuardNickName = bestGuardNickName;
	}

	private String bestHeaddressUrl;
	private String bestProfilePath;

	/**
	 * Copies each argument positionally into the field of the same name and assigns nothing else;
	 * omitted fields such as tid, code, profilePathGif and the family, noble, guard and room
	 * fields keep their declared defaults. Many neighbouring parameters share a type, long runs of
	 * Strings above all, so swapping two arguments compiles and silently puts values in the wrong
	 * fields; note that age and charmNum follow accId, and vipEffectReserveUrl sits between
	 * vipEffectRightUrl and vipPageBgUrl.
	 */
	public UserDomain(long ssId, String username, String nickname, int sex, long birthday, String mobile,
                      String viewMobile, String profilePath, String bgPath, int grade, String location, String info, String token,
                      long followNum, long fansNum, double accountBalance, long coin, double consumeTotalNum, long skillNum,
                      long vip, String vipName, String vipIcoUrl, String vipIcoUrl2, String loginKey, String accId, int age, long charmNum,
                      int infoComplete, int mobileExists, long vipIsValid, int officialMark,int userPhotoState,int frozen,
                      String audioInfo, int audioDuration, int idAuthState, String headdressUrl, String masterVoice,
                      String musicUrl, String musicTime, String tagOne, String tagTwo, String tagThree, String airBubbleUrl,
                      String airBubblesPast, String airBubblesColor, String airBubbleUrlLeftTop, String airBubbleUrlLeftBottom,
                      String airBubbleUrlRightTop, String airBubbleUrlRightBottom, String airBubbleUrlLeftBottomBig,
                      String airBubbleUrlRightBottomBig, String expressionId, String expressionUrl, String expressionName,
                      String vipEffectBgUrl, String vipEffectLeftUrl, String vipEffectRightUrl, String vipEffectReserveUrl,
                      String vipPageBgUrl, String vipNameCommit, int vipCommit, String isCompleteBaseInfo, String previewUrl) {

		// Assignment order carries no meaning here: each line writes one independent field and
		// none reads another.
		this.ssId = ssId;
		this.username = username;
		this.nickname = nickname;
		this.sex = sex;
		this.birthday = birthday;
		this.mobile = mobile;
		this.viewMobile = viewMobile;
		this.profilePath = profilePath;
		this.bgPath = bgPath;
		this.grade = grade;
		this.location = location;
		this.info = info;
		this.token = token;
		this.followNum = followNum;
		this.fansNum = fansNum;
		this.accountBalance = accountBalance;
		this.coin = coin;
		this.consumeTotalNum = consumeTotalNum;
		this.skillNum = skillNum;
		this.vip = vip;
		this.vipName = vipName;
		this.vipIcoUrl = vipIcoUrl;
		this.vipIcoUrl2 = vipIcoUrl2;
		this.loginKey = loginKey;
		this.accId = accId;
		this.age = age;
		this.charmNum = charmNum;
		this.infoComplete = infoComplete;
		this.mobileExists = mobileExists;
		this.vipIsValid = vipIsValid;
		this.officialMark = officialMark;
		this.userPhotoState = userPhotoState;
		this.frozen = frozen;
		this.audioInfo = audioInfo;
		this.audioDuration = audioDuration;
		this.idAuthState = idAuthState;
		this.headdressUrl = headdressUrl;
		this.masterVoice = masterVoice;
		this.musicUrl = musicUrl;
		this.musicTime = musicTime;
		this.tagOne = tagOne;
		this.tagTwo = tagTwo;
		this.tagThree = tagThree;
		this.airBubbleUrl = airBubbleUrl;
		this.airBubblesPast = airBubblesPast;
		this.airBubblesColor = airBubblesColor;
		this.airBubbleUrlLeftTop = airBubbleUrlLeftTop;
		this.airBubbleUrlLeftBottom = airBubbleUrlLeftBottom;
		this.airBubbleUrlRightTop = airBubbleUrlRightTop;
		this.airBubbleUrlRightBottom = airBubbleUrlRightBottom;
		this.airBubbleUrlLeftBottomBig = airBubbleUrlLeftBottomBig;
		this.airBubbleUrlRightBottomBig = airBubbleUrlRightBottomBig;
		this.expressionId = expressionId;
		this.expressionUrl = expressionUrl;
		this.expressionName = expressionName;

		this.vipEffectBgUrl = vipEffectBgUrl;
		this.vipEffectLeftUrl = vipEffectLeftUrl;
		this.vipEffectRightUrl = vipEffectRightUrl;
		this.vipEffectReserveUrl = vipEffectReserveUrl;
		this.vipPageBgUrl = vipPageBgUrl;
		this.vipNameCommit = vipNameCommit;
		this.vipCommit = vipCommit;
		// isCompleteBaseInfo is a String, while the similar infoComplete is an int; the two are
		// stored independently and nothing here keeps them in step.
		this.isCompleteBaseInfo = isCompleteBaseInfo;
		this.previewUrl = previewUrl;

	}

	public String getVipEffectRightUrl() {
		return vipEffectRightUrl;
	}

	public void setVipEffectRightUrl(String vipEffectRightUrl) {
		this.vipEffectRightUrl = vipEffectRightUrl;
	}

	public String getVipEffectBgUrl() {
		return vipEffectBgUrl;
	}

	public void setVipEffectBgUrl(String vipEffectBgUrl) {
		this.vipEffectBgUrl = vipEffectBgUrl;
	}

	public String getVipEffectLeftUrl() {
		return vipEffectLeftUrl;
	}

	public void setVipEffectLeftUrl(String vipEffectLeftUrl) {
		this.vipEffectLeftUrl = vipEffectLeftUrl;
	}

	public String getVipEffectReserveUrl() {
		return vipEffectReserveUrl;
	}

	public void setVipEffectReserveUrl(String vipEffectReserveUrl) {
		this.vipEffectReserveUrl = vipEffectReserveUrl;
	}

	public String getVipPageBgUrl() {
		return vipPageBgUrl;
	}

	public void setVipPageBgUrl(String vipPageBgUrl) {
		this.vipPageBgUrl = vipPageBgUrl;
	}

	public String getVipNameCommit() {
		return vipNameCommit;
	}

	public void setVipNameCommit(String vipNameCommit) {
		this.vipNameCommit = vipNameCommit;
	}

	public int getVipCommit() {
		return vipCommit;
	}

	public void setVipCommit(int vipCommit) {
		this.vipCommit = vipCommit;
	}

	public String getFamilyCover() {
		return familyCover;
	}

	public void setFamilyCover(String familyCover) {
		this.familyCover = familyCover;
	}

	/**
	 * Boxed and uninitialized, so it starts null; its place among the methods has no effect on
	 * initialization because it has no initializer.
	 */
	private Long crId;

	public int getFamilyFlag() {
		return familyFlag;
	}

	public void setFamilyFlag(int familyFlag) {
		this.familyFlag = familyFlag;
	}

	public int getFamilyLevel() {
		return familyLevel;
	}

	public void setFamilyLevel(int familyLevel) {
		this.familyLevel = familyLevel;
	}

	public String getFamilyIcon() {
		return familyIcon;
	}

	public void setFamilyIcon(String familyIcon) {
		this.familyIcon = familyIcon;
	}

	public String getFamilyIconV2() {
		return familyIconV2;
	}

	public void setFamilyIconV2(String familyIconV2) {
		this.familyIconV2 = familyIconV2;
	}


	public String getFamilyNotice() {
		return familyNotice;
	}

	public void setFamilyNotice(String familyNotice) {
		this.familyNotice = familyNotice;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public long getFamilyId() {
		return familyId;
	}

	public void setFamilyId(long familyId) {
		this.familyId = familyId;
	}

	/**
	 * Reads 2 on a fresh instance from either constructor, because the field initializer sets it
	 * and neither constructor overwrites it.
	 */
	public int getRegisterUser() {
		return registerUser;
	}

	public void setRegisterUser(int registerUser) {
		this.registerUser = registerUser;
	}

	public long getIsSameCity() {
		return isSameCity;
	}

	public void setIsSameCity(long isSameCity) {
		this.isSameCity = isSameCity;
	}

	public int getIsGoodNum() {
		return isGoodNum;
	}

	public void setIsGoodNum(int isGoodNum) {
		this.isGoodNum = isGoodNum;
	}

	public long getRoomId() {
		return roomId;
	}

	/**
	 * Returns "0%" on a fresh instance rather than null, from the field initializer.
	 */
	public String getWinProbability() {
		return winProbability;
	}

	public void setWinProbability(String winProbability) {
		this.winProbability = winProbability;
	}

	/**
	 * win and visitNum are declared just below; both start at 0 and change only through their
	 * setters.
	 */
	public long getWin() {
		return win;
	}

	public void setWin(long win) {
		this.win = win;
	}

	private long win;
	private long visitNum;

	public long getVisitNum() {
		return visitNum;
	}

	public void setVisitNum(long visitNum) {
		this.visitNum = visitNum;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	/**
	 * Reads 1 until setIsInRoom is called, from the field initializer, not Java's 0 default.
	 */
	public int getIsInRoom() {
		return isInRoom;
	}

	public void setIsInRoom(int isInRoom) {
		this.isInRoom = isInRoom;
	}

	public long getRoomShowId() {
		return roomShowId;
	}

	public void setRoomShowId(long roomShowId) {
		this.roomShowId = roomShowId;
	}

	public int getScreenNotice() { return screenNotice; }

	public void setScreenNotice(int screenNotice) { this.screenNotice = screenNotice; }

	public int getSearchRoomVoiceFree() {
		return searchRoomVoiceFree;
	}

	public void setSearchRoomVoiceFree(int searchRoomVoiceFree) {
		this.searchRoomVoiceFree = searchRoomVoiceFree;
	}

	public int getJudgeSkill() {
		return judgeSkill;
	}

	public void setJudgeSkill(int judgeSkill) {
		this.judgeSkill = judgeSkill;
	}

	public int getRankGX() {
		return rankGX;
	}

	public void setRankGX(int rankGX) {
		this.rankGX = rankGX;
	}

	public int getRankML() {
		return rankML;
	}

	public void setRankML(int rankML) {
		this.rankML = rankML;
	}

	public int getFloatSwitch() {
		return floatSwitch;
	}

	public void setFloatSwitch(int floatSwitch) {
		this.floatSwitch = floatSwitch;
	}

	/**
	 * The parameter is named distance but is stored unchanged into distanceSwitch.
	 */
	public void setDistanceSwitch(int distance) {
		this.distanceSwitch = distance;
	}

	public int getDistanceSwitch() {
		return distanceSwitch;
	}

	public String getConstellationUrl() {
		return constellationUrl;
	}

	public void setConstellationUrl(String constellationUrl) {
		this.constellationUrl = constellationUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	private String number;

	public String getAirBubbleUrlLeftTop() {
		return airBubbleUrlLeftTop;
	}

	public void setAirBubbleUrlLeftTop(String airBubbleUrlLeftTop) {
		this.airBubbleUrlLeftTop = airBubbleUrlLeftTop;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public String getAccId() {
		return accId;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getOfficialMark() {
		return officialMark;
	}

	public void setOfficialMark(int officialMark) {
		this.officialMark = officialMark;
	}

	public int getUserPhotoState() {
		return userPhotoState;
	}

	public void setUserPhotoState(int userPhotoState) {
		this.userPhotoState = userPhotoState;
	}

	public long getVipIsValid() {
		return vipIsValid;
	}

	public int getFrozen() {
		return frozen;
	}

	public void setFrozen(int frozen) {
		this.frozen = frozen;
	}


	public void setVipIsValid(long vipIsValid) {
		this.vipIsValid = vipIsValid;
	}

	/**
	 * Returns null until set, since friendNumber is a boxed Long with no initializer.
	 */
	public Long getFriendNumber() {
		return friendNumber;
	}

	public void setFriendNumber(Long friendNumber) {
		this.friendNumber = friendNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public String getActiveNumber() {
		return activeNumber;
	}

	public void setActiveNumber(String activeNumber) {
		this.activeNumber = activeNumber;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getSsId() {
		return ssId;
	}

	public void setSsId(long ssId) {
		this.ssId = ssId;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Stores any int; it is not checked against SEX_WOMAN, SEX_MAN or SEX_SECRET, so a value like
	 * 5 passes through to readers unchanged.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getProfilePath() {
		return profilePath;
	}

	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}

	public String getProfilePathGif() {
		return profilePathGif;
	}

	public void setProfilePathGif(String profilePathGif) {
		this.profilePathGif = profilePathGif;
	}

	// 有动态头像时优先返回动态头像
	public String getProfilePathPriority() {
		// StringUtils.isNotEmpty is true for any non-null string longer than zero, so even a
		// whitespace-only value such as " " wins; for profilePathGif "a.gif" and profilePath
		// "a.png" this returns "a.gif".
		if (StringUtils.isNotEmpty(profilePathGif)) {
			return profilePathGif;
		}
		// Reached when profilePathGif is null or empty; the result is then profilePath as stored,
		// which may itself be null or empty, so both null gives null.
		return profilePath;
	}

	public String getBgPath() {
		return bgPath;
	}

	public void setBgPath(String bgPath) {
		this.bgPath = bgPath;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public Long getTotalFlowers() {
		return totalFlowers;
	}

	public void setTotalFlowers(Long totalFlowers) {
		this.totalFlowers = totalFlowers;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getFollowNum() {
		return followNum;
	}

	public void setFollowNum(long followNum) {
		this.followNum = followNum;
	}

	public long getFansNum() {
		return fansNum;
	}

	public void setFansNum(long fansNum) {
		this.fansNum = fansNum;
	}

	public double getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(double accountBalance) {
		this.accountBalance = accountBalance;
	}

	public long getCoin() {
		return coin;
	}

	public void setCoin(long coin) {
		this.coin = coin;
	}

	public double getConsumeTotalNum() {
		return consumeTotalNum;
	}

	public void setConsumeTotalNum(double consumeTotalNum) {
		this.consumeTotalNum = consumeTotalNum;
	}

	public long getSkillNum() {
		return skillNum;
	}

	public void setSkillNum(long skillNum) {
		this.skillNum = skillNum;
	}

	public long getVip() {
		return vip;
	}

	public void setVip(long vip) {
		this.vip = vip;
	}

	public String getVipName() {
		return vipName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public String getAirBubbleUrlRightTop() {
		return airBubbleUrlRightTop;
	}

	public void setAirBubbleUrlRightTop(String airBubbleUrlRightTop) {
		this.airBubbleUrlRightTop = airBubbleUrlRightTop;
	}

	public String getAirBubbleUrlRightBottom() {
		return airBubbleUrlRightBottom;
	}

	public void setAirBubbleUrlRightBottom(String airBubbleUrlRightBottom) {
		this.airBubbleUrlRightBottom = airBubbleUrlRightBottom;
	}

	public String getAirBubbleUrlLeftBottomBig() {
		return airBubbleUrlLeftBottomBig;
	}

	public void setAirBubbleUrlLeftBottomBig(String airBubbleUrlLeftBottomBig) {
		this.airBubbleUrlLeftBottomBig = airBubbleUrlLeftBottomBig;
	}

	public String getVipIcoUrl() {
		return vipIcoUrl;
	}

	public void setVipIcoUrl(String vipIcoUrl) {
		this.vipIcoUrl = vipIcoUrl;
	}

	public String getVipIcoUrl2() {
		return vipIcoUrl2;
	}

	public void setVipIcoUrl2(String vipIcoUrl2) {
		this.vipIcoUrl2 = vipIcoUrl2;
	}

	public String getAirBubbleUrlRightBottomBig() {
		return airBubbleUrlRightBottomBig;
	}

	public void setAirBubbleUrlRightBottomBig(String airBubbleUrlRightBottomBig) {
		this.airBubbleUrlRightBottomBig = airBubbleUrlRightBottomBig;
	}

	public int getIdAuthState() {
		return idAuthState;
	}

	public void setIdAuthState(int idAuthState) {
		this.idAuthState = idAuthState;
	}

	public String getAudioInfo() {
		return audioInfo;
	}

	public void setAudioInfo(String audioInfo) {
		this.audioInfo = audioInfo;
	}

	public int getAudioDuration() {
		return audioDuration;
	}

	public void setAudioDuration(int audioDuration) {
		this.audioDuration = audioDuration;
	}

	public String getHeaddressUrl() {
		return headdressUrl;
	}

	public void setHeaddressUrl(String headdressUrl) {
		this.headdressUrl = headdressUrl;
	}

	/**
	 * Returns the stored list itself, not a copy, and null when no list was ever set.
	 */
	public List<String> getPhotoLists() {
		return photoLists;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * through getPhotoLists.
	 */
	public void setPhotoLists(List<String> photoLists) {
		this.photoLists = photoLists;
	}

	public int getJoinRooms() {
		return joinRooms;
	}

	public void setJoinRooms(int joinRooms) {
		this.joinRooms = joinRooms;
	}

	public int getOnlineSate() {
		return onlineSate;
	}

	public void setOnlineSate(int onlineSate) {
		this.onlineSate = onlineSate;
	}

	public String getCarUrl() {
		return carUrl;
	}

	public void setCarUrl(String carUrl) {
		this.carUrl = carUrl;
	}

	public String getCarSvg() {
		return carSvg;
	}

	public void setCarSvg(String carSvg) {
		this.carSvg = carSvg;
	}

	/**
	 * Same reference handling as the photo list: the caller's list is stored as given and returned
	 * as is.
	 */
	public void setLabelList(List<String> labelList) {
		this.labelList = labelList;
	}

	public List<String> getLabelList() {
		return labelList;
	}

	public int getSpecialHeaddressLogo() {
		return specialHeaddressLogo;
	}

	public void setSpecialHeaddressLogo(int specialHeaddressLogo) {
		this.specialHeaddressLogo = specialHeaddressLogo;
	}

	public String getCpMp3Url() {
		return cpMp3Url;
	}

	public void setCpMp3Url(String cpMp3Url) {
		this.cpMp3Url = cpMp3Url;
	}

	public String getCpSvgaUrl() {
		return cpSvgaUrl;
	}

	public void setCpSvgaUrl(String cpSvgaUrl) {
		this.cpSvgaUrl = cpSvgaUrl;
	}

	public int getCpFirst() {
		return cpFirst;
	}

	public void setCpFirst(int cpFirst) {
		this.cpFirst = cpFirst;
	}

	public String getCpTextColor() {
		return cpTextColor;
	}

	public void setCpTextColor(String cpTextColor) {
		this.cpTextColor = cpTextColor;
	}

	/**
	 * cpTextFontSize is a long while commodityTextFontSize is an int, so copying the CP size into
	 * the commodity size needs a narrowing cast.
	 */
	public long getCpTextFontSize() {
		return cpTextFontSize;
	}

	public void setCpTextFontSize(long cpTextFontSize) {
		this.cpTextFontSize = cpTextFontSize;
	}

	public String getCommodityTextColor() {
		return commodityTextColor;
	}

	public void setCommodityTextColor(String commodityTextColor) {
		this.commodityTextColor = commodityTextColor;
	}

	public int getCommodityTextFontSize() {
		return commodityTextFontSize;
	}

	public void setCommodityTextFontSize(int commodityTextFontSize) {
		this.commodityTextFontSize = commodityTextFontSize;
	}

	public String getSendCpUserAvatorKey() {
		return sendCpUserAvatorKey;
	}

	public void setSendCpUserAvatorKey(String sendCpUserAvatorKey) {
		this.sendCpUserAvatorKey = sendCpUserAvatorKey;
	}

	public String getSendCpUserNicknameKey() {
		return sendCpUserNicknameKey;
	}

	public void setSendCpUserNicknameKey(String sendCpUserNicknameKey) {
		this.sendCpUserNicknameKey = sendCpUserNicknameKey;
	}

	public String getReceiveCpUserAvatorKey() {
		return receiveCpUserAvatorKey;
	}

	public void setReceiveCpUserAvatorKey(String receiveCpUserAvatorKey) {
		this.receiveCpUserAvatorKey = receiveCpUserAvatorKey;
	}

	public String getReceiveCpUserNicknameKey() {
		return receiveCpUserNicknameKey;
	}

	public void setReceiveCpUserNicknameKey(String receiveCpUserNicknameKey) {
		this.receiveCpUserNicknameKey = receiveCpUserNicknameKey;
	}

	public String getSendCommodityUserAvatorKey() {
		return sendCommodityUserAvatorKey;
	}

	public void setSendCommodityUserAvatorKey(String sendCommodityUserAvatorKey) {
		this.sendCommodityUserAvatorKey = sendCommodityUserAvatorKey;
	}

	public String getSendCommodityUserNicknameKey() {
		return sendCommodityUserNicknameKey;
	}

	public void setSendCommodityUserNicknameKey(String sendCommodityUserNicknameKey) {
		this.sendCommodityUserNicknameKey = sendCommodityUserNicknameKey;
	}

	/**
	 * Backed by titile, declared just after the setter; it is separate from roomTitle and starts
	 * null.
	 */
	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	private String titile;

	public String getMasterVoice() {
		return masterVoice;
	}

	public void setMasterVoice(String masterVoice) {
		this.masterVoice = masterVoice;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getMusicTime() {
		return musicTime;
	}

	public void setMusicTime(String musicTime) {
		this.musicTime = musicTime;
	}

	public String getTagOne() {
		return tagOne;
	}

	public void setTagOne(String tagOne) {
		this.tagOne = tagOne;
	}

	public String getTagTwo() {
		return tagTwo;
	}

	public void setTagTwo(String tagTwo) {
		this.tagTwo = tagTwo;
	}

	public String getTagThree() {
		return tagThree;
	}

	public void setTagThree(String tagThree) {
		this.tagThree = tagThree;
	}

	public String getAirBubblesPast() {
		return airBubblesPast;
	}

	public void setAirBubblesPast(String airBubblesPast) {
		this.airBubblesPast = airBubblesPast;
	}

	public String getAirBubblesColor() {
		return airBubblesColor;
	}

	public void setAirBubblesColor(String airBubblesColor) {
		this.airBubblesColor = airBubblesColor;
	}

	public String getAirBubbleUrlLeftBottom() {
		return airBubbleUrlLeftBottom;
	}

	public void setAirBubbleUrlLeftBottom(String airBubbleUrlLeftBottom) {
		this.airBubbleUrlLeftBottom = airBubbleUrlLeftBottom;
	}

	public String getAirBubbleUrl() {
		return airBubbleUrl;
	}

	public void setAirBubbleUrl(String airBubbleUrl) {
		this.airBubbleUrl = airBubbleUrl;
	}

	public String getExpressionId() {
		return expressionId;
	}

	public void setExpressionId(String expressionId) {
		this.expressionId = expressionId;
	}

	public String getExpressionUrl() {
		return expressionUrl;
	}

	public void setExpressionUrl(String expressionUrl) {
		this.expressionUrl = expressionUrl;
	}

	public String getExpressionName() {
		return expressionName;
	}

	public void setExpressionName(String expressionName) {
		this.expressionName = expressionName;
	}

	/**
	 * Plain int with no initializer, so it reads 0 on any instance where setIsFirst was never
	 * called.
	 */
	public int getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(int isFirst) {
		this.isFirst = isFirst;
	}

	public int getRechargeLevelDiscoloration() {
		return rechargeLevelDiscoloration;
	}

	public void setRechargeLevelDiscoloration(int rechargeLevelDiscoloration) {
		this.rechargeLevelDiscoloration = rechargeLevelDiscoloration;
	}

	public String getRechargeVipIcon() {
		return rechargeVipIcon;
	}

	public void setRechargeVipIcon(String rechargeVipIcon) {
		this.rechargeVipIcon = rechargeVipIcon;
	}

	public List<String> getPersonBackGrouds() {
		return personBackGrouds;
	}

	/**
	 * Stores the caller's list reference as given; getPersonBackGrouds returns that same object.
	 */
	public void setPersonBackGrouds(List<String> personBackGrouds) {
		this.personBackGrouds = personBackGrouds;
	}

	public List<String> getUserWearBadgeList() {
		return userWearBadgeList;
	}

	/**
	 * Stores the caller's list reference as given; a null argument clears the field, so
	 * getUserWearBadgeList then returns null.
	 */
	public void setUserWearBadgeList(List<String> userWearBadgeList) {
		this.userWearBadgeList = userWearBadgeList;
	}
}
