/*
 * Holds the server addresses of the app's HTTP calls as string constants, each made by joining a
 * configured base to a path. Almost all of them use BASE_URL; the pay servlet addresses use
 * ALIPAY_BASE_URL. Paths that contain %s or %d are templates that callers fill with String.format
 * before sending, while fixed paths are used as they are. The last block gives other names to
 * paths declared earlier, either by referring to the earlier constant or by repeating its text.
 * None of these fields is a compile-time constant, because both bases come from a method call, so
 * Java assigns them one by one in textual order when the class first initializes.
 */
package com.evmedor.raha.api;

import core.env.app.config.AppConfig;

/**
 * Every member is a static string, so no instance is needed. The first read of any field
 * initializes the class: it calls AppConfig for both bases and builds every string below in one
 * pass. If that call throws, the JVM reports ExceptionInInitializerError, and later uses of the
 * class fail with NoClassDefFoundError.
 */
public class ApiUrls {
    // baseURL
    public static final String BASE_URL = AppConfig.getConfiguration().getString("api.base.url");
    /**
     * Static fields are initialized in textual order, so BASE_URL and this field must stay above
     * every constant that concatenates them. A qualified forward reference would still compile but
     * would read null, and the concatenation would then start with the text "null". BASE_URL is
     * followed directly by paths such as "login/jform", so its configured value has to end with a
     * slash. A value of "<base>/" gives "<base>/login/jform"; without the slash the segments run
     * together. The pay paths joined to this value all begin with "/pay-ssvoice", so this value
     * must not end with a slash, or the result contains "//". Only the pay servlet addresses use
     * this base; every other constant uses BASE_URL.
     */
    public static final String ALIPAY_BASE_URL = AppConfig.getConfiguration().getString("alipay.base.url");

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public static final String USER_EXT_INFO_URL    = BASE_URL + "account/save/user/ext/info/%s/jform";

    // 坏词列表
    public static final String BAD_WORD_LIST_URL 	= BASE_URL + "word/list/bad/word/jform";
    /**
     * The numeric segment is a fixed part of the path, not a placeholder, so this constant takes
     * no format arguments. It is a separate path from BAD_WORD_LIST_URL and GET_BAD_WORD_LIST_URL;
     * swapping one for another changes which server handler answers.
     */
    public static final String BAD_WORD_LIST_NEW_URL= BASE_URL + "word/list/bad/wordNew/132/jform";
    /**
     * Has no placeholders, so nothing in the address identifies which words are affected.
     */
    public static final String BAD_WORD_DEL_URL		= BASE_URL + "word/list/bad/word/del/jform";

    //获取横幅图
    public static final String BANNER_LIST_URL = BASE_URL + "show/get/banner/list/jform";

    //搜索用户
    public static final String SEARCH_USERS_URL = BASE_URL + "account/search/users/%d/%d/jform";

    //检测手机号
    public static final String PHONE_IS_REGIST_URL	= BASE_URL + "account/phone/is/register/jform";
    //校验验证码是否正确
    public static final String CODE_CHECK_URL = BASE_URL + "account/code/is/right/jform";
    /**
     * Differs from REGISTER_URL only by the extra "beiyu" segment. The two constants are not
     * interchangeable: each reaches its own server path.
     */
    public static final String PHONE_REGIST_URL		= BASE_URL + "account/phone/register/beiyu/jform";
    // 修改用户信息
    public static final String EDIT_URL 			= BASE_URL + "account/edit/%s/jform";

    // 登录
    public static final String LOGIN_URL			= BASE_URL + "login/jform";
    //登錄請求
    public static final String LOGIN_REQUEST_URL			= BASE_URL + "login/jform";
    // 退出登录
    public static final String LOGOUT_URL			= BASE_URL + "login/logout/%s/jform";
    //第三方登录
    public static final String THIRD_PARTY_LOGIN_URL        = BASE_URL + "login/third/party/login/jform";
    //第三方登录
    public static final String THIRD_PARTY_LOGIN2_URL       = BASE_URL + "login/third/party/login2/jform";
    //第三方登录
    public static final String THIRD_PARTY_LOGIN3_URL       = BASE_URL + "login/third/party/login3/jform";
    //第三方登录
    public static final String THIRD_PARTY_LOGIN4_URL       = BASE_URL + "login/third/party/login4/jform";

    // 检测是否可以充值
    public static final String RECHARGE_SWITCH_URL            = BASE_URL + "res/switch/activity/switch/rechargeSwitch/jform";

    /**
     * Declared apart from THIRD_PARTY_LOGIN_URL through THIRD_PARTY_LOGIN4_URL, but it belongs to
     * the same numbered family. Each number is a distinct path with no placeholders, so choose by
     * name, not by position in this file.
     */
    public static final String THIRD_PARTY_LOGIN5_URL       = BASE_URL + "login/third/party/login5/jform";
    // 获取短信验证码
    public static final String SMS_CODE_URL			= BASE_URL + "account/get/sms/code/jform";
    //注册
    public static final String REGISTER_URL			= BASE_URL + "account/phone/register/jform";
    /**
     * One of three numbered registration paths: REGISTER_URL, this one, and REGISTER3_URL. None of
     * them takes format arguments.
     */
    public static final String REGISTER2_URL		= BASE_URL + "account/phone/register2/jform";
    /**
     * Lives under the "invitation" prefix, not "account", even though it sits among the
     * registration constants. It takes no format arguments.
     */
    public static final String CHECK_INVITATION_URL = BASE_URL + "invitation/is/able/get/reward/jform";
    /**
     * The numbering in the name matches the "register3" segment of the path.
     */
    public static final String REGISTER3_URL        = BASE_URL + "account/phone/register3/jform";


    // 绑定新手机号
    public static final String BIND_PHONE_URL				= BASE_URL + "account/bind/phone/%s/jform";
    //  重设手机号
    public static final String RESET_MOBILE_URL				= BASE_URL + "account/reset/mobile/%s/jform";
    // 忘记密码
    public static final String FORGET_PASSWORD_URL				= BASE_URL + "account/forget/password/new/jform";
    // 修改密码
    public static final String EDIT_PASSWORD_URL				= BASE_URL + "account/edit/password/%s/jform";
    // 刷新网易token
    public static final String REFRESH_NETEASE_TOKEN_URL		= BASE_URL + "account/refresh/netease/token/%s/json";
    // 获取个人信息
    public static final String ACCOUNT_INFO_URL = BASE_URL + "account/info/%d/jform";
    // 获取个人信息
    public static final String ACCOUNT_INFO2_URL = BASE_URL + "account/info2/%s/jform";
    // 添加用户访问记录
    public static final String INSERT_VISIT_LOG_URL			= BASE_URL + "IOSCheck/visit/insert/log/new/jform";
    // 获取访问记录
    public static final String VISIT_LOG_LIST_URL			= BASE_URL + "IOSCheck/visitLog/list/jform";
    // 獲取工會成員列表
    public static final String FAMILY_MEMBER_LIST_URL			= BASE_URL + "family/get/family/member/list/jform";

    //判断是否已加入代理
    public static final String ROOME_AGENT_IS_JOIN          = BASE_URL + "room/agent/is/join/jform";
    //加入代理
    public static final String ROOME_AGENT_JOIN             = BASE_URL + "room/agent/join/%s/jform";
    //退出代理
    public static final String ROOMA_AGENT_LOGOUT = BASE_URL + "room/agent/logout/%s/jform";
    /**
     * The edit2, edit3 and edit4 variants each take exactly one %s argument. They are declared out
     * of numeric order, so pick them by name. For example, String.format(ACCOUNT_EDIT2_URL, "abc")
     * gives the base followed by "account/edit2/abc/jform".
     */
    public static final String ACCOUNT_EDIT2_URL = BASE_URL + "account/edit2/%s/jform";
    /**
     * The name and the "edit4" segment agree even though this line sits between edit2 and edit3.
     */
    public static final String ACCOUNT_EDIT4_URL = BASE_URL + "account/edit4/%s/jform";
    /**
     * Takes one %s argument, like the other numbered edit paths. EDIT_URL uses the unnumbered
     * "account/edit/%s/jform".
     */
    public static final String ACCOUNT_EDIT3_URL = BASE_URL + "account/edit3/%s/jform";

    //获取金币
    public static final String GIFT_GET_COIN_URL = BASE_URL + "gift/getcoin/jform";

//------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //消息列表
    public static final String MESSAGE_LIST_URL 			= BASE_URL + "message/get/system/message/list/jform";

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------
    // 订单收益
    public static final String ORDER_REVENUE_URL    = BASE_URL + "profit/order/revenue/%s/%s/%s/jform";
    // 奖励收益
    public static final String REWARD_GAINS_URL     = BASE_URL + "profit/reward/gains/%s/%s/%s/jform";
    // 奖励收益
    public static final String REWARD_GAINS2_URL    = BASE_URL + "profit/reward/gains2/%s/%s/%s/jform";
    // 交易明细
    public static final String TRANSACTION_DETAIL_URL   = BASE_URL + "profit/my/transaction/detail/%s/jform";
    // 交易明细
    public static final String TRANSACTION_DETAILB_URL  = BASE_URL + "profit/my/transaction/detailb/%s/jform";
    // 送礼明细
    public static final String SEND_GIFT_PROFIT_URL = BASE_URL + "profit/send/gift/%s/%s/%s/jform";
    // 钻石消费明细
    public static final String DIAMOND_CONSUM_DETAIL2_URL = BASE_URL + "profit/diamond/consum/detail2/%s/%s/%s/jform";
    // 获取余额
    public static final String BALANCE_DETAIL       = BASE_URL + "profit/my/balance/detail/%s/%s/%s/jform";
    // 获取钻石详情
    public static final String DIAMOND_DETAIL_URL   = BASE_URL + "profit/my/diamond/detail/%s/%s/%s/jform";
    //保存用户的银行卡
    public static final String ADD_BANK_CARD_URL    = BASE_URL + "account/save/user/bank/card/jform";
    //用来获取银行列表
    public static final String GET_BANK_CARD_URL    = BASE_URL + "account/get/bank/list/jform";
    //得到银行卡详细信息
    public static final String GET_USER_BANK_CARD_URL    = BASE_URL + "account/get/bank/card/%s/jform";
    //绑定支付宝
    public static final String BIND_ZHIFUBAO_URL    = BASE_URL + "profit/bind/zhifubao/%s/jform";
    //获取支付宝
    public static final String GET_ZHIFUBAO_URL    = BASE_URL + "profit/get/zhifubao/%s/jform";
    //获取余额
    public static final String GET_SURPLUS_TOTAL            = BASE_URL + "profit/get/surplus/%s/jform";
    // 提现
    public static final String WITHDRAWMONEY_URL    = BASE_URL + "profit/withdrawmoney/%s/jform";
    //商品兑换
    public static final String COMMODITY_CONVERSION_URL    = BASE_URL + "profit/get/commodity/conversion/jform";
    //人民币兑换魅力值
    public static final String RMB_CHARM_URL    = BASE_URL + "profit/rmb/charm/jform";
    //提现账号
    public static final String ACCOUNT_WITHDRAW_URL    = BASE_URL + "profit/get/account/withdraw/jform";
    //获取用户认证信息
    public static final String PROFIT_FOLLOW_VISIAL     = BASE_URL + "account/get/userid/auth/jform";
    //心跳
    public static final String HEART_BEAT_URL     = BASE_URL + "account/heart/beat/%s/jform";
    //实名认证
    public static final String CHECK_REAL_NAME     = BASE_URL + "account/requestidcheck/jform";
    //身份认证
    public static final String UPDATE_REAL_NAME     = BASE_URL + "account/identity/authentication/jform";
    //保存身份认证
    public static final String APPLY_SINGER     = BASE_URL + "account/save/identity/authentication/jform";
    //举报
    public static final String REPORT_USER     = BASE_URL + "complaint/opinion/%s/jform";
    //意见
    public static final String SUGGESTION     = BASE_URL + "user/opinion/add/jform";

    //添加用户相册
    public static final String ADD_PHOTO_URL     = BASE_URL + "photo/insert/photo/album/%s/jform";
    /**
     * Same single %s argument as ADD_PHOTO_URL; only the "album2" segment differs.
     */
    public static final String ADD_PHOTO_URL2     = BASE_URL + "photo/insert/photo/album2/%s/jform";
    //删除相册
    public static final String DEL_PHOTO_URL     = BASE_URL + "photo/delete/photo/%s/jform";
    //删除相册
    public static final String DEL_PHOTO_LATIAO_URL     = BASE_URL + "photo/delete/photo/cp/%s/jform";
    //添加头像到作品表
    public static final String INSERT_PHOTO_WORK     = BASE_URL + "graphic/save/graphic/work/jform";
    //添加头像到作品表
    public static final String INSERT_PHOTO     = BASE_URL + "graphic/save/graphic/work/v2/jform";
    //获取用户相册
    public static final String USER_ALBUM_URL     = BASE_URL + "photo/get/photo/list/%s/%d/%d/jform";

    //申请创建房间
    public static final String ROOM_AGENT_TOFAMILY     = BASE_URL + "room/agent/applyCreateRoom/%s/jform";

    //获取官方房间列表
    public static final String GET_OFFICIAL_ROOM_LIST_URL     = BASE_URL + "chat/get/official/room/list/jform";
    //获取推荐房间
    public static final String GET_RECOMMEND_ROOM_BY_COUNTRY_URL     = BASE_URL + "recommend/get/recommend/room/jform";
    //获取推荐房间
    public static final String GET_RECOMMEND_ROOM_LIST_URL     = BASE_URL + "recommend/get/recommend/room/v3/jform";
    //获取推荐房间
    public static final String GET_RECOMMEND_ROOM_LIST_BY_TYPE_URL     = BASE_URL + "recommend/get/recommend/room/group/jform";
    //获取推荐房间
    public static final String GET_RECOMMEND_ROOM_LIST_BY_ID_URL     = BASE_URL + "recommend/get/recommend/room/group/byId/jform";
    //热点房间
    public static final String GET_HOTEST_ROOM_LIST_URL     = BASE_URL + "recommend/get/recommend/room/v4/jform";

    //热点房间,IOS审核
    public static final String HOTST_ROOM_IOS_CHECK_URL     = BASE_URL + "IOSCheck/hot/chat/room/recommend/ios/check/jform";
    //获取收藏房间
    public static final String GET_COLLECT_ROOM_LIST_URL     = BASE_URL + "chat/get/collect/room/list/%d/%d/%d/jform";
    //获取个人推荐房间列表
    public static final String GET_HEHAR_ROOM_LIST_URL     = BASE_URL + "recommend/get/personal/recommend/room3/jform";
    //获取我管理的房间
    public static final String GET_MY_ROOMS_URL     = BASE_URL + "chat/my/manage/room/list/jform";
    //獲取同一國家的房間列表
    public static final String GET_ROOM_LIST_BY_COUNTRY_URL     = BASE_URL + "chat/get/chat/room/country/list2/jform";
    //获取同一国家的最热房间列表
    public static final String GET_HOTEST_ROOM_LIST_BY_COUNTRY_URL     = BASE_URL + "chat/get/chat/room/country/list/jform";
    //获取同一国家的最热房间列表
    public static final String GET_HOT_ROOM_LIST_BY_COUNTRY_URL     = BASE_URL + "chat/get/chat/room/country/list/hot/jform";
    //获取同一国家的房间列表
    public static final String GET_ROOM_LIST_BY_COUNTRY3_URL     = BASE_URL + "chat/get/chat/room/country/list3/and/jform";
    //按国家获取房间
    public static final String GET_ROOM_BY_COUNTRY_URL     = BASE_URL + "chat/get/chat/room/by/country/jform";
    //按国家获取房间
    public static final String GET_ROOM_BY_COUNTRY_V2_URL     = BASE_URL + "chat/get/chat/room/by/countryV2/jform";
    //获取家族成员列表
    public static final String GET_FAMILY_MEMBER_BY_CRID_URL     = BASE_URL + "family/get/fa/member/on/crId/list/jform";
    //获取家族房间
    public static final String GET_FAMILY_ROOM_URL     = BASE_URL + "chat/get/family/roomV2/jform";
    //获取用户所在的房间
    public static final String GET_CUR_ROOM_URL     = BASE_URL + "chat/user/current/room/jform";
    //创建一个房间
    public static final String CREATE_ROOM_URL     = BASE_URL + "chat/create/room/jform";
    //获取房间信息
    public static final String GET_ROOM_URL     = BASE_URL + "chat/get/room/jform";
    //获取房间信息
    public static final String GET_ROOM_INFO_URL     = BASE_URL + "chat/get/room/new/jform";
    //获取房间信息
    public static final String GET_BELONG_ME_ROOM_URL     = BASE_URL + "chat/belong/me/room/jform";
    //修改房间信息
    public static final String UPDATE_ROOM_INFO_URL     = BASE_URL+"chat/update/room4/jform";
    //修改房间信息
    public static final String UPDATE_ROOM_INFO_URL2     = BASE_URL+"chat/update/room13/jform";
    //修改房间信息
    public static final String UPDATE_ROOM_INFO_URL3     = BASE_URL+"chat/update/room7/jform";
    //获取房间在线用户列表/房间id/条数/页码
    public static final String GET_ROOM_ONLINE_USER_LIST     = BASE_URL+"chat/get/room/online/user/%s/%d/%d/json";
    //获取房间在线用户列表
    public static final String GET_SERVICE_ROOM_ONLINE_USER_LIST     = BASE_URL+"chat/bsm/users/jform";
    //搜索房间用户
    public static final String SEARCH_ROOM_USER_URL     = BASE_URL+"chat/search/users/jform";
    //搜索房间用户（不在黑名单）
    public static final String SEARCH_ROOM_USER_BY_NO_BLACK_URL     = BASE_URL+"chat/search/users/noblack/jform";
    //修改房间头像
    public static final String UPDATE_ROOM_IMAGE_URL     = BASE_URL+"chat/update/room/image/jform";
    //呼叫推送
    public static final String CALL_ROBOT_URL     = BASE_URL+"chat/call/surplus/push/jform";
    //发送房间信息
    public static final String SEND_ROOM_MSG_URL     = BASE_URL+"chat/chat/broadcast/jform";
    //设置房间管理员
    public static final String PUSH_ROOM_MANAGER_URL     = BASE_URL+"chat/set/room/admin/jform";
    //房间拉黑
    public static final String PUSH_ROOM_BLACK_USER_URL     = BASE_URL+"chat/roomaddblack/jform";
    //房间取消拉黑
    public static final String ROOM_DEL_BLACK_URL     = BASE_URL+"chat/roomdelblack/jform";
    //关闭房间控麦
    public static final String CLOSE_ROOM_CONTROL_URL     = BASE_URL+"chat/off/room/control/jform";
    //开启房间控麦
    public static final String OPEN_ROOM_CONTROL_URL     = BASE_URL+"chat/on/room/control/jform";
    //添加本地歌曲
    public static final String ADD_LOCAL_MUSIC_URL     = BASE_URL+"music/add/local/music/jform";
    //获取本地歌曲列表
    public static final String LOCAL_MUSIC_LIST     = BASE_URL+"music/get/local/music/list/jform";
    //设置音乐置顶
    public static final String LOCAL_MUSIC_TOP     = BASE_URL+"music/top/local/music/jform";
    //清空本地列表
    public static final String CLEAR_LOCAL_MUSIC_URL     = BASE_URL+"music/clear/local/music/jform";
    //推荐列表
    public static final String MUSIC_RECOMMEND_LIST  = BASE_URL+"music/recommend/music/list/jform";
    //踢人
    public static final String KICK_ROOM_MEMBER_URL  = BASE_URL+"chat/kickmember/jform";
    //上麦
    public static final String ON_MICROPHONE_URL  = BASE_URL+"chat/on/microphone/request/jform";
    //上麦
    public static final String ON_MICROPHONE2_URL  = BASE_URL+"chat/on/microphone/request2/jform";
    //获取麦序列表
    public static final String GET_MICROPHONE_LIST  = BASE_URL+"chat/get/microphone/request/list3/%s/json";
    //上麦
    public static final String ON_MICROPHONE_URL2  = BASE_URL+"chat/on/microphone/request3/jform";
    //上麦
    public static final String ON_MICROPHONE_URL_FIREBASE  = BASE_URL+"chat/on/microphone/request4/jform";
    //上麦
    public static final String ON_MICROPHONE_URL3  = BASE_URL+"chat/on/microphone/jform";
    //自由上麦
    public static final String ON_FREE_MICROPHONE_URL  = BASE_URL+"chat/on/freemicrophone2/jform";
    //是否允许自由上麦
    public static final String GET_FREE_MICROPHONE_CHECK2_URL  = BASE_URL+"chat/on/freemicrophone/checkV12/jform";
    //下麦
    public static final String OFF_MICROPHONE_URL  = BASE_URL+"chat/off/microphone/jform";
    //获取麦上信息
    public static final String GET_MICROPHONE_CHECK_URL  = BASE_URL+"chat/get/microphonelist2/check/jform";
    //获取麦上信息
    public static final String GET_MIC_ON_USERS_URL  = BASE_URL+"chat/get/microphonelist3/%s/json";
    //获取麦上信息
    public static final String GET_MICROPHONELISTV12_URL  = BASE_URL+"chat/get/microphonelistV12/check/jform";
    //获取麦上信息
    public static final String GET_MICROPHONELISTV5_URL  = BASE_URL+"chat/get/microphonelistV5/jform";
    //获取座位列表
    public static final String GET_SEAT_LIST_URL  = BASE_URL+"chat/get/seat/list/%s/json";
    //保存房间背景
    public static final String SET_ROOM_BG_URL  = BASE_URL+"chat/save/roomProfilePathBg/jform";
    //获取麦序列表
    public static final String GET_MICROPHONE_REQUEST_LIST  = BASE_URL+"chat/get/microphone/request/list/%s/json";
    //获取麦序列表
    public static final String GET_MICROPHONE_REQUEST_LIST2  = BASE_URL+"chat/get/microphone/request/list2/%s/json";
    //删除麦序
    public static final String OFF_MICROPHONE_REQUEST_URL  = BASE_URL+"chat/delete/microphone/request/jform";
    //删除麦序
    public static final String OFF_MICROPHONE_REQUEST_URL2  = BASE_URL+"chat/delete/microphone/request2/jform";
    //锁麦
    public static final String LOCK_MICROPHONE_REQUEST_URL  = BASE_URL+"chat/lock/microphone/id/jform";
    //获取总魅力值
    public static final String GET_TOTAL_CHARM_URL  = BASE_URL+"chat/get/expense/total/list/jform";
    //获取一个人总的魅力值
    public static final String GET_ONE_TOTAL_CHARM_URL  = BASE_URL+"chat/get/expense/sum/%s/json";
    //获取总魅力榜
    public static final String GET_TOTAL_CHARMS_URL  = BASE_URL+"chat/get/total/top/list/jform";
    //获取月榜
    public static final String GET_TOTAL_CHARMS_MONTH_URL  = BASE_URL+"chat/get/total/top/monthly/jform";
    //获取国家月榜
    public static final String GET_TOTAL_CHARMS_MONTH2_URL  = BASE_URL+"chat/get/total/top/monthly/country/jform";
    //获取总消费
    public static final String GET_TOTAL_EXPENSE_URL  = BASE_URL+"personal/expense/get/personal/expense/total/list/jform";
    //获取礼物列表
    public static final String GET_GIFL_LIST_URL  = BASE_URL+"gift/get/chatroom/gift/list/jform";
    //获取礼物列表
    public static final String GET_GIFT_LIST_URL2  = BASE_URL+"gift/get/chatroom/gift/list2/jform";
    //获取礼物列表
    public static final String GET_GIFT_LIST_URL3  = BASE_URL+"gift/get/chatroom/gift/list3/jform";
    //获取礼物列表
    public static final String GET_GIFT_LIST_URL4  = BASE_URL+"gift/get/chatroom/gift/listV3/jform";
    //获取新的礼物列表
    public static final String GET_GIFT_LIST_URL_NEW  = BASE_URL+"gift/get/chatroom/gift/list/new/jform";
    //获取宝箱列表
    public static final String GET_TREASURE_BOX_URL  = BASE_URL+"gift/get/treasure/box/list/jform";
    //获取VIP礼物
    public static final String GET_VIP_TREASURE_BOX_URL  = BASE_URL+"vipcard/get/vip/card/gift/list/jform";
    //获取VIP礼物
    public static final String GET_VIP_TREASURE_BOX_URL2  = BASE_URL+"vipcard/get/vip/card/gift/list2/jform";
    //获取VIP礼物
    public static final String GET_VIP_TREASURE_BOX_URL3  = BASE_URL+"vipcard/get/vip/card/gift/list3/jform";
    //获取礼物包
    public static final String GET_BAG_GIFT_LIST_URL  = BASE_URL+"gift/get/gift/bag/list/jform";
    //获取礼物包
    public static final String GET_BAG_GIFT_LIST_URL2  = BASE_URL+"gift/get/gift/bag/list/v2/jform";
    //房间的所有标签
    public static final String GET_ALL_ROOM_TAG_URL  = BASE_URL+"recommend/all/room/tag/jform";
    //获取话题房间标签
    public static final String GET_ALL_ROOM_TAG_URL2  = BASE_URL+"topic/all/topic/room/tagV2/jform";
    //送礼
    public static final String SEND_GIFT_URL  = BASE_URL+"gift/send/gift/jform";
    //送礼
    public static final String SEND_GIFT_URL_NEW  = BASE_URL+"gift/send/gift/new/jform";
    //送礼
    public static final String SEND_GIFT_URL_NEWV6  = BASE_URL+"gift/send/giftV6/jform";
    //送一次礼物
    public static final String SEND_GIFT_URL_ONCE  = BASE_URL+"gift/send/gift/one/jform";
    //送背包礼物
    public static final String OPEN_BAG_URL  = BASE_URL+"gift/send/bag/gift/jform";
    //送宝箱
    public static final String OPEN_DYNAMIC_URL  = BASE_URL+"gift/send/treasure/box/jform";
    //进出房间
    public static final String CHANGE_ROOM_URL  = BASE_URL+"chat/come/and/out/room/jform";
    //麦克风异常
    public static final String DISABLE_SPEAK_URL  = BASE_URL+"chat/abnormal/microphone/jform";
    //更新房间公告
    public static final String UPDATE_ROOM_NOTICE_URL  = BASE_URL+"chat/update/room/affiche/jform";
    //更新房间公告V2
    public static final String UPDATE_ROOM_NOTICE_V2_URL  = BASE_URL+"chat/update/room/affiche2/jform";
    //获取房间管理员列表
    public static final String GET_ADMIN_LIST_URL  = BASE_URL+"chat/room/admin/user/%s/json";
    //获取房间黑名单列表
    public static final String GET_BALACK_LIST_URL  = BASE_URL+"chat/room/black/user/%s/json";
    //收藏房间
    public static final String COLLECT_ROOM_URL  = BASE_URL+"chat/add/collect/room/jform";
    //撤销收藏房间
    public static final String REMOVE_MY_COLLECT_URL  = BASE_URL+"chat/cancel/collect/room/jform";
    //获取房间收藏列表
    public static final String COLLECT_USER_LIST_URL  = BASE_URL+"chat/room/collect/user/%s/%d/%d/jform";
    ////子房间开房检查
    public static final String CHECK_OPEN_ROOM_URL  = BASE_URL+"chat/open/child/room/num/jform";
    ////子房间
    public static final String INTERVAL_MIDDLE_URL  = BASE_URL+"chat/child/room/jform";
    ////开启子房间
    public static final String TRIGGER_URL  = BASE_URL+"chat/open/child/room2/jform";
    ////获取我收到的礼物
    public static final String GET_MY_RACE_GOODS  = BASE_URL+"gift/get/my/accept/gift/jform";
    ////获取动态表情列表
    public static final String GET_DYNAMIC_EXPRESSION_LIST  = BASE_URL+"gift/get/dynamic/expression/list";
    ////获取动态表情列表
    public static final String GET_DYNAMIC_EXPRESSION_LIST3  = BASE_URL+"gift/get/dynamic/expression/list3/jform";
    ////获取动态表情列表
    public static final String GET_DYNAMIC_EXPRESSION_LIST4  = BASE_URL+"gift/get/dynamic/expression/list4/jform";
    ////获取动态表情列表
    public static final String GET_DYNAMIC_EXPRESSION_LIST6  = BASE_URL+"gift/get/dynamic/expression/list6/jform";
    ////获取开关状态
    public static final String GET_SWITCH_SHOW_URL  = BASE_URL+"res/switch/activity/switch/show/jform";
    ////获取开关状态
    public static final String GET_SWITCH_SHOW_V3_URL  = BASE_URL+"res/switch/activity/switch/show/v3/jform";
    ////获取开关状态
    public static final String GET_SWITCH_SHOW_V2_URL  = BASE_URL+"res/switch/activity/switch/show/v2/jform";
    ////切换拍拍功能
    public static final String SET_HAND_CHAT_PHASE_URL  = BASE_URL+"chat/hand/chat/phase/jform";
    ////保存心动选择
    public static final String SET_HEARTBEAT_CHOOSE_URL  = BASE_URL+"chat/save/heartbeat/choose/jform";
    ////PK阶段
    public static final String SET_PK_CHAT_PHASE_URL  = BASE_URL+"chat/pk/chat/phase/jform";
    ////好声音阶段
    public static final String SET_GOOD_VOICE_PHASE_URL  = BASE_URL+"chat/good/voice/phase/jform";
    ////保存好声音选择
    public static final String SET_GOOD_VOICE_CHOOSE_URL  = BASE_URL+"chat/save/good/voice/choose/jform";
    ////获取1v1头饰
    public static final String OPEN_SESSION_URL  = BASE_URL+"chat/get/1v1/headdress/jform";
    ////房间背景列表
    public static final String USE_BACKGROUND_URL  = BASE_URL+"chat/room/bg/list/jform";
    ////房间背景选项
    public static final String GET_HEAD_BACKGROUND_URL  = BASE_URL+"chat/room/bg/options/jform";
    ////房间背景选项
    public static final String GET_HEAD_BACKGROUND_URL3  = BASE_URL+"chat/room/bg/options/v2/jform";
    ////获取所有的技能类型
    public static final String GET_ALL_SKILL_TAG_URL  = BASE_URL+"skill/all/skill/types/jform";
    ////获取推荐技能类型
    public static final String GET_MY_ROOM_SKILL_TAG_URL  = BASE_URL+"skill/recommend/skill/types/jform";
    ////获取所有的技能类型标签
    public static final String GET_ALL_ROOM_SKILL_TAG_URL  = BASE_URL+"skill/all/skill/type/tags/jform";
    ////获取所有的技能
    public static final String GET_ALL_SKILL_URL  = BASE_URL+"skill/search/skills/%s/%s/jform";
    ////获取推荐的技能
    public static final String GET_RECOMMEND_SKILL_URL  = BASE_URL+"skill/recommend/skills/%s/%s/jform";
    ////获取所有的推荐人才
    public static final String GET_TALENT_RECOMM_URL  = BASE_URL+"skill/talent/recommend/%s/%s/jform";
    ////获取推荐人才总数
    public static final String GET_TALENT_RECOMM_TOTAL_URL  = BASE_URL+"skill/talent/recommend/total/jform";
    ////获取同类型主播
    public static final String GET_USER_BY_SKILL_URL  = BASE_URL+"skill/recommend/skill/by/skillTypeId/jform";
    ////获取用户技能列表
    public static final String GET_TALENT_SKILL_URL  = BASE_URL+"skillnew/user/skills/jform";
    ////通过loginkey获取用户技能列表
    public static final String GET_TALENT_SKILL_BY_LOGINKEY_URL  = BASE_URL+"skillnew/user/skills/byloginkey/jform";
    ////设置技能
    public static final String SET_COLLECT_URL  = BASE_URL+"skillnew/user/skill/setup/jform";
    ////获取用户技能信息
    public static final String GET_USER_SKILL_INFO_URL  = BASE_URL+"skillnew/get/user/skill/info/jform";
    ////申请技能
    public static final String REQUEST_SKILL_URL  = BASE_URL+"skillnew/submit/user/skill/info/%s/jform";
    ////获取已申请的技能
    public static final String REQUEST_SKILL_LIST_URL  = BASE_URL+"skill/user/applied/skills/%s/jform";
    ////获取技能列表
    public static final String GET_SKILL_TYPE_LIST_URL  = BASE_URL+"skillnew/all/skill/types/jform";
    ////获取是否已经有该技能
    public static final String GET_USER_SKILL_BOOLEAN_URL  = BASE_URL+"skill/check/user/skill/info/%s/jform";
    ////获取用户技能的评论列表
    public static final String GET_COMMENT_BY_SKILL_URL  = BASE_URL+"skill/get/skill/comments/%s/%s/%s/jform";
    ////上传评论记录
    public static final String UPDATE_SKILL_COMMENTS_URL  = BASE_URL+"skill/submit/skill/comment/%s/jform";
    ////对技能指定歌单
    public static final String ASSGIN_SONG_TO_SKILL_URL  = BASE_URL+"skill/submit/skill/song/sheet/%s/jform";
    ////删除某的歌单
    public static final String REMOVE_SONG_SHEET_URL  = BASE_URL+"skill/del/skill/song/sheet/%s/jform";
    ////更换歌单位置
    public static final String CHANGE_SONG_SHEET_URL  = BASE_URL+"skill/chang/song/sheet/position/%s/jform";
    ////获取指定的用户歌单
    public static final String GET_USER_SONG_SHEET_URL  = BASE_URL+"skill/get/skill/song/sheet/%s/%s/%s/jform";
    ////获取附近人才技能总数
    public static final String GET_NEAR_TALENT_TOTAL_URL  = BASE_URL+"skill/near/talent/skill/total/jform";
    ////获取附近的用户
    public static final String GET_NEAR_TALENT_LIST_URL  = BASE_URL+"skill/near/talent/skillTypeId/jform";
    ////设置技能价格
    public static final String CHANGE_PRICE_URL  = BASE_URL+"skillnew/update/skill/price/jform";

    //禁言用户
    public static final String MUTE_USER_URL = BASE_URL + "chat/mute/user/jform";
    /**
     * Ends in "json", not "jform", and carries one %s segment. The suffix is part of the server
     * path, so it must be kept exactly as written.
     */
    public static final String GET_MULTIPE_QCLOUD_SIGN_URL 	= BASE_URL + "qcloud/get/signs/%s/json";
    /**
     * Same path as GET_MULTIPE_QCLOUD_SIGN_URL, but with no %s segment and ending in "jform", so
     * it needs no format arguments.
     */
    public static final String GET_QCLOUD_SIGN_URL 	= BASE_URL + "qcloud/get/signs/jform";
    /**
     * Holds exactly the same string as GET_QCLOUD_SIGN_URL, so either name sends the identical
     * request.
     */
    public static final String GET_QCLOUD_SIGN_JORM_URL 	= BASE_URL + "qcloud/get/signs/jform";
//------------------------------------------------------------------------------------------------------------------------------------------------------------------
    ////提交下单
    public static final String SUBMIT_ORDER_URL = BASE_URL + "order/submit/order/%s/jform";
    ////支付订单
    public static final String PAY_ORDER_URL = BASE_URL + "order/pay/order/%s/jform";
    ////同意订单
    public static final String AGREE_ORDER_URL = BASE_URL + "ordernew/accept/order/%s/jform";
    ////拒绝订单
    public static final String REJECT_ORDER_URL = BASE_URL + "ordernew/refuse/order/%s/jform";
    ////进行订单
    public static final String UPDATE_ORDER_DETAIL_URL = BASE_URL + "order/conduct/order/%s/jform";
    ////确定订单
    public static final String TRIGGER_ORDER_URL = BASE_URL + "ordernew/confirm/order/%s/jform";
    ////我的订单
    public static final String MY_ORDERS_URL = BASE_URL + "order/my/orders/%s/%d/%d/jform";
    ////我接的订单
    public static final String MY_ORDERS_ACCEPT_URL = BASE_URL + "order/my/accept/orders/%s/%d/%d/jform";
    ////更新订单状态
    public static final String UPDATE_ORDER_STATE_URL = BASE_URL + "order/update/order/state/jform";
    ////获取订单状态
    public static final String GET_MY_ORDER_COUNT_URL = BASE_URL + "order/my/order/state/%s/jform";
    ////获取订单状态
    public static final String GET_ORDER_STATE_URL = BASE_URL + "ordernew/1v1/order/state/jform";
    ////查询订单
    public static final String GET_ORDER_BY_ID_URL = BASE_URL + "order/my/order2/%s/jform";
    //提交快速订单
    public static final String PUBLISH_RESCUE_MSG_URL = BASE_URL + "aide/submit/rapid/order/jform";
    //提交订单
    public static final String PUBLISH_AIDE_MSG_URL = BASE_URL + "aide/submit/order2/jform";
    //获取快速订单列表
    public static final String GET_AIDE_MSG_LIST_URL = BASE_URL + "aide/get/rapid/orders/jform";
    //抢单
    public static final String ROB_AIDE_MSG_URL = BASE_URL + "aide/rob/rapid/order/jform";
    //获取快速订单
    public static final String GET_AYID_ORDER_URL = BASE_URL + "aide/get/rapid/order/jform";
    //获取抢单用户列表
    public static final String GET_ROB_ORDER_USER_LIST_URL = BASE_URL + "aide/get/rapid/order/userlist/jform";
    //更新快速订单状态
    public static final String UPDATE_ORDER_STATE2_URL = BASE_URL + "aide/update/rapid/order/state/jform";
    //取消状态
    public static final String GET_AYID_ORDER_STATE_URL = BASE_URL + "aide/cancle/state/jform";
//------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //获取我的房间
    public static final String GET_CHAT_ROOM_INFO_URL 	= BASE_URL + "chat/get/user/room/jform";
    //获取我的房间
    public static final String GET_CHAT_ROOM_INFO_URL2 	= BASE_URL + "chat/get/user/room/%d/json";
    //更新我的房间
    public static final String UPDATE_CHAT_ROOM_INFO_URL 	= BASE_URL + "chat/update/user/room/jform";
    //更新我的房间
    public static final String UPDATE_CHAT_ROOM_INFO_URL2 	= BASE_URL + "chat/update/user/room2/jform";
    //获取房间动态标签
    public static final String GET_ROOM_BROADCAST_LABEL 	= BASE_URL + "chat/get/user/room/broadcast/label/jform";
    //发送动态
    public static final String SEND_ROOM_BROADCAST_URL 	= BASE_URL + "chat/save/user/room/broadcast/jform";
    //获取房间状态
    public static final String GET_CHAT_ROOM_STATUS_INFO_URL 	= BASE_URL + "chat/get/user/room/state/jform";
    //获取动态
    public static final String GET_ROOM_BROADCAST_LIST_URL 	= BASE_URL + "chat/get/user/room/broadcast/list/jform";
    //获取动态
    public static final String GET_ROOM_BROADCAST_LIST_URL2 	= BASE_URL + "chat/get/user/room/broadcast/list2/jform";
    //获取多人房间
    public static final String GET_MANY_PEOPLE_CHAT_ROOM_URL 	= BASE_URL + "chat/get/chat/room/many/people/jform";
    //获取个人房间
    public static final String GET_PERSONAL_CHAT_ROOM_URL 	= BASE_URL + "chat/get/personal/chat/room/jform";
    //搜索房间
    public static final String SEARCH_MY_ROOM_URL 	= BASE_URL + "chat/search/room/jform";
    //搜索家族房间
    public static final String SEARCH_MY_FAMILY_ROOM_URL 	= BASE_URL + "chat/search/family/room/jform";
    /**
     * A "json"-suffixed path with no placeholder. Most other "json" paths here carry at least one
     * %s or %d segment.
     */
    public static final String CHAT_ROOM_VERSION_URL = BASE_URL + "chat/get/room/version/json";
    //举报房间
    public static final String INFORM_ROOM_URL 	= BASE_URL + "chat/inform/jform";
    //获取投诉分类列表
    public static final String GET_COMPLAINT_LIST_URL 	= BASE_URL + "complaint/order/complaint/types/jform";
    //提交订单投訴
    public static final String SUBMIT_COMPLAINT_URL 	= BASE_URL + "complaint/insert/complaint/%s/jform";
    //提交派單功能
    public static final String SUBMIT_SEND_ORDER_URL 	= BASE_URL + "send/order/save/send/order/jform";
    //用户的派單列表
    public static final String GET_SEND_ORDER_LIST_URL 	= BASE_URL + "send/order/get/send/order/list/jform";
    //用戶的某單
    public static final String GET_SEND_ORDER_URL 	= BASE_URL + "send/order/get/send/order/jform";
    //更新派單的狀態
    public static final String UPDATE_SEND_ORDER_STATE_URL 	= BASE_URL + "send/order/update/send/order/jform";
    //获取主持派单
    public static final String GET_SEND_ORDER_BY_TYPE_URL 	= BASE_URL + "send/order/get/host/send/order/jform";
    //获取订单推送开关
    public static final String GET_SEND_ORDER_PUSH_SWITCH_SHOW_URL 	= BASE_URL + "send/order/push/switch/jform";
//------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //检查工会可加入
    public static final String CHECK_FAMILY_JOIN_URL 	= BASE_URL + "room/agent/is/check/jform";
    //加入工会
    public static final String JOIN_FAMILY_URL 	= BASE_URL + "room/agent/join/v2/%s/jform";
    //同意加入工会
    public static final String AGREE_FAMILY_URL 	= BASE_URL + "room/agent/agree/join/%s/jform";
    //拒绝家族
    public static final String AGREERJECT_FAMILY_URL 	= BASE_URL + "room/agent/deny/join/%s/jform";
    //退出家族
    public static final String LEAVE_FAMILY_URL 	= BASE_URL + "room/agent/logout/%s/jform";
    //是否已加入家族
    public static final String IS_JOIN_FAMILY_URL 	= BASE_URL + "room/agent/is/join/jform";
    //获取家族信息
    public static final String GET_FAMILY_INFO_URL 	= BASE_URL + "chat/get/family/info/jform";
    //获取阿里pay参数
    public static final String GET_ALI_PAY_DATA_URL 	= ALIPAY_BASE_URL + "/pay-ssvoice/servlet/RSATrade2?productId=%d&ssId=%s&orderStyle=%d&total_fee=%s";
    /**
     * Unlike GET_ALI_PAY_DATA_URL, which carries its parameters as formatted query-string values,
     * this address has no query string and no placeholders. Because the query values there are
     * inserted without encoding, a %s argument containing "&" or "=" would change the query. The
     * BUY_VIP_CARD and quick-pay constants below share that rule.
     */
    public static final String GET_ALI_QUICK_PAY_DATA_URL 	= ALIPAY_BASE_URL + "/pay-ssvoice/servlet/QuickOrder";
    //获取商品
    public static final String GET_PAY_MSG_URL 	= BASE_URL + "commoditySheet/get/commodity/%d/jform";
    //购买商品
    public static final String UPDATE_WECHAT_PAY_MSG_URL 	= BASE_URL + "commoditySheet/buy/commodity/%s/jform";
    //获取vip商品
    public static final String REFRESH_PAY_MSG_URL 	= BASE_URL + "commoditySheet/get/vip/commodity/proper/%s/jform";
    /**
     * Uses the same "commoditySheet/buy/commodity" prefix as UPDATE_WECHAT_PAY_MSG_URL. It is a
     * fixed path with no format arguments, not a formatted one.
     */
    public static final String CHECK_USERNAME_URL 	= BASE_URL + "commoditySheet/buy/commodity/username/jform";
    /**
     * Fixed path under "commoditySheet" that takes no format arguments.
     */
    public static final String CHECK_RECHARGE_MONEY_OISCOUNT_URL 	= BASE_URL + "commoditySheet/recharge/mon/dis/jform";
    //获取商品表的苹果信息
    public static final String GET_COMMODITY_APPLES_URL 	= BASE_URL + "commoditySheet/commodity/sheet/apples/%d/jform";
    //關注用戶
    public static final String FOLLOW_USER_URL 	= BASE_URL + "person/follow/%s/jform";
    //取消关注
    public static final String UNFOLLOW_USER_URL 	= BASE_URL + "person/unfollow/%s/jform";
    //獲取關注列表
    public static final String GET_FOLLOW_LIST_URL 	= BASE_URL + "person/getfollowlist/%s/%d/%d/%d/jform";
    //獲取關注列表V2
    public static final String GET_FOLLOW_LIST_V2_URL 	= BASE_URL + "person/getfollowlist2/%s/%d/%d/jform";
    //获取粉丝列表
    public static final String GET_FAN_LIST_URL 	= BASE_URL + "person/getfanslist/%s/%s/%d/%d/jform";
    //获取互关列表
    public static final String GET_ME_FOLLOW_USERS_URL 	= BASE_URL + "person/getmutualfollowlist/%s/%d/%d/jform";
    //檢查關注狀態
    public static final String GET_FOLLOW_RELATION_URL 	= BASE_URL + "person/userfollowrelation/%s/jform";
    //好友信件
    public static final String GET_FRIEND_LETTER_URL 	= BASE_URL + "person/userFRLetter/%s/jform";
    //添加黑名单
    public static final String ADD_BLACK_LIST_URL 	= BASE_URL + "person/adduserblacklist/%s/%d/jform";
    //取消黑名单
    public static final String CANCEL_BLACK_LIST_URL 	= BASE_URL + "person/canceluserblacklist/%s/%d/jform";
    //获取黑名单列表
    public static final String GET_BLACK_LIST_URL 	= BASE_URL + "person/getuserblacklist/%s/%d/%d/jform";
    //是否在黑名单中
    public static final String GET_IS_BLACK_LIST_URL 	= BASE_URL + "person/isBlackUser/%s/%d/jform";
    /**
     * Fixed path with no placeholders; it is the only constant here under the "near" prefix.
     */
    public static final String CREATE_NEAR_DATA_URL 	= BASE_URL + "near/create/near/data/jform";
    //获取Vip颜色列表
    public static final String GET_VIP_COLOR_LIST_URL 	= BASE_URL + "vip/get/vip/colors/jform";
    //最新关注
    public static final String GET_NEW_FRIENDS_URL 	= BASE_URL + "person/get/new/friend/%d/%d/%d/jform";
    //获取vip消息中心记录
    public static final String GET_VIP_CENTER_MSG_URL 	= BASE_URL + "vip/get/vip/center/message/%s/jform";
    //发送红包
    public static final String SEND_RED_MESSAGE_URL 	= BASE_URL + "hb/send/hb/jform";
    //获取红包配置
    public static final String GET_RED_MESSAGE_CONFIG_URL 	= BASE_URL + "hb/get/hb/config/jform";
    //进出广场
    public static final String LEAVE_SQUARE_URL 	= BASE_URL + "hb/com/and/out/square/jform";
    //获取红包列表
    public static final String GET_RED_MESSAGE_LIST_URL 	= BASE_URL + "hb/get/hb/list2/jform";
    //获取红包列表
    public static final String GET_MY_RED_MESSAGE_LIST_URL 	= BASE_URL + "hb/get/hb/list3/jform";
    //領取紅包
    public static final String PICK_RED_MESSAGE_URL 	= BASE_URL + "hb/receive/hb/jform";
    //獲取紅包信息
    public static final String GET_RED_MESSAGE_INFO_URL 	= BASE_URL + "hb/get/hb/info/jform";
    //红包领取记录
    public static final String GET_RED_MESSAGE_RECORD_URL 	= BASE_URL + "hb/receive/record/jform";
    //发送代币红包
    public static final String SEND_TOKEN_RED_MESSAGE_URL 	= BASE_URL + "hb/send/token/hb/jform";
    //获取红包是否可用
    public static final String GET_RED_MESSAGE_USABILITY_URL 	= BASE_URL + "hb/get/token/hb/usability/jform";
    //获取代币红包信息
    public static final String GET_TOKEN_RED_MESSAGE_INFO_URL 	= BASE_URL + "hb/get/token/hb/info/jform";
    //推送给用户
    public static final String PUSH_MESSAGE_URL 	= BASE_URL + "push/hb/push/to/account/jform";
    //推送给用户
    public static final String PUSH_MESSAGE2_URL 	= BASE_URL + "push/hb/push/to/account2/jform";
    //推送给粉丝
    public static final String PUSH_FANS_MESSAGE_URL 	= BASE_URL + "push/hb/push/to/fans/jform";
    //推送给粉丝
    public static final String PUSH_FANS_MESSAGE2_URL 	= BASE_URL + "push/hb/push/to/fans2/jform";
    //获取最近一条音频
    public static final String GET_RECENT_VOICE_URL 	= BASE_URL + "audio/get/recent/audio/one/jform";
    //获取音频列表
    public static final String GET_AUDIOS_URL 	= BASE_URL + "audio/get/audio/list/jform";
    //删除音频
    public static final String DELETE_AUDIO_URL 	= BASE_URL + "audio/del/single/audio/jform";
    //设置音频可见性
    public static final String SET_AUDIO_VISIBILITY_URL 	= BASE_URL + "audio/edit/visibility/jform";
    //获取单条音频
    public static final String GET_AUDIO_BY_ID_URL 	= BASE_URL + "audio/get/single/audio/%d/jform";
    //開始录制
    public static final String START_RECORD_URL 	= BASE_URL + "audio/start/jform";
    //結束录制
    public static final String END_RECORD_URL 	= BASE_URL + "audio/end/jform";
    //取消
    public static final String CANCEL_PUSH_RECORD_URL 	= BASE_URL + "audio/cancel/jform";
    //发布音频
    public static final String PUSH_AUDIO_RECORD_URL 	= BASE_URL + "audio/publish/audio/jform";
    //获取开关展示
    public static final String GET_PRIVACY_SWITCH_LIST_URL 	= BASE_URL + "res/switch/get/switch/show/jform";
    //获取类型开关状态
    public static final String GET_USER_TYPE_SWITCH_URL 	= BASE_URL + "person/get/type/switch/state/jform";
    /**
     * Holds exactly the same string as GET_SWITCH_SHOW_URL, so both names reach the same server
     * path. The "v2" and "v3" variants are separate paths.
     */
    public static final String ACTIVITY_SWITCH_SHOW_URL 	= BASE_URL + "res/switch/activity/switch/show/jform";
    //派单个人信息开关
    public static final String SEND_ORDER_PERSON_SWITCH_URL 	= BASE_URL + "send/order/person/info/switch/jform";
    //个人开关列表
    public static final String PRIVACY_SWITCH_LIST_URL 	= BASE_URL + "res/switch/personal/switch/list/jform";
    //隐私开关列表
    public static final String PRIVACY_SWITCH_STATUS_URL 	= BASE_URL + "res/switch/personal/privacy/switch/list/jform";
    //获取商品列表
    public static final String GET_COMMODITY_LIST_URL 	= BASE_URL + "shopping/commodity/list/jform";
    //获取商品列表
    public static final String GET_COMMODITY_LIST_NEW_URL 	= BASE_URL + "shopping/commodity/list/new/jform";
    //购买商品
    public static final String BUY_COMMON_URL 	= BASE_URL + "shopping/purchase/commodity/jform";
    //获取未过期的商品列表
    public static final String GET_UNEXPIRED_COMMODITIES_URL 	= BASE_URL + "shopping/my/un/expired/commodities2/jform";
    //获取未过期的商品列表
    public static final String GET_UNEXPIRED_COMMODITIES_URL2 	= BASE_URL + "shopping/my/un/expired/commodities3/jform";
    //获取已过期的商品列表
    public static final String GET_EXPIRED_COMMODITIES_URL 	= BASE_URL + "shopping/my/expired/commodities/jform";
    //获取可穿戴的商品列表
    public static final String GET_WEAR_COMMODITIES_URL 	= BASE_URL + "shopping/my/wearable/commodities/jform";
    //穿戴商品
    public static final String WEAR_COMMODITY_URL 	= BASE_URL + "shopping/wear/commodity/jform";
    //穿戴商品
    public static final String WEAR_COMMODITY_URL2 	= BASE_URL + "shopping/wear/commodity2/jform";
    //赠送商品
    public static final String GET_COMMODITY_NUMBER_LIST_URL 	= BASE_URL + "shopping/send/commodity/jform";
    //获取首充礼包
    public static final String GET_MULTPMER_COURROR_URL 	= BASE_URL + "shopping/get/first/rush/bag/by/user/jform";
    //获取靓号列表
    public static final String GET_GOOD_NUMBER_LIST_URL 	= BASE_URL + "shopping/shopping/good/number/list/jform";
    //选购靓号
    public static final String BUY_GOOD_NUMBER_URL 	= BASE_URL + "shopping/buy/shopping/good/number/jform";
    //赠送商品前检查
    public static final String SEND_COMMODITY_CHECK_URL 	= BASE_URL + "shopping/send/commodity/check/jform";
    //获取家族作品信息
    public static final String GET_FAMILY_ACTIVITY_URL 	= BASE_URL + "poster/get/family/production/info/%d/json";
    //获取作品评论
    public static final String GET_PRODUCTION_COMMENT_LIST_URL 	= BASE_URL + "poster/get/production/comment/list/%d/%d/%d/json";
    //评论作品
    public static final String SEND_PRODUCTION_MESSAGE_URL 	= BASE_URL + "poster/comment/production/jform";
    //获取活动列表
    public static final String GET_COMMOM_ACTIVITY_LIST_URL 	= BASE_URL + "poster/get/activity/list/%d/%d/jform";
    //获取子活动列表
    public static final String GET_SUB_ACTIVITY_LIST_URL 	= BASE_URL + "poster/get/activity/list/sub/jform";
    //获取家族作品
    public static final String GET_PRODUCT_LIST_URL 	= BASE_URL + "poster/get/family/production/list/%d/%d/%d/json";
    //获取活动信息
    public static final String GET_ACTIVITY_INFO_URL 	= BASE_URL + "poster/get/activity/info/jform";
    //报名
    public static final String APPOOINT_ACTIVITY_URL 	= BASE_URL + "poster/appoint/activity/jform";
    //获取家族活动列表
    public static final String GET_PREV_ROOM_ACTIVITIES_URL 	= BASE_URL + "poster/get/family/activity/list/%d/%d/%d/json";
    //获取陌生人信息
    public static final String GET_STRANGE_INFO_URL 	= BASE_URL + "account/stranger/info/jform";
    //获取用户商品
    public static final String GET_USER_COMMODITY_LIST_URL 	= BASE_URL + "chat/get/user/commodity/jform";
    //打招呼推送
    public static final String SEND_SAYING_HELLO_URL 	= BASE_URL + "say/hello/push/jform";
    //集合列表
    public static final String GET_ASSEMBLE_LIST_URL 	= BASE_URL + "chat/assemble/list/jform";
    //获取多人房间
    public static final String GET_MANY_PEOPLE_CHAT_ROOM_URL2 	= BASE_URL + "chat/get/chat/room/many/people2/jform";
    //更新房间公告
    public static final String UPDATE_ROOM_NOTICE_V2_URL2 	= BASE_URL + "chat/update/room/affiche2/jform";
    //获取所有通用标签
    public static final String GET_ALL_COMMON_TAG_URL 	= BASE_URL + "recommend/all/common/tag/jform";
    //获取推荐标签
    public static final String GET_RECOMMEND_TAG_URL 	= BASE_URL + "recommend/recommend/common/tag/jform";
    //获取推荐房间
    public static final String GET_RECOMMEND_ROOM_BY_TAG_URL 	= BASE_URL + "recommend/get/personal/recommend/room4/jform";
    //获取用户心情列表
    public static final String GET_MOOD_LIST_URL 	= BASE_URL + "account/user/mood/list/jform";
    //删除用户心情
    public static final String DEL_MOOD_LIST_URL 	= BASE_URL + "account/del/user/mood/%s/jform";
    //发布用户心情
    public static final String PUB_MOOD_LIST_URL 	= BASE_URL + "account/pub/user/mood/%s/jform";
    //获取动态心情列表
    public static final String GET_DYNAMIC_EXPRESSION_URL 	= BASE_URL + "gift/get/dynamic/mood/list/json";
    //获取用户标签列表
    public static final String GET_USER_TAG_LIST_URL 	= BASE_URL + "usertag/get/user/tag/list/jform";
    //设置置顶标签
    public static final String SET_TOP_TAG_URL 	= BASE_URL + "usertag/set/tag/top/jform";
    //评论标签
    public static final String COMMENT_TOP_TAG_URL 	= BASE_URL + "usertag/comment/tag/jform";
    //會員卡列表
    public static final String GET_VIP_CARD_LIST_URL 	= BASE_URL + "vipcard/get/vip/card/list/jform";
    //獲取會員卡充值列表
    public static final String GET_VIP_CARD_RECHARGE_LIST_URL 	= BASE_URL + "vipcard/get/vip/card/recharge/list/jform";
    //獲取會員卡消費列表
    public static final String GET_VIP_CARD_CONSUM_LIST_URL 	= BASE_URL + "vipcard/get/vip/card/consum/list/jform";
    //獲取我的會員卡
    public static final String GET_MY_VIP_CARD_URL 	= BASE_URL + "vipcard/get/my/vip/card/jform";
    //通过会员卡id获取详情
    public static final String GET_VIP_CARD_DETAIL_URL 	= BASE_URL + "vipcard/get/vip/card/detail/%s/json";
    //邀请的用户信息列表
    public static final String GET_INVITATION_RECORD_URL 	= BASE_URL + "vipcard/get/invitation/record/jform";
    //获取会员卡类型
    public static final String GET_VIP_CARD_TYPE_LIST_URL 	= BASE_URL + "vipcard/get/vip/card/type/jform";
    //获取会员卡详情
    public static final String GET_VIP_CARD_DETAIL2_URL 	= BASE_URL + "vipcard/get/vip/card/detail2/%s/%d/json";
    //验证激活码
    public static final String VERIFY_ACTIVE_CODE_URL 	= BASE_URL + "vipcard/save/invitation/record/jform";
    //获取会员卡详情
    public static final String GET_VIP_CARD_DETAIL3_URL 	= BASE_URL + "vipcard/get/vip/card/detail3/%s/%d/json";
    //送VIP礼物
    public static final String SEND_VIP_GIFTS_URL 	= BASE_URL + "gift/send/gift/vip/jform";
    //送VIP宝箱
    public static final String SEND_VIP_DYNAMIC_URL 	= BASE_URL + "gift/send/treasure/box/vip/jform";
    //获取vip卡列表
    public static final String GET_VIP_CARD_ORDER_LIST_URL 	= BASE_URL + "vipcard/get/vip/card/bySsId/jform";
    //购买会员卡
    public static final String BUY_VIP_CARD_URL 	= ALIPAY_BASE_URL + "/pay-ssvoice/servlet/RSATrade2?ssId=%s&productId=%d&orderStyle=4&crId=%d&cardTypeId=%d&cardNo=%s";
    //购买会员卡
    public static final String BUY_VIP_CARD_URL2 	= ALIPAY_BASE_URL + "/pay-ssvoice/servlet/RSATrade2?ssId=%s&orderStyle=4&crId=%d&cardTypeId=%d";
    //quick购买会员卡
    public static final String BUY_VIP_CARD_WECHAT_URL 	= ALIPAY_BASE_URL + "/pay-ssvoice/servlet/QuickOrder?ssId=%s&order_style=4&body=4&trade_type=NATIVE&crId=%d&cardTypeId=%d&client_system=android";
    //quick购买会员卡
    public static final String BUY_QUICK_VIP_CARD_URL 	= ALIPAY_BASE_URL + "/pay-ssvoice/servlet/QuickOrder?ssId=%s&order_style=4&body=4&trade_type=NATIVE&crId=%d&cardTypeId=%d&productId=%d&cardNo=%s&client_system=android";
    //邀请会员卡回调
    public static final String INVITAION_HAS_REGISTED_URL 	= BASE_URL + "invitation/invivation/vipcard/callback/jform";
    //获取CP说明
    public static final String GET_COUPLE_RULE_URL 	= BASE_URL + "cp/readme/jform";
    //获取语音信息2
    public static final String GET_COUPLE_INFO_URL2 	= BASE_URL + "cp/get/voice/info2/jform";
    //获取语音信息
    public static final String GET_COUPLE_CHATROOM_INFO_URL 	= BASE_URL + "cp/get/voice/info/jform";
    //Cp首页
    public static final String GET_CP_INDEX_URL 	= BASE_URL + "cp/get/cp/index/jform";
    //获取Cp动态
    public static final String GET_CP_DETAIL_URL 	= BASE_URL + "cp/get/cp/messages2/jform";
    //删除Cp动态
    public static final String DELETE_CP_POSTER_URL 	= BASE_URL + "cp/del/cp/messages/jform";
    //我的Cp动态
    public static final String GET_MY_CP_POSTER_URL 	= BASE_URL + "cp/my/love/cp/messages/jform";
    //获取Cp随机图片
    public static final String DO_COUPLE_URL 	= BASE_URL + "cp/get/cp/random/images/jform";
    //搜索cp
    public static final String SEARCH_CP_BY_NAME_URL 	= BASE_URL + "cp/search/cp/users/jform";
    //语音搜索Cp
    public static final String SEARCH_CP_BY_VOICE_URL 	= BASE_URL + "cp/search/cp/users/by/voice/jform";
    //删除Cp状态
    public static final String REMOVE_CP_VALUE_URL 	= BASE_URL + "cp/del/cp/state/jform";
    //Cp点赞
    public static final String CP_LIKE_URL 	= BASE_URL + "cp/like/cp/message/jform";
    //回复Cp动态
    public static final String CP_RETURN_URL 	= BASE_URL + "cp/reply/cp/message2/jform";
    //删除用户Cp
    public static final String REMOVE_CO_URL 	= BASE_URL + "cp/del/user/cp/jform";
    //增加Cp数
    public static final String INCREASE_CP_URL 	= BASE_URL + "cp/increase/cp/num/jform";
    //获取用户语音
    public static final String GET_CP_USER_VOICE_URL 	= BASE_URL + "cp/get/recent/voice/info/jform";
    //获取Cp成功列表
    public static final String GET_CP_USER_LIST_URL 	= BASE_URL + "cp/get/cp/succeed/list/jform";
    //获取用户在线状态
    public static final String GET_USER_LIVE_URL 	= BASE_URL + "account/get/user/is/online/jform";
    //获取用户考核语音列表
    public static final String GET_CP_USER_VOICE_LIST_URL 	= BASE_URL + "cp/get/user/recent/appraisal/vocie/jform";
    //选择用户考核语音
    public static final String SELECT_USER_VOIICE_URL 	= BASE_URL + "cp/select/user/recent/appraisal/vocie/jform";
    //删除对应语音
    public static final String DELETE_VOICE_URL 	= BASE_URL + "cp/del/user/vocie/jform";
    //获取全部考核语音
    public static final String GET_ALL_APPROVE_VOICES_URL 	= BASE_URL + "cp/get/user/all/appraisal/voice/jform";
    //获取抽签是否展示
    public static final String GET_DRAW_LOTS_INFO_URL 	= BASE_URL + "draw/lots/get/is/show/lots2/jform";
    //开始抽签
    public static final String START_DRAW_LOTS_URL 	= BASE_URL + "draw/lots/start/draw/lots2/jform";
    //更新抽签状态
    public static final String UPDATE_DRAW_LOTS_STATE_URL 	= BASE_URL + "draw/lots/update/state/jform";
    //获取抽签结果
    public static final String GET_DRAW_LOTS_RESULT_URL 	= BASE_URL + "draw/lots/get/draw/lots/result2/jform";
    //获取游戏房间数
    public static final String COMPLETE_DRAW_LOTS_URL 	= BASE_URL + "chat/get/play/room/num/jform";
    //获取寻宝记录
    public static final String GET_TREASURE_HUNT_RECORD_URL 	= BASE_URL + "treasure/hunt/get/my/award/record/list/jform";
    //获取寻宝是否展示
    public static final String GET_TREASURE_HUNT_LIST_URL 	= BASE_URL + "treasure/hunt/get/is/show/jform";
    //获取寻宝信息
    public static final String GET_TREASURE_HUNT_INFO_URL 	= BASE_URL + "treasure/hunt/get/boxNew/info/jform";
    //开始寻宝
    public static final String START_TREASURE_URL 	= BASE_URL + "treasure/hunt/start/boxNew/jform";
    //获取中奖轮播
    public static final String GET_TREASURE_SUCCESS_RECORD_LIST_URL 	= BASE_URL + "treasure/hunt/get/award/carousel/jform";
    //运气排行
    public static final String GET_TREASURE_SUCCESS_RECORD_URL 	= BASE_URL + "treasure/hunt/get/good/luck/rank/jform";
    //礼物兑换接口
    public static final String GIFT_INTEGRAL_EXCHANGE_URL 	= BASE_URL + "gift/integral/exchange/gift/jform";
    //获取全部游戏列表
    public static final String GET_GAME_LIST_URL 	= BASE_URL + "gameorder/get/all/game/list/jform";
    //下单
    public static final String SEND_GAME_URL 	= BASE_URL + "gameorder/place/an/order/jform";
    //获取是否展示
    public static final String GET_SHOW_GAME_LIST_URL 	= BASE_URL + "gameorder/get/is/show/jform";
    //获取游戏订单列表
    public static final String GET_GAME_ORDER_LIST_URL 	= BASE_URL + "gameorder/get/game/order/list/jform";
    //拒绝游戏订单
    public static final String REFUSE_GAME_ORDER_URL 	= BASE_URL + "gameorder/refuse/game/order/jform";
    //接受游戏订单
    public static final String ACCEPT_GAME_ORDER_URL 	= BASE_URL + "gameorder/accept/game/order/jform";
    //用户接受游戏订单
    public static final String COMPLETE_GAME_ORDER_URL 	= BASE_URL + "gameorder/user/accept/game/order/jform";
    //获取订单信息
    public static final String GET_GAME_ORDER_INFO_URL 	= BASE_URL + "gameorder/get/order/info/jform";
    //保存速配语音
    public static final String GET_VOICE_AUDIO_ID_URL 	= BASE_URL + "cp/save/speed/matching/station/audio/jform";
    //获取速配语音列表
    public static final String GET_VOICE_AUDIO_INFO_URL 	= BASE_URL + "cp/get/speed/matching/station/audio/list/jform";
    //保存播放次数
    public static final String GET_VOICE_AUDIO_PLAYNUM_URL 	= BASE_URL + "cp/save/speed/matching/station/audio/play/number/jform";
    //删除速配语音
    public static final String DELETE_VOICE_ADUIO_URL 	= BASE_URL + "cp/del/speed/matching/station/audio/jform";
    //修改速配语音
    public static final String EDIT_VOICE_AUDIO_URL 	= BASE_URL + "cp/update/speed/matching/station/audio/jform";
    //添加自定义相册图片
    public static final String GET_CUSTOM_PHOTOS_URL 	= BASE_URL + "photo/insert/photo/album/custom/%s/jform";
    //获取自定义相册
    public static final String GET_CUSTOM_BACKGROUNDS_URL 	= BASE_URL + "photo/get/custom/photo/album/%d/jform";
    //保存登录时间
    public static final String GET_USER_LOGIN_LOG_URL 	= BASE_URL + "login/save/login/time/jform";
    //获取守护配置列表
    public static final String GET_USER_GUAD_INFO_URL 	= BASE_URL + "guard/config/guard/list/jform";
    //开通守护
    public static final String OPEN_USER_GUAD_INFO_URL 	= BASE_URL + "guard/open/up/guard/jform";
    //获取已经开通守护的列表
    public static final String GET_OPEN_USER_GUAD_LIST_URL 	= BASE_URL + "guard/get/opened/list/jform";
    //获取全部开通守护的用户
    public static final String GET_ALL_OPEN_USER_GUAD_LIST_URL 	= BASE_URL + "guard/get/opened/all/jform";
    //守护排行榜
    public static final String GET_USER_CHARM_RANK_URL 	= BASE_URL + "guard/get/guard/ranking/jform";
    //获取热门房间列表
    public static final String GET_POPULAR_ACTIVITY_URL 	= BASE_URL + "chat/getPopularRoomList/jform";
    //获取可能认识的人
    public static final String GET_POSSIBLE_FRIENDS_URL 	= BASE_URL + "person/get/people/list/who/may/know/jform";
    //获取房间内的发言
    public static final String GET_SAYINGS_IN_ROOM_URL 	= BASE_URL + "account/get/saying/in/room/jform";
    //获取热门房间内的发言
    public static final String GET_SAYINGS_IN_ROOM_BY_HOT_URL 	= BASE_URL + "account/get/saying/in/room/by/hot/room/jform";
    //获取总消费
    public static final String GET_TOTAL_EXPENSE_NEW_URL 	= BASE_URL + "chat/get/expense/total/list/new/jform";
    //获取周消费
    public static final String GET_TOTAL_EXPENSE_WEEK_URL 	= BASE_URL + "chat/get/expense/sum/week/%s/jform";
    //获取总榜
    public static final String GET_TOTAL_EXPENSE_TOP_URL 	= BASE_URL + "chat/get/total/top/list/new/jform";
    //获取国家总榜
    public static final String GET_TOTAL_EXPENSE_TOP_BY_COUNTRY_URL 	= BASE_URL + "chat/get/total/top/list/new/country/jform";
    //获取总榜前9名
    public static final String GET_TOTAL_EXPENSE_TOP9_URL 	= BASE_URL + "chat/get/total/top/list/new/top9/jform";
    //房间来访频率
    public static final String GET_TOTAL_WEIGHT_YSG_TOP_URL 	= BASE_URL + "chat/chatroom/comming/frequency/jform";
    //获取粉丝数
    public static final String GET_FOLLOW_COUNT_URL 	= BASE_URL + "person/getFansNum/jform";
    //提交订单
    public static final String SUBMMIT_SUPPORT_ORDER_URL 	= BASE_URL + "ordernew/submit/order/%s/jform";
    //按技能类型获取标签
    public static final String GET_SKILL_LIST_BY_TAG_URL 	= BASE_URL + "skillnew/get/tags/skillTypeId/jform";
    //获取主播现有可接单技能
    public static final String GET_USER_SUPPORT_SKILLS_URL 	= BASE_URL + "skillnew/user/skills/jform";
    //获取主播技能详细信息
    public static final String GET_USER_SKILL_DETAIL_URL 	= BASE_URL + "skillnew/get/user/skill/info/jform";
    //获取评论列表
    public static final String GET_COMMENT_LIST_URL 	= BASE_URL + "skillnew/get/skill/comments/%s/%s/%s/jform";
    //创建评论
    public static final String SEND_COMMENT_URL 	= BASE_URL + "skillnew/submit/skill/comment/%s/jform";
    //获取订单信息
    public static final String GET_ORDER_DETAIL_URL 	= BASE_URL + "ordernew/get/order/detail/%s/jform";
    //检查订单支付
    public static final String CHECK_ORDER_STATE_URL 	= BASE_URL + "ordernew/pay/order/check/%s/jform";
    //取消订单
    public static final String REMOVE_ORDER_STATE_URL 	= BASE_URL + "ordernew/cancel/order/%s/jform";
    //判断该主播是否有对应的技能
    public static final String CHECK_USER_SKILL_URL 	= BASE_URL + "skillnew/judge/user/haveskill/jform";
    ////支付成功
    public static final String UPDATE_ORDER_INFO_URL = BASE_URL + "ordernew/pay/order/success/callback/jform";
    //獲取優惠券
    public static final String GET_COUPON_LIST_URL 	= BASE_URL + "skillnew/get/user/coupon/jform";
    //判断是否使用过优惠券
    public static final String CHECK_IS_USED_COUPON_URL 	= BASE_URL + "skillnew/get/user/coupon/is/use/jform";
    //获取技能用户列表
    public static final String GET_TALENT_LIST_HY_SKILL_URL 	= BASE_URL + "skillnew/get/skill/user/list/jform";
    ////筛选技能用户列表
    public static final String GET_TALENT_LIST_HY_SKILL_LIANCHEN_URL 	= BASE_URL + "skillnew/get/skill/user/list/screen/jform";
    //搜索好友房间
    public static final String SEARCH_ZHIHUI_ROOM_URL 	= BASE_URL + "chat/search/friend/room/number/jform";
    //购买锤子
    public static final String GET_SLIVER_EGG_USER_URL 	= BASE_URL + "hit/gold/egg/pay/hammer/jform";
    //获取锤子信息
    public static final String GET_BROKEN_EGG_INFO_URL 	= BASE_URL + "hit/gold/egg/get/hammer/info/jform";
    //开始砸蛋
    public static final String START_BROKEN_EGG_URL 	= BASE_URL + "hit/gold/egg/start/hit/egg/jform";
    //获取奖品列表
    public static final String GET_EGG_LIST_URL 	= BASE_URL + "hit/gold/egg/get/local/prize/list/jform";
    //获取我的中奖记录
    public static final String GET_EGG_AWARD_LIST_URL 	= BASE_URL + "hit/gold/egg/get/my/award/record/list/jform";
    //获取砸蛋信息
    public static final String GET_GOLD_EGG_INFO_URL 	= BASE_URL + "hit/gold/egg/get/hit/egg/info/jform";
    //获取新用户列表
    public static final String GET_NEW_RECOMMEND_URL 	= BASE_URL + "IOSCheck/get/newUserInfo/list/jform";
    //获取新用户列表V2
    public static final String GET_SPEICAL_RECOMMEND_URL 	= BASE_URL + "IOSCheck/get/newUserInfo/listV2/jform";
    //获取聊天广场列表
    public static final String GET_USER_STAYLE_URL 	= BASE_URL + "IOSCheck/get/chatSquare/list/jform";
    //房间国家设置
    public static final String GET_HOT_ROOM_BY_LANGE_URL 	= BASE_URL + "chat/get/chat/room/country/set/jform";
    //房间语言设置
    public static final String SET_ROOM_LANGUAGE_URL 	= BASE_URL + "chat/get/chat/room/language/set/jform";
    //随机推荐用户
    public static final String GET_RECOMMEND_USERS_IOSCHECK_URL 	= BASE_URL + "person/random/recommend/user/jform";
    //送花
    public static final String SEND_ROMANCE_URL 	= BASE_URL + "gift/send/flower/jform";
    //获取送花排行条件
    public static final String GET_FANS_RANK_URL 	= BASE_URL + "person/get/flower/ranking/condition/jform";
    //获取推荐用户
    public static final String GET_USER_BY_ROSE_URL 	= BASE_URL + "person/recommend/user/by/flower/jform";
    //购买热门
    public static final String BUY_HOT_TRENDING_URL 	= BASE_URL + "recommend/buy/hot/jform";
    //互关用户的房间列表
    public static final String GET_FOLLOW_CHATROOM_LIST_URL 	= BASE_URL + "person/getmutualfollowchatroomlist/%s/%d/%d/%d/jform";
    //最近访问的房间
    public static final String GET_VIST_ROOMS_URL 	= BASE_URL + "chat/recent/visit/rooms/jform";
    //关注用户的房间列表
    public static final String GET_MUTUAL_FOLLOW_AND_VISIT_URL 	= BASE_URL + "person/getFollowChatRoomList/%s/%d/%d/%d/jform";
    //互关访过房间
    public static final String GET_MUTUAL_FOLLOW_AND_VISIT_ROOM_URL 	= BASE_URL + "chat/get/MutualFollowAndVisit/room/list/jform";
    //获取签到状态
    public static final String GET_SIGN_STATUS_URL 	= BASE_URL + "activity/getSignActivity/v2/jform";
    //签到
    public static final String SIGN_IN_URL 	= BASE_URL + "activity/saveSignActivity/v2/jform";
    //获取筹码信息
    public static final String GET_GAME_CHIP_URL 	= BASE_URL + "activity/getGameChipMsg/jform";
    //初始化筹码房间
    public static final String ENTER_ACTIVITY_URL 	= BASE_URL + "activity/initialization/gamechipChatroom/jform";
    //获取用户状态
    public static final String GET_ACTIVITY_USER_STATUS_URL 	= BASE_URL + "activity/alive/gamechipChatroom/jform";
    //参与活动
    public static final String JOIN_ACTIVITY_URL 	= BASE_URL + "activity/join/gamechipChatroom/jform";
    //开始活动
    public static final String START_GAME_CHIP_ACTIVITY_URL 	= BASE_URL + "activity/start/gamechipChatroom/jform";
    //报名结束 (the game-chip room's; the app names it GAMECHIP_SIGN_OUT_URL)
    public static final String GAMECHIP_SIGN_OUT_URL 	= BASE_URL + "activity/sign/out/gamechipChatroom/jform";
    //自动
    public static final String AUTO_GAME_CHIP_URL 	= BASE_URL + "activity/auto/gamechipChatroom/jform";
    //退出活动房间
    public static final String QUIT_GAMECHIP_ACTIVITY_URL 	= BASE_URL + "activity/quit/gamechipChatroom/jform";
    //获取活动状态
    public static final String GET_GAME_ACTIVITY_STATUS_URL 	= BASE_URL + "activity/state/gamechipChatroom/jform";
    /**
     * The numeric segment is a literal part of the path, not a placeholder. This constant
     * therefore takes no format arguments, unlike "%s"-bearing paths of similar shape.
     */
    public static final String GET_MAKE_BACKGROUND_SWITCH_URL 	= BASE_URL + "res/switch/get/switch/134/jform";
    //获取礼物墙V2
    public static final String GET_BACKGROUND_SCREEN_URL 	= BASE_URL + "gift/get/gift/wallv2/jform";
    //制作自定义背景
    public static final String MAKE_SUTOM_IMAGE_BG_URL 	= BASE_URL + "chat/make/custom/background/jform";
    //更新房间背景
    public static final String MAKE_SUTOM_IMAGE_BACKGRUOND_URL 	= BASE_URL + "chat/update/user/room/background/jform";
    //更新房间标题
    public static final String UPDATE_MAKE_NAME_URL 	= BASE_URL + "chat/update/user/room/title/jform";
    //获取区号列表
    public static final String GET_AREA_CODE_LIST_URL 	= BASE_URL + "account/area/code/list/jform";
    //获取区号列表
    public static final String GET_AREA_CODE_LIST2_URL 	= BASE_URL + "account/area/code/listV2/jform";
    //获取手机号验证码
    public static final String GET_VALID_CODE_URL 	= BASE_URL + "account/get/sms/code/v2/jform";
    //获取手机号验证码
    public static final String GET_VALID_CODE2_URL 	= BASE_URL + "account/get/sms/code/v3/jform";
    //短信登录
    public static final String SMS_LOGIN_URL 	= BASE_URL + "login/sms/login/jform";
    //短信登錄
    public static final String SMS_LOGIN2_URL 	= BASE_URL + "login/sms/login/v2/jform";
    //自動登录
    public static final String AUTO_LOGIN_URL 	= BASE_URL + "login/phone/auto/jform";
    //公屏图片
    public static final String GET_SCREEN_DATA_URL 	= BASE_URL + "chat/public/screen/image/jform";
    //保存设备信息
    public static final String UPDATE_DEVICE_INFO_URL 	= BASE_URL + "account/save/phoine/info/jform";
    //获取礼物墙V3
    public static final String GET_GIFT_WALL_TITLE_URL 	= BASE_URL + "gift/get/gift/wallv3/jform";
    //获取礼物墙数据
    public static final String GET_GIFT_WALL_VIEWPAGER_URL 	= BASE_URL + "gift/get/gift/wall/jform";
    //获取礼物墙数据
    public static final String GET_GIFT_WALL_VIEWPAGER_URL2 	= BASE_URL + "gift/get/gift/wall/jform";
    /**
     * Lives under the "activity" prefix and needs no format arguments.
     */
    public static final String GET_GIFT_BALL_ITEM_URL 	= BASE_URL + "activity/get/gift/packet/jform";
    /**
     * Separate from CHECK_PHONE_IS_REGISTE2_URL, which adds a "v2" segment, and from
     * PHONE_IS_REGIST_URL, which lives under "account". Each of the three reaches its own path.
     */
    public static final String CHECK_PHONE_IS_REGISTE_URL 	= BASE_URL + "login/phone/check/isRegist/jform";
    //判断手机号是否已注册
    public static final String CHECK_PHONE_IS_REGISTE2_URL 	= BASE_URL + "login/phone/check/isRegist/v2/jform";
    //修改密碼
    public static final String UPDATE_PASSWORD_URL 	= BASE_URL + "account/edit/password/%s/jform";
    //通过手机修改密码
    public static final String UPDATE_PASSWORD_FIRST_URL 	= BASE_URL + "account/update/password/mobile/jform";
    //保存Firebase token
    public static final String SAVE_FIRE_TOKEN_URL 	= BASE_URL + "account/save/fireBase/token/jform";
    //邀请成员推送
    public static final String SEND_PUBLIC_PROMOT_URL 	= BASE_URL + "chat/invite/member/push/jform";
    //邀请粉丝推送
    public static final String SEND_PUBLIC_PROMOT2_URL 	= BASE_URL + "chat/invite/fans/push/jform";
    // the fans push's name in the app (IChatRoomServiceImpl.signOut)
    public static final String SIGN_OUT_URL = SEND_PUBLIC_PROMOT2_URL;
    //在线时长
    public static final String GET_JOIN_INFO_URL 	= BASE_URL + "activity/online/duration/jform";
    //分享房间
    public static final String SHARE_ROOM_URL 	= BASE_URL + "activity/share/room/jform";
    //分享房间
    public static final String SHARE_ROOM_URL2 	= BASE_URL + "activity/share/roomV2/jform";
    //获取广告数据
    public static final String GET_ADVERTING_LIST_URL 	= BASE_URL + "advert/get/advert/screen/jform";
    //修改房间信息
    public static final String UPDATE_ROOM_PASSWORD_URL 	= BASE_URL + "chat/update/room10/jform";
    //修改房间信息
    public static final String UPDATE_ROOM_PASSWORD_URL2 	= BASE_URL + "chat/update/room16/jform";
    //修改房间信息
    public static final String UPDATE_ROOM_PASSWORD_URL3 	= BASE_URL + "chat/update/room18/jform";
    //初始化敏感词
    public static final String GET_BAD_WORD_LIST_URL 	= BASE_URL + "word/bad/word/init/jform";
    //获取区号
    public static final String GET_AREA_CODE_LIST3_URL 	= BASE_URL + "account/get/area/code/jform";
    //首次充值判断
    public static final String GET_FIRST_CHARGE_STATUS_URL 	= BASE_URL + "account/first/recharge/pop/jform";
    //获取自定义背景
    public static final String GET_CUSTOM_BACKGROUNDS2_URL 	= BASE_URL + "chat/get/custom/bg/list/jform";
    //修改房间信息
    public static final String UPDATE_CUSTOM_BACKGROUNDS_URL 	= BASE_URL + "chat/update/room12/jform";
    //获取用户信息
    public static final String GET_USER_INFO_URL 	= BASE_URL + "chat/get/user/info/jform";
    //制作自定义背景V2
    public static final String UPDATE_CUSTOM_BACKGROUNDS_URL2 	= BASE_URL + "chat/make/custom/backgroundV2/jform";
    //二次购买自定义背景
    public static final String BUY_AGAIN_BACKGROUND_URL 	= BASE_URL + "chat/repurchase/bg/jform";
    //获取访客房间
    public static final String GET_CHARM_SUM_VALUE_URL 	= BASE_URL + "chat/get/visitor/room/jform";
    //清空魅力值
    public static final String SEND_BALANCE_VALUE_RECORD_URL 	= BASE_URL + "chat/emptyCharm/jform";
    //关麦记录
    public static final String SEND_GAME_TIME_URL 	= BASE_URL + "chat/close/mic/record/jform";
    //关麦记录结束
    public static final String SEND_REST_TIME_URL 	= BASE_URL + "chat/close/mic/record/end/jform";
    //国家魅力榜
    public static final String GET_COUNTRY_TOTAL_CHARM_URL 	= BASE_URL + "chat/country/charm/rank/jform";
    //获取房间密码信息
    public static final String GET_RECOMMEND_LITTLE_USERS_URL 	= BASE_URL + "chat/get/room/pwd/info/jform";
    //购买房间密码
    public static final String BUY_PASSWORD_ROOM_URL 	= BASE_URL + "chat/purchase/room/pwd/jform";
    //房间密码锁状态
    public static final String CHECK_ROOM_PASSWORD_URL 	= BASE_URL + "chat/get/room/pwd/lock/jform";
    //设置会员
    public static final String RUSH_MICRPHONE_URL 	= BASE_URL + "room/agent/set/membership/jform";
    //设置管理员数量
    public static final String RUSH_ROOM_NUMBER_URL 	= BASE_URL + "chat/set/admin/number/jform";
    //获取礼物列表
    public static final String GET_GIFT_LIST2_URL 	= BASE_URL + "gift/get/gift/dml/list/jform";
    //检查礼物列表
    public static final String GET_VERIFY_USER_URL 	= BASE_URL + "IOSCheck/check/gift/list/jform";
    //获取随机用户
    public static final String GET_RECOMMEND_USER_LIST_URL 	= BASE_URL + "IOSCheck/get/radom/user/jform";
    //是否是首次访问聊天室
    public static final String IS_FIRST_VISIT_CHATROOM_URL 	= BASE_URL + "chat/get/chat/room/first/visit/jform";
    //功能开关信息
    public static final String GET_FUNCTION_SWITCH_LIST_URL 	= BASE_URL + "res/switch/function/switch/info/jform";
    //榮譽榜
    public static final String GET_HONOR_RANK_URL 	= BASE_URL + "recommend/honor/rank/jform";
    //获取弹窗用户
    public static final String GET_POPUP_USER_URL 	= BASE_URL + "login/popup/user/jform";
    //获取弹窗道具
    public static final String GET_POPUP_PROPS_URL 	= BASE_URL + "login/get/popup/props/jform";
    //获取用户时区
    public static final String GET_USER_TIME_ZONE_URL 	= BASE_URL + "account/get/user/time/zone/v2/jform";
    //获取当前红包雨
    public static final String GET_CURRENT_RED_MESSAGE_URL 	= BASE_URL + "hb/get/current/rain/hb/jform";
    //开始红包雨
    public static final String START_RED_MESSAGE_URL 	= BASE_URL + "hb/start/rain/hb/jform";
    //获取红包雨候选列表
    public static final String GET_ROOM_ENTENER_URL 	= BASE_URL + "hb/get/rain/hb/candidate/list/jform";
    //报名红包雨
    public static final String ENENTER_RED_MESSAGE_URL 	= BASE_URL + "hb/enroll/rain/hb/jform";
    //停止红包雨
    public static final String STOP_RED_MESSAGE_URL 	= BASE_URL + "hb/stop/rain/hb/jform";
    //红包领取记录
    public static final String GET_OPEN_RED_MESSAGE_RESULT_URL 	= BASE_URL + "hb/receive/record/jform";
    //保存官方红包雨记录
    public static final String SAVE_OPEN_RED_MESSAGE_RESULT_URL 	= BASE_URL + "hb/save/official/rain/hb/record/jform";
    //官方红包雨
    public static final String SERVER_SEND_RED_MESSAGE_URL 	= BASE_URL + "hb/official/rain/hb/jform";
    //获取红包文字
    public static final String GET_HB_TEXT_URL 	= BASE_URL + "hb/get/hb/text/jform";
    //检查第三方是否已绑定
    public static final String CHECK_THIRD_TYING_URL 	= BASE_URL + "account/third/party/is/tying/jform";
    //綁定手机
    public static final String BIND_USER_PHONE_URL 	= BASE_URL + "account/bind/phoneV2/%s/jform";
    //第三方绑定
    public static final String THIRD_PARTY_TYING_URL 	= BASE_URL + "account/third/party/tying/jform";
    //獲取環信token
    public static final String GET_HUAN_XIN_TOKEN_URL 	= BASE_URL + "account/get/huan/xin/token/jform";
    //播放动画音频
    public static final String PLAY_ANIME_AUDIO_URL 	= BASE_URL + "chat/audio/anime/jform";
    //获取活动入口配置
    public static final String GET_ROOM_ACTIVITY_ENTER_URL 	= BASE_URL + "recommend/get/act/access/info/jform";
    //获取推荐房间
    public static final String GET_ROOM_LIIVE_URL 	= BASE_URL + "recommend/get/recommend/room/new/jform";
    //房间禁麦
    public static final String OPEN_ROOM_MOIC_URL 	= BASE_URL + "chat/mute/room/jform";
    //获取筛选配置
    public static final String GET_FILTER_ENTER_URL 	= BASE_URL + "chat/get/sieve/num/config/jform";
    //更新筛选
    public static final String SET_FILTER_CONFIG_URL 	= BASE_URL + "chat/update/sieve/jform";
    //开启筛选
    public static final String START_FILTER_URL 	= BASE_URL + "chat/start/sieve/jform";
    /**
     * Unlike ACCOUNT_INFO_URL (%d) and ACCOUNT_INFO2_URL (%s), this path has no placeholder. If it
     * is run through String.format with an argument, the argument is ignored and does not appear
     * in the address.
     */
    public static final String ACCOUNT_INFO3_URL 	= BASE_URL + "account/info3/username/jform";
    //获取道具配置
    public static final String GET_PROP_CONFIG_URL 	= BASE_URL + "recommend/prop/integrationV2/jform";
    //获取游戏房间
    public static final String GET_ACCOUNT_BALANCE_URL 	= BASE_URL + "recommend/get/game/room/jform";
    //随机游戏房间
    public static final String GET_USER_ID_URL 	= BASE_URL + "recommend/get/game/random/room/jform";
    //获取新房间
    public static final String RECOMMENT_ROOM_V5_URL 	= BASE_URL + "recommend/get/new/room/jform";
    //获取游戏信息
    public static final String GET_GAME_ROOMS_URL 	= BASE_URL + "recommend/get/game/infoV2/jform";
    //修改房间信息
    public static final String UPDATE_GAME_ROOM_IMAGE_URL 	= BASE_URL + "chat/update/room20/jform";
    //获取广场房间
    public static final String GET_PLAZA_ROOM_URL 	= BASE_URL + "chat/get/plaza/room/jform";
    //喇叭消息
    public static final String SEND_SPEAK_MESSAGE_URL 	= BASE_URL + "chat/send/broadcast/jform";
    //喇叭
    public static final String SEND_SPEAK_MESSAGEV2_URL 	= BASE_URL + "chat/send/broadcastV2/jform";
    //头条喇叭
    public static final String SEND_TOP_SPEAK_MESSAGE_URL 	= BASE_URL + "chat/send/broadcast/headlines/jform";
    //用户加入的房间
    public static final String GET_USER_ROOM_LIST_URL 	= BASE_URL + "chat/user/join/rooms/jform";
    //购买会员数量
    public static final String BUY_ONE_TO_ONE_ROOM_URL 	= BASE_URL + "room/agent/buy/chatMember/num/jform";
    //购买房间会员数量
    public static final String BUY_ONE_TO_ONE_ROOM_URL2 	= BASE_URL + "room/agent/buy/chatMember/num/room/jform";
    //一些配置信息数据
    public static final String GET_DICT_CONFIG_URL 	= BASE_URL + "show/get/dict/config/jform";
    //获取会员数量价格
    public static final String GET_ROOM_AGENTS_MONEY_URL 	= BASE_URL + "room/agent/buy/chatMember/price/jform";
    //修改悬浮开关
    public static final String UPDATE_FLOAT_SWITCH_URL 	= BASE_URL + "account/update/float/switch/jform";
    //修改屏幕通知
    public static final String UPDATE_SCREEN_NTICE_URL 	= BASE_URL + "account/update/screen/ntice/jform";
    //跳转编辑
    public static final String GET_JUMP_SWITCH_URL 	= BASE_URL + "account/jump/edit/jform";
    //获取字典表
    public static final String GET_DICT_LIST_URL 	= BASE_URL + "dictionary/data/by/parent/code/jform";
    //发送邀请消息
    public static final String SEND_INVITATION_MSG_URL 	= BASE_URL + "chat/send/invite/message/jform";
    //发送邀请消息
    public static final String SEND_INVITATION_MSG_URL2 	= BASE_URL + "chat/send/invite/message/v2/jform";
    /**发送邀请消息*/
    public static final String SEND_INVITATION_MSG_V2_URL  	= BASE_URL + "chat/send/invite/message/fee/jform";
    //获取头条喇叭
    public static final String GET_SPEAK_MSG_URL 	= BASE_URL + "chat/get/broadcast/headlines/jform";

    /**推荐词*/
    public static final String GET_WORD_CATEGORY  	= BASE_URL + "chat/words/tj/jform";

    /**根据游戏获取房间id*/
    public static final String GET_ROOM_ID_BY_GAMEID  	= BASE_URL + "chat/get/game/roomId/jform";

    /**获取全部标签列表*/
    public static final String GET_USER_LABEL_LIST  = BASE_URL + "user/label/get/all/label/list/v2/jform";

    /**保存用户标签*/
    public static final String SAVE_USER_LABEL_LIST = BASE_URL + "user/label/save/user/label/jform";

    //功能开关列表
    public static final String GET_MARGES_SWITCH = BASE_URL + "res/switch/function/switch/list/jform";
    //功能开关状态
    public static final String GET_FUNCTION_SWITCH_STATE_URL = BASE_URL + "res/switch/function/switch/state/jform";

    //获取用户收礼榜
    public static final String GET_MARGAR_SCORE_URL  	= BASE_URL + "chat/get/total/top/user/received/jform";
    //获取榜单用户信息
    public static final String GET_MARGAR_AD_DATA_URL  	= BASE_URL + "chat/get/total/top/user/info/jform";
    //获取tab信息
    public static final String CHECK_HAS_AD_SHOW_URL  	= BASE_URL + "chat/get/tab/info/jform";
    //获取群组房间信息
    public static final String CHECK_IS_CREATE_GROUP_URL  	= BASE_URL + "group/get/group/room/info/jform";
    //获取群组房间流水
    public static final String GET_GROUP_STRUCT_URL  	= BASE_URL + "group/get/group/room/flow/jform";
    //加入群组
    public static final String JOIN_GROUP_URL  	= BASE_URL + "group/join/group/room/jform";
    //退出群组
    public static final String LEX_GROUP_URL  	= BASE_URL + "group/logout/group/room/jform";
    //修改房间群组
    public static final String UPDATE_GROUP_URL  	= BASE_URL + "group/update/group/room/jform";
    //获取群组标签
    public static final String GET_GROUP_LABEL_URL  	= BASE_URL + "group/get/group/labels/jform";
    //获取群组类型
    public static final String GET_GROUP_TYPE_URL  	= BASE_URL + "group/get/group/types/jform";
    //获取座位申请列表
    public static final String GET_MICROPHONE_LIST_URL  	= BASE_URL + "chat/get/seat/request/list/%d/json";
    //获取麦序列表
    public static final String GET_MICROPHONE_LIST_URL2  	= BASE_URL + "chat/get/microphone/request/list/%d/json";
    //是否已加入群组
    public static final String CHECK_IS_GROUP_ROOM_URL  	= BASE_URL + "group/is/join/jform";
    //获取群组成员列表
    public static final String GET_GROUP_MEMBER_LIST_URL  	= BASE_URL + "group/get/group/member/list/jform";
    //获取多人房间
    public static final String GET_MICROPHONE_LIST_URL3  	= BASE_URL + "chat/get/chat/room/many/people/raha/jform";
    //置顶座位
    public static final String ON_TOP_MIC_URL  	= BASE_URL + "chat/top/seat/jform";
    //拒接上麦
    public static final String OFF_SEAT_REQUEST_URL  	= BASE_URL + "chat/refuse/on/microphone2/jform";
    //同意拒接上座
    public static final String AGREE_REFUSE_SEAT_URL  	= BASE_URL + "chat/agree/refuse/on/seat/jform";
    //麦位列表
    public static final String GET_MICROPHONE_RACE_LIST_URL  	= BASE_URL + "chat/get/microphonelist/%d/json";
    //控麦列表
    public static final String GET_MICROPHONE_CONTROL_URL  	= BASE_URL + "chat/get/microphone/control/list/%d/json";
    //上麦
    public static final String ON_MICROPHONE_URL4  	= BASE_URL + "chat/on/microphone2/jform";
    //申请上座
    public static final String ON_MICROPHONE_REQUEST_URL  	= BASE_URL + "chat/on/seat/request/jform";
    //上座
    public static final String ON_SEAT_TO_MIC_URL  	= BASE_URL + "chat/on/seat/jform";
    /**
     * Despite the seat wording in the name, the path is "chat/on/microphone/request5". It follows
     * ON_MICROPHONE_URL_FIREBASE, which uses "request4", and it takes no format arguments.
     */
    public static final String ON_SEAT_TO_MIC_FIREBASE_URL  	= BASE_URL + "chat/on/microphone/request5/jform";
    //下座
    public static final String OFF_SEAT_URL 	= BASE_URL + "chat/off/seat/jform";
    //下麦
    public static final String OFF_MICROPHONE_TO_REQUEST_URL 	= BASE_URL + "chat/off/microphone2/jform";
    //加入群组
    public static final String GROUP_JOIN_GROUP_URL  	= BASE_URL + "group/join/group/room/jform";
    //我的邀请码
    public static final String MAKER_MY_CODE_URL  	= BASE_URL + "invitationnew/regis/mycode/jform";
    //绑定邀请码
    public static final String BAND_MAIL_ADDRESS_URL  	= BASE_URL + "invitationnew/regis/band/jform";

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Paths of the services' other endpoints (same layout as above: the path joined to
    // BASE_URL), or the name above that has the same path.
    public static final String ABNORMAL_MICROPHONE_URL = BASE_URL + "chat/abnormal/microphone/jform";
    // blockUser's callers read with it whether the other user has blocked the current one (1: blocked)
    public static final String ADD_BLACKLIST_URL = GET_IS_BLACK_LIST_URL;
    /**
     * Repeats the text of PUSH_ROOM_BLACK_USER_URL instead of referring to it. The runtime
     * concatenation makes a separate String, so the two are equal by equals() but not by ==, and
     * editing one path does not change the other.
     */
    public static final String ADD_ROOM_BLACK_URL = BASE_URL + "chat/roomaddblack/jform";
    /**
     * Refers to GET_ADVERTING_LIST_URL, so both names share one String object and this one follows
     * any edit to that path. Like every alias in this block, it must stay below its target to be
     * initialized.
     */
    public static final String ADVERT_SCREEN_URL = GET_ADVERTING_LIST_URL;
    /**
     * Same text as GET_ALL_ROOM_TAG_URL, written out again; the topic tag list is
     * GET_ALL_ROOM_TAG_URL2, a different path.
     */
    public static final String ALL_ROOM_TAG_URL = BASE_URL + "recommend/all/room/tag/jform";
    /**
     * Another name for PLAY_ANIME_AUDIO_URL; it takes no format arguments.
     */
    public static final String ANIME_AUDIO_URL = PLAY_ANIME_AUDIO_URL;
    /**
     * Resolves to account/area/code/listV2. The name's V2 matches that path segment, although the
     * constant it refers to is numbered 2.
     */
    public static final String AREA_CODE_LIST_V2_URL = GET_AREA_CODE_LIST2_URL;
    /**
     * Resolves to account/area/code/list, not the account/get/area/code path held by
     * GET_AREA_CODE_LIST3_URL.
     */
    public static final String AREA_CODE_URL = GET_AREA_CODE_LIST_URL;
    /**
     * Takes one %s. Example: String.format(BIND_PHONE_V2_URL, "42") gives the base followed by
     * "account/bind/phoneV2/42/jform". BIND_PHONE_URL uses the phone segment without V2.
     */
    public static final String BIND_PHONE_V2_URL = BIND_USER_PHONE_URL;
    /**
     * Resolves to chat/get/broadcast/headlines, the reading path; the sending path with the same
     * words is the next constant.
     */
    public static final String BROADCAST_HEADLINES_GET_URL = GET_SPEAK_MSG_URL;
    /**
     * Resolves to chat/send/broadcast/headlines, so it differs from BROADCAST_HEADLINES_GET_URL
     * only in the send segment.
     */
    public static final String BROADCAST_HEADLINES_URL = SEND_TOP_SPEAK_MESSAGE_URL;
    /**
     * Resolves to chat/send/broadcastV2; the unversioned chat/send/broadcast path stays under
     * SEND_SPEAK_MESSAGE_URL.
     */
    public static final String BROADCAST_V2_URL = SEND_SPEAK_MESSAGEV2_URL;
    /**
     * Same text as GET_SERVICE_ROOM_ONLINE_USER_LIST, repeated rather than referred to, so the two
     * must be edited together to stay equal.
     */
    public static final String BSM_USERS_URL = BASE_URL + "chat/bsm/users/jform";
    /**
     * Resolves to room/agent/buy/chatMember/num/room; the next constant is the same path without
     * the trailing room segment.
     */
    public static final String BUY_CHATMEMBER_NUM_ROOM_URL = BUY_ONE_TO_ONE_ROOM_URL2;
    /**
     * Resolves to room/agent/buy/chatMember/num, with no format arguments.
     */
    public static final String BUY_CHATMEMBER_NUM_URL = BUY_ONE_TO_ONE_ROOM_URL;
    /**
     * Resolves to room/agent/buy/chatMember/price; the two purchase paths above are separate.
     */
    public static final String BUY_CHATMEMBER_PRICE_URL = GET_ROOM_AGENTS_MONEY_URL;
    /**
     * Shares the object of CHECK_USERNAME_URL, so the rules written there apply to this name
     * unchanged.
     */
    public static final String BUY_COMMODITY_USERNAME_URL = CHECK_USERNAME_URL;
    /**
     * Resolves to recommend/buy/hot and takes no format arguments.
     */
    public static final String BUY_HOT_URL = BUY_HOT_TRENDING_URL;
    // unblockUser's callers block the user with it (0: blocked)
    public static final String CANCEL_BLACKLIST_URL = ADD_BLACK_LIST_URL;
    /**
     * Resolves to IOSCheck/check/gift/list, a fixed path.
     */
    public static final String CHECK_GIFT_LIST_URL = GET_VERIFY_USER_URL;
    /**
     * Text identical to CHANGE_ROOM_URL, repeated as a literal. It compares equal by equals() but
     * is not the same object.
     */
    public static final String COME_AND_OUT_ROOM_URL = BASE_URL + "chat/come/and/out/room/jform";
    /**
     * Takes one %d, so the argument must be an integral type. Example:
     * String.format(COMMODITY_APPLES_URL, 3) ends in "apples/3/jform", while passing the string
     * "3" throws IllegalFormatConversionException.
     */
    public static final String COMMODITY_APPLES_URL = GET_COMMODITY_APPLES_URL;
    /**
     * Takes one %d and resolves to commoditySheet/get/commodity/%d. A missing argument throws
     * MissingFormatArgumentException.
     */
    public static final String COMMODITY_GET_URL = GET_PAY_MSG_URL;
    /**
     * Resolves to shopping/commodity/list/new; the next constant is the same path without new.
     */
    public static final String COMMODITY_LIST_NEW_URL = GET_COMMODITY_LIST_NEW_URL;
    /**
     * Resolves to shopping/commodity/list and takes no format arguments.
     */
    public static final String COMMODITY_LIST_URL = GET_COMMODITY_LIST_URL;
    /**
     * Takes one %s, the same template as REPORT_USER, to which it refers.
     */
    public static final String COMPLAINT_OPINION_URL = REPORT_USER;
    /**
     * Resolves to chat/country/charm/rank, a fixed path.
     */
    public static final String COUNTRY_CHARM_RANK_URL = GET_COUNTRY_TOTAL_CHARM_URL;
    /**
     * Resolves to chat/get/chat/room/country/list/hot. It differs from
     * GET_HOTEST_ROOM_LIST_BY_COUNTRY_URL, which ends at country/list.
     */
    public static final String COUNTRY_ROOM_HOT_LIST_URL = GET_HOT_ROOM_LIST_BY_COUNTRY_URL;
    /**
     * Resolves to chat/get/chat/room/country/list3/and with no placeholders.
     */
    public static final String COUNTRY_ROOM_LIST3_URL = GET_ROOM_LIST_BY_COUNTRY3_URL;
    /**
     * Resolves to the country/list2 path, not country/list, which
     * GET_HOTEST_ROOM_LIST_BY_COUNTRY_URL holds. The name alone does not tell which one is sent.
     */
    public static final String COUNTRY_ROOM_LIST_URL = GET_ROOM_LIST_BY_COUNTRY_URL;
    /**
     * Resolves to chat/get/chat/room/country/set, which sits beside the language path
     * chat/get/chat/room/language/set under LANGUAGE_SET_URL.
     */
    public static final String COUNTRY_SET_URL = GET_HOT_ROOM_BY_LANGE_URL;
    /**
     * Resolves to cp/get/cp/index; fixed, no arguments.
     */
    public static final String CP_INDEX_URL = GET_CP_INDEX_URL;
    /**
     * Resolves to cp/get/cp/messages2, matching the 2 in this name.
     */
    public static final String CP_MESSAGES2_URL = GET_CP_DETAIL_URL;
    /**
     * Resolves to cp/increase/cp/num, the path held by INCREASE_CP_URL.
     */
    public static final String CP_SCORE_URL = INCREASE_CP_URL;
    /**
     * Resolves to hb/get/current/rain/hb and takes no format arguments.
     */
    public static final String CURRENT_RAIN_HB_URL = GET_CURRENT_RED_MESSAGE_URL;
    /**
     * Resolves to chat/user/current/room, the path of GET_CUR_ROOM_URL.
     */
    public static final String CURRENT_ROOM_URL = GET_CUR_ROOM_URL;
    /**
     * Resolves to chat/get/custom/bg/list, not the photo path of GET_CUSTOM_BACKGROUNDS_URL, which
     * takes a %d.
     */
    public static final String CUSTOM_BG_LIST_URL = GET_CUSTOM_BACKGROUNDS2_URL;
    /**
     * Same text as OFF_MICROPHONE_REQUEST_URL, not OFF_MICROPHONE_REQUEST_URL2, which adds
     * request2.
     */
    public static final String DELETE_MICROPHONE_REQUEST_URL = BASE_URL + "chat/delete/microphone/request/jform";
    /**
     * Takes one %s. It resolves to photo/delete/photo/%s, without the cp segment that
     * DEL_PHOTO_LATIAO_URL adds.
     */
    public static final String DELETE_PHOTO_URL = DEL_PHOTO_URL;
    /**
     * Resolves to cp/del/cp/messages, a fixed path.
     */
    public static final String DEL_CP_MESSAGES_URL = DELETE_CP_POSTER_URL;
    /**
     * Same text as ROOM_DEL_BLACK_URL, repeated as a literal, so an edit to either leaves the
     * other as it was.
     */
    public static final String DEL_ROOM_BLACK_URL = BASE_URL + "chat/roomdelblack/jform";
    /**
     * Resolves to dictionary/data/by/parent/code. Its parameters are not part of the address.
     */
    public static final String DICT_BY_PARENT_URL = GET_DICT_LIST_URL;
    /**
     * Resolves to show/get/dict/config, separate from the dictionary path above.
     */
    public static final String DICT_CONFIG_URL = GET_DICT_CONFIG_URL;
    /**
     * Resolves to gift/get/gift/dml/list through GET_GIFT_LIST2_URL. It is unrelated to
     * GET_GIFT_LIST_URL2, whose number comes after URL and which holds a chatroom list path.
     */
    public static final String DML_GIFT_LIST_URL = GET_GIFT_LIST2_URL;
    /**
     * Repeats the text of GET_DYNAMIC_EXPRESSION_LIST3, which ends in jform, unlike the base
     * GET_DYNAMIC_EXPRESSION_LIST, which has no suffix.
     */
    public static final String DYNAMIC_EXPRESSION_LIST3_URL = BASE_URL + "gift/get/dynamic/expression/list3/jform";
    /**
     * Repeats the text of GET_DYNAMIC_EXPRESSION_LIST6 as a separate literal.
     */
    public static final String DYNAMIC_EXPRESSION_LIST6_URL = BASE_URL + "gift/get/dynamic/expression/list6/jform";
    /**
     * Resolves to hb/enroll/rain/hb, with no format arguments.
     */
    public static final String ENROLL_RAIN_HB_URL = ENENTER_RED_MESSAGE_URL;
    /**
     * Resolves to chat/get/expense/total/list/new. ROOM_EXPENSE_LIST_URL below holds the same path
     * without new.
     */
    public static final String EXPENSE_TOTAL_NEW_URL = GET_TOTAL_EXPENSE_NEW_URL;
    /**
     * Resolves to shopping/my/expired/commodities, with no format arguments.
     */
    public static final String EXPIRED_COMMODITIES_URL = GET_EXPIRED_COMMODITIES_URL;
    /**
     * Takes three %d values and ends in json. Example: String.format(FAMILY_ACTIVITY_LIST_URL, 5,
     * 1, 20) ends in "activity/list/5/1/20/json". The order of the values is set by the path.
     */
    public static final String FAMILY_ACTIVITY_LIST_URL = GET_PREV_ROOM_ACTIVITIES_URL;
    /**
     * Same object as GET_FAMILY_MEMBER_BY_CRID_URL, which carries no placeholder, so any room id
     * is sent outside the address.
     */
    public static final String FAMILY_MEMBER_BY_CRID_URL = GET_FAMILY_MEMBER_BY_CRID_URL;
    /**
     * Takes four arguments: %s, %s, %d, %d. Example: String.format(FANS_LIST_URL, "7", "1", 1, 20)
     * ends in "getfanslist/7/1/1/20/jform".
     */
    public static final String FANS_LIST_URL = GET_FAN_LIST_URL;
    /**
     * Resolves to account/first/recharge/pop, a fixed path.
     */
    public static final String FIRST_RECHARGE_POP_URL = GET_FIRST_CHARGE_STATUS_URL;
    /**
     * Resolves to chat/get/chat/room/first/visit and takes no arguments.
     */
    public static final String FIRST_VISIT_ROOM_URL = IS_FIRST_VISIT_CHATROOM_URL;
    /**
     * Takes four arguments, %s and three %d. GET_FOLLOW_LIST_V2_URL takes only three, so the two
     * templates cannot be swapped without changing the argument list.
     */
    public static final String FOLLOW_LIST_URL = GET_FOLLOW_LIST_URL;
    /**
     * Takes one %s; the matching unfollow template is UNFOLLOW_USER_URL, with the same single
     * argument.
     */
    public static final String FOLLOW_URL = FOLLOW_USER_URL;
    /**
     * Resolves to res/switch/function/switch/info. The switch list and switch state paths are the
     * separate GET_MARGES_SWITCH and GET_FUNCTION_SWITCH_STATE_URL.
     */
    public static final String FUNCTION_SWITCH_INFO_URL = GET_FUNCTION_SWITCH_LIST_URL;
    /**
     * Resolves to activity/alive/gamechipChatroom. The GAMECHIP names in these lines refer to
     * constants declared earlier, so they must stay below them.
     */
    public static final String GAMECHIP_ALIVE_URL = GET_ACTIVITY_USER_STATUS_URL;
    /**
     * Resolves to activity/auto/gamechipChatroom, with no format arguments.
     */
    public static final String GAMECHIP_AUTO_URL = AUTO_GAME_CHIP_URL;
    /**
     * Resolves to activity/initialization/gamechipChatroom, the path ENTER_ACTIVITY_URL holds.
     */
    public static final String GAMECHIP_INIT_URL = ENTER_ACTIVITY_URL;
    /**
     * Resolves to activity/getGameChipMsg, which, unlike the others in this group, has no
     * gamechipChatroom segment.
     */
    public static final String GAMECHIP_MSG_URL = GET_GAME_CHIP_URL;
    /**
     * Resolves to activity/quit/gamechipChatroom.
     */
    public static final String GAMECHIP_QUIT_URL = QUIT_GAMECHIP_ACTIVITY_URL;
    /**
     * Resolves to activity/start/gamechipChatroom, a fixed path.
     */
    public static final String GAMECHIP_START_URL = START_GAME_CHIP_ACTIVITY_URL;
    /**
     * Resolves to activity/state/gamechipChatroom, with no arguments.
     */
    public static final String GAMECHIP_STATE_URL = GET_GAME_ACTIVITY_STATUS_URL;
    /**
     * Resolves to recommend/get/game/random/room through GET_USER_ID_URL; the path, not that name,
     * decides the request.
     */
    public static final String GAME_RANDOM_ROOM_URL = GET_USER_ID_URL;
    /**
     * Resolves to chat/get/game/roomId. The game id is not part of the address.
     */
    public static final String GAME_ROOM_ID_URL = GET_ROOM_ID_BY_GAMEID;
    /**
     * Resolves to recommend/get/game/room, the path stored under GET_ACCOUNT_BALANCE_URL.
     */
    public static final String GAME_ROOM_URL = GET_ACCOUNT_BALANCE_URL;
    /**
     * Takes %s, %d and %d in that order. Example: String.format(GET_BLACKLIST_URL, "9", 1, 20)
     * ends in "getuserblacklist/9/1/20/jform".
     */
    public static final String GET_BLACKLIST_URL = GET_BLACK_LIST_URL;
    /**
     * Takes %s, %d, %d and resolves to photo/get/photo/list. Integral values are required for the
     * last two.
     */
    public static final String GET_PHOTO_LIST_URL = USER_ALBUM_URL;
    /**
     * Resolves to activity/getSignActivity/v2; the saving path is activity/saveSignActivity/v2
     * under SAVE_SIGN_ACTIVITY_URL.
     */
    public static final String GET_SIGN_ACTIVITY_URL = GET_SIGN_STATUS_URL;
    /**
     * Resolves to chat/get/user/room with no placeholder, unlike GET_CHAT_ROOM_INFO_URL2, which
     * adds a %d and ends in json.
     */
    public static final String GET_USER_ROOM_URL = GET_CHAT_ROOM_INFO_URL;
    /**
     * Same text as GET_BAG_GIFT_LIST_URL, repeated, not referred to.
     */
    public static final String GIFT_BAG_LIST_URL = BASE_URL + "gift/get/gift/bag/list/jform";
    /**
     * Same text as GET_BAG_GIFT_LIST_URL2, with the extra v2 segment.
     */
    public static final String GIFT_BAG_LIST_V2_URL = BASE_URL + "gift/get/gift/bag/list/v2/jform";
    /**
     * Same text as GET_GIFT_LIST_URL3, ending in chatroom/gift/list3.
     */
    public static final String GIFT_LIST3_URL = BASE_URL + "gift/get/chatroom/gift/list3/jform";
    /**
     * Same text as GET_GIFT_LIST_URL_NEW, repeated as a literal.
     */
    public static final String GIFT_LIST_NEW_URL = BASE_URL + "gift/get/chatroom/gift/list/new/jform";
    /**
     * Repeats the listV3 path of GET_GIFT_LIST_URL4. The V3 in this name matches the path segment,
     * not that constant's number.
     */
    public static final String GIFT_LIST_V3_URL = BASE_URL + "gift/get/chatroom/gift/listV3/jform";
    /**
     * Resolves to gift/get/gift/wallv2 through GET_BACKGROUND_SCREEN_URL.
     */
    public static final String GIFT_WALL_BY_TYPE_URL = GET_BACKGROUND_SCREEN_URL;
    /**
     * Resolves to gift/get/gift/wall. GET_GIFT_WALL_VIEWPAGER_URL2 holds the same text in a
     * separate object.
     */
    public static final String GIFT_WALL_URL = GET_GIFT_WALL_VIEWPAGER_URL;
    /**
     * Resolves to gift/get/gift/wallv3, with no arguments.
     */
    public static final String GIFT_WALL_V3_URL = GET_GIFT_WALL_TITLE_URL;
    /**
     * Resolves to shopping/shopping/good/number/list, with shopping twice, as written in the
     * constant it refers to.
     */
    public static final String GOOD_NUMBER_LIST_URL = GET_GOOD_NUMBER_LIST_URL;
    /**
     * Resolves to group/is/join and takes no format arguments.
     */
    public static final String GROUP_IS_JOIN_URL = CHECK_IS_GROUP_ROOM_URL;
    /**
     * Resolves to group/get/group/labels, a fixed path.
     */
    public static final String GROUP_LABELS_URL = GET_GROUP_LABEL_URL;
    /**
     * Refers to GET_GROUP_MEMBER_LIST_URL, which is group/get/group/member/list. Not to be
     * confused with FAMILY_MEMBER_LIST_URL under family.
     */
    public static final String GROUP_MEMBER_LIST_URL = GET_GROUP_MEMBER_LIST_URL;
    /**
     * Resolves to group/get/group/room/flow through GET_GROUP_STRUCT_URL.
     */
    public static final String GROUP_ROOM_FLOW_URL = GET_GROUP_STRUCT_URL;
    /**
     * Resolves to group/get/group/room/info through CHECK_IS_CREATE_GROUP_URL.
     */
    public static final String GROUP_ROOM_INFO_URL = CHECK_IS_CREATE_GROUP_URL;
    /**
     * Resolves to group/get/group/types, a fixed path.
     */
    public static final String GROUP_TYPES_URL = GET_GROUP_TYPE_URL;
    /**
     * Resolves to hb/get/hb/config and takes no format arguments.
     */
    public static final String HB_CONFIG_URL = GET_RED_MESSAGE_CONFIG_URL;
    /**
     * Resolves to hb/get/hb/info; the token variant is hb/get/token/hb/info, under
     * GET_TOKEN_RED_MESSAGE_INFO_URL.
     */
    public static final String HB_INFO_URL = GET_RED_MESSAGE_INFO_URL;
    /**
     * Resolves to hb/get/hb/list3. The list2 path is GET_RED_MESSAGE_LIST_URL.
     */
    public static final String HB_LIST3_URL = GET_MY_RED_MESSAGE_LIST_URL;
    /**
     * Refers to GET_RED_MESSAGE_RECORD_URL. GET_OPEN_RED_MESSAGE_RESULT_URL holds the same text in
     * its own object, so an edit to one leaves the other unchanged.
     */
    public static final String HB_RECEIVE_RECORD_URL = GET_RED_MESSAGE_RECORD_URL;
    /**
     * Resolves to hb/get/hb/text, a fixed path.
     */
    public static final String HB_TEXT_URL = GET_HB_TEXT_URL;
    /**
     * Repeats the text of OPEN_SESSION_URL, chat/get/1v1/headdress, as a separate literal.
     */
    public static final String HEADDRESS_1V1_URL = BASE_URL + "chat/get/1v1/headdress/jform";
    /**
     * Resolves to recommend/honor/rank, with no arguments.
     */
    public static final String HONOR_RANK_URL = GET_HONOR_RANK_URL;
    /**
     * Resolves to IOSCheck/hot/chat/room/recommend/ios/check. The spelling of the name differs
     * from its target, HOTST_ROOM_IOS_CHECK_URL, but the path is the same object.
     */
    public static final String HOT_ROOM_IOS_CHECK_URL = HOTST_ROOM_IOS_CHECK_URL;
    /**
     * Resolves to account/get/huan/xin/token, with no placeholder.
     */
    public static final String HUAN_XIN_TOKEN_URL = GET_HUAN_XIN_TOKEN_URL;
    /**
     * Resolves to chat/inform, a fixed path.
     */
    public static final String INFORM_URL = INFORM_ROOM_URL;
    /**
     * Takes one %s and resolves to photo/insert/photo/album. INSERT_PHOTO is a different path
     * under graphic.
     */
    public static final String INSERT_PHOTO_URL = ADD_PHOTO_URL;
    /**
     * Resolves to chat/invite/member/push. The fans variant is chat/invite/fans/push, in
     * SEND_PUBLIC_PROMOT2_URL.
     */
    public static final String INVITE_MEMBER_PUSH_URL = SEND_PUBLIC_PROMOT_URL;
    /**
     * A path declared only here: chat/invite/user, with no format arguments.
     */
    public static final String INVITE_USER_URL = BASE_URL + "chat/invite/user/jform";
    /**
     * A path declared only here: group/join/group/room2. JOIN_GROUP_ROOM_URL below is the same
     * path without the 2.
     */
    public static final String JOIN_GROUP_ROOM2_URL = BASE_URL + "group/join/group/room2/jform";
    /**
     * Refers to JOIN_GROUP_URL. GROUP_JOIN_GROUP_URL holds the same text in a separate object.
     */
    public static final String JOIN_GROUP_ROOM_URL = JOIN_GROUP_URL;
    /**
     * Resolves to account/jump/edit and takes no arguments.
     */
    public static final String JUMP_EDIT_URL = GET_JUMP_SWITCH_URL;
    /**
     * Same text as KICK_ROOM_MEMBER_URL, repeated as a literal.
     */
    public static final String KICK_MEMBER_URL = BASE_URL + "chat/kickmember/jform";
    /**
     * Resolves to chat/get/chat/room/language/set through SET_ROOM_LANGUAGE_URL.
     */
    public static final String LANGUAGE_SET_URL = SET_ROOM_LANGUAGE_URL;
    /**
     * Resolves to chat/get/family/roomV2 through GET_FAMILY_ROOM_URL; the path, not the name,
     * decides the request.
     */
    public static final String LOAD_SYSTEM_INFO_URL = GET_FAMILY_ROOM_URL;
    /**
     * Same text as LOCK_MICROPHONE_REQUEST_URL, chat/lock/microphone/id.
     */
    public static final String LOCK_MICROPHONE_URL = BASE_URL + "chat/lock/microphone/id/jform";
    /**
     * Takes one %s, unlike GET_USER_LOGIN_LOG_URL, which has the same words and no placeholder.
     * Example: String.format(LOGIN_SAVE_TIME_URL, "42") ends in "login/time/42/jform".
     */
    public static final String LOGIN_SAVE_TIME_URL = BASE_URL + "login/save/login/time/%s/jform";
    /**
     * Resolves to chat/make/custom/background. The V2 path is the next constant.
     */
    public static final String MAKE_CUSTOM_BG_URL = MAKE_SUTOM_IMAGE_BG_URL;
    /**
     * Resolves to chat/make/custom/backgroundV2 through UPDATE_CUSTOM_BACKGROUNDS_URL2.
     */
    public static final String MAKE_CUSTOM_BG_V2_URL = UPDATE_CUSTOM_BACKGROUNDS_URL2;
    /**
     * Resolves to chat/get/chat/room/many/people/raha through GET_MICROPHONE_LIST_URL3.
     */
    public static final String MANY_PEOPLE_RAHA_URL = GET_MICROPHONE_LIST_URL3;
    /**
     * Resolves to chat/get/chat/room/many/people. The people2 path is
     * GET_MANY_PEOPLE_CHAT_ROOM_URL2.
     */
    public static final String MANY_PEOPLE_ROOM_URL = GET_MANY_PEOPLE_CHAT_ROOM_URL;
    /**
     * Takes one %d and ends in json. Example: String.format(MICROPHONE_CONTROL_LIST_URL, 88) ends
     * in "control/list/88/json".
     */
    public static final String MICROPHONE_CONTROL_LIST_URL = GET_MICROPHONE_CONTROL_URL;
    /**
     * Same text as GET_MICROPHONE_CHECK_URL, repeated as a literal.
     */
    public static final String MICROPHONE_LIST2_CHECK_URL = BASE_URL + "chat/get/microphonelist2/check/jform";
    /**
     * Same text as GET_MICROPHONELISTV12_URL.
     */
    public static final String MICROPHONE_LIST_V12_URL = BASE_URL + "chat/get/microphonelistV12/check/jform";
    /**
     * Same text as GET_MICROPHONELISTV5_URL, with no arguments.
     */
    public static final String MICROPHONE_LIST_V5_URL = BASE_URL + "chat/get/microphonelistV5/jform";
    /**
     * Uses %s, where GET_MICROPHONE_LIST_URL2 has the same path with %d. With %s any value
     * formats, so String.format(MICROPHONE_REQUEST_LIST_URL, 7) ends in "list/7/json", while %d
     * rejects a string argument.
     */
    public static final String MICROPHONE_REQUEST_LIST_URL = BASE_URL + "chat/get/microphone/request/list/%s/json";
    /**
     * Resolves to chat/mute/room, separate from MUTE_USER_URL, which is chat/mute/user.
     */
    public static final String MUTE_ROOM_URL = OPEN_ROOM_MOIC_URL;
    /**
     * Takes %s, %d, %d and resolves to person/getmutualfollowlist.
     */
    public static final String MUTUAL_FOLLOW_LIST_URL = GET_ME_FOLLOW_USERS_URL;
    /**
     * Resolves to chat/my/manage/room/list, a fixed path.
     */
    public static final String MY_MANAGE_ROOM_LIST_URL = GET_MY_ROOMS_URL;
    /**
     * Takes three %d values. Example: String.format(NEW_FRIEND_URL, 1, 1, 20) ends in
     * "new/friend/1/1/20/jform".
     */
    public static final String NEW_FRIEND_URL = GET_NEW_FRIENDS_URL;
    /**
     * Resolves to recommend/get/recommend/room/new, not RECOMMENT_ROOM_V5_URL's
     * recommend/get/new/room.
     */
    public static final String NEW_ROOM_URL = GET_ROOM_LIIVE_URL;
    /**
     * Resolves to hb/official/rain/hb through SERVER_SEND_RED_MESSAGE_URL.
     */
    public static final String OFFICIAL_RAIN_HB_URL = SERVER_SEND_RED_MESSAGE_URL;
    /**
     * Resolves to chat/off/microphone2. The plain chat/off/microphone path is OFF_MICROPHONE_URL.
     */
    public static final String OFF_MICROPHONE2_URL = OFF_MICROPHONE_TO_REQUEST_URL;
    /**
     * Same text as CLOSE_ROOM_CONTROL_URL, repeated as a literal.
     */
    public static final String OFF_ROOM_CONTROL_URL = BASE_URL + "chat/off/room/control/jform";
    /**
     * Resolves to activity/online/duration through GET_JOIN_INFO_URL.
     */
    public static final String ONLINE_DURATION_URL = GET_JOIN_INFO_URL;
    /**
     * Takes %s, %d, %d and ends in json, the same text as GET_ROOM_ONLINE_USER_LIST. Example:
     * String.format(ONLINE_USER_URL, "12", 20, 1) ends in "online/user/12/20/1/json".
     */
    public static final String ONLINE_USER_URL = BASE_URL + "chat/get/room/online/user/%s/%d/%d/json";
    /**
     * Same text as ON_FREE_MICROPHONE_URL, ending in freemicrophone2.
     */
    public static final String ON_FREE_MICROPHONE2_URL = BASE_URL + "chat/on/freemicrophone2/jform";
    /**
     * Same text as GET_FREE_MICROPHONE_CHECK2_URL, ending in checkV12.
     */
    public static final String ON_FREE_MICROPHONE_CHECK_URL = BASE_URL + "chat/on/freemicrophone/checkV12/jform";
    /**
     * Shares the object of ON_SEAT_TO_MIC_FIREBASE_URL; the 5 in this name matches the request5
     * segment.
     */
    public static final String ON_MICROPHONE_REQUEST5_URL = ON_SEAT_TO_MIC_FIREBASE_URL;
    /**
     * Same text as OPEN_ROOM_CONTROL_URL, chat/on/room/control.
     */
    public static final String ON_ROOM_CONTROL_URL = BASE_URL + "chat/on/room/control/jform";
    /**
     * Resolves to chat/on/seat. Requesting a seat is the separate chat/on/seat/request path in
     * ON_MICROPHONE_REQUEST_URL.
     */
    public static final String ON_SEAT_URL = ON_SEAT_TO_MIC_URL;
    /**
     * Resolves to person/get/people/list/who/may/know, with no arguments.
     */
    public static final String PEOPLE_MAY_KNOW_URL = GET_POSSIBLE_FRIENDS_URL;
    /**
     * Resolves to chat/get/personal/chat/room, a fixed path.
     */
    public static final String PERSONAL_CHAT_ROOM_URL = GET_PERSONAL_CHAT_ROOM_URL;
    /**
     * Same text as GET_TOTAL_EXPENSE_URL, the only path here under personal/expense.
     */
    public static final String PERSONAL_EXPENSE_TOTAL_URL = BASE_URL + "personal/expense/get/personal/expense/total/list/jform";
    /**
     * Resolves to login/phone/auto and takes no format arguments.
     */
    public static final String PHONE_AUTO_LOGIN_URL = AUTO_LOGIN_URL;
    /**
     * Resolves to chat/get/plaza/room, a fixed path.
     */
    public static final String PLAZA_ROOM_URL = GET_PLAZA_ROOM_URL;
    /**
     * Resolves to login/get/popup/props, with no arguments.
     */
    public static final String POPUP_PROPS_URL = GET_POPUP_PROPS_URL;
    /**
     * Resolves to login/popup/user, which sits beside the props path above.
     */
    public static final String POPUP_USER_URL = GET_POPUP_USER_URL;
    /**
     * Resolves to recommend/prop/integrationV2 through GET_PROP_CONFIG_URL.
     */
    public static final String PROP_INTEGRATION_URL = GET_PROP_CONFIG_URL;
    /**
     * Resolves to chat/public/screen/image, with no arguments.
     */
    public static final String PUBLIC_SCREEN_IMAGE_URL = GET_SCREEN_DATA_URL;
    /**
     * Resolves to shopping/purchase/commodity through BUY_COMMON_URL.
     */
    public static final String PURCHASE_COMMODITY_URL = BUY_COMMON_URL;
    /**
     * Takes one %s and ends in json, the template of GET_MULTIPE_QCLOUD_SIGN_URL.
     */
    public static final String QCLOUD_SIGNS_FORMAT_URL = GET_MULTIPE_QCLOUD_SIGN_URL;
    /**
     * Refers to GET_QCLOUD_SIGN_URL, so it is the same object as QCLOUD_SIGNS_URL on the next
     * line.
     */
    public static final String QCLOUD_SIGNS_SECOND_URL = GET_QCLOUD_SIGN_URL;
    /**
     * The same object as QCLOUD_SIGNS_SECOND_URL, so the two names cannot send different requests.
     */
    public static final String QCLOUD_SIGNS_URL = GET_QCLOUD_SIGN_URL;
    /**
     * A path declared only here; it takes one %s and ends in json. String.format inserts the name
     * as is, without URL encoding, so a name containing a slash, a question mark or a space
     * changes the address unless the caller encodes it first.
     */
    public static final String QUERY_USER_BY_NAME_URL = BASE_URL + "account/query/user/by/name/%s/json";
    /**
     * Resolves to IOSCheck/get/radom/user, spelled as in the constant it refers to.
     */
    public static final String RADOM_USER_URL = GET_RECOMMEND_USER_LIST_URL;
    /**
     * Resolves to hb/get/rain/hb/candidate/list through GET_ROOM_ENTENER_URL.
     */
    public static final String RAIN_HB_CANDIDATE_URL = GET_ROOM_ENTENER_URL;
    /**
     * Resolves to hb/save/official/rain/hb/record through SAVE_OPEN_RED_MESSAGE_RESULT_URL, not to
     * the receive/record path.
     */
    public static final String RAIN_RECEIVE_RECORD_URL = SAVE_OPEN_RED_MESSAGE_RESULT_URL;
    /**
     * Resolves to hb/receive/hb, with no format arguments.
     */
    public static final String RECEIVE_HB_URL = PICK_RED_MESSAGE_URL;
    /**
     * Resolves to chat/recent/visit/rooms, a fixed path.
     */
    public static final String RECENT_VISIT_ROOMS_URL = GET_VIST_ROOMS_URL;
    /**
     * Shares the object of CHECK_RECHARGE_MONEY_OISCOUNT_URL, whose rules apply here unchanged.
     */
    public static final String RECHARGE_MON_DIS_URL = CHECK_RECHARGE_MONEY_OISCOUNT_URL;
    /**
     * Resolves to recommend/get/recommend/room/group/byId. The room id is not in the address.
     */
    public static final String RECOMMEND_ROOM_GROUP_BY_ID_URL = GET_RECOMMEND_ROOM_LIST_BY_ID_URL;
    /**
     * Resolves to recommend/get/recommend/room/group, without byId.
     */
    public static final String RECOMMEND_ROOM_GROUP_URL = GET_RECOMMEND_ROOM_LIST_BY_TYPE_URL;
    /**
     * Resolves to recommend/get/recommend/room/v3. The v4 path is GET_HOTEST_ROOM_LIST_URL.
     */
    public static final String RECOMMEND_ROOM_V3_URL = GET_RECOMMEND_ROOM_LIST_URL;
    /**
     * Resolves to chat/refuse/on/microphone2 through OFF_SEAT_REQUEST_URL.
     */
    public static final String REFUSE_MICROPHONE2_URL = OFF_SEAT_REQUEST_URL;
    /**
     * Resolves to invitationnew/regis/band, with no arguments.
     */
    public static final String REGIS_BAND_URL = BAND_MAIL_ADDRESS_URL;
    /**
     * Resolves to invitationnew/regis/mycode, beside the band path above.
     */
    public static final String REGIS_MYCODE_URL = MAKER_MY_CODE_URL;
    /**
     * Resolves to cp/reply/cp/message2 through CP_RETURN_URL.
     */
    public static final String REPLY_CP_MESSAGE2_URL = CP_RETURN_URL;
    /**
     * Resolves to chat/repurchase/bg, a fixed path.
     */
    public static final String REPURCHASE_BG_URL = BUY_AGAIN_BACKGROUND_URL;
    /**
     * Takes one %s and ends in json; same text as GET_ADMIN_LIST_URL, repeated as a literal.
     */
    public static final String ROOM_ADMIN_USER_URL = BASE_URL + "chat/room/admin/user/%s/json";
    /**
     * Refers to ROOME_AGENT_IS_JOIN. IS_JOIN_FAMILY_URL holds the same text as a separate object.
     */
    public static final String ROOM_AGENT_IS_JOIN_URL = ROOME_AGENT_IS_JOIN;
    /**
     * Takes one %s and includes the v2 segment that ROOME_AGENT_JOIN lacks. Example:
     * String.format(ROOM_AGENT_JOIN_V2_URL, "5") ends in "join/v2/5/jform".
     */
    public static final String ROOM_AGENT_JOIN_V2_URL = JOIN_FAMILY_URL;
    /**
     * Takes one %s. LEAVE_FAMILY_URL holds the same text, so both names send the same request.
     */
    public static final String ROOM_AGENT_LOGOUT_URL = ROOMA_AGENT_LOGOUT;
    /**
     * Resolves to chat/search/room through SEARCH_MY_ROOM_URL; the path, not the name, decides the
     * request.
     */
    public static final String ROOM_ANNOUNCEMENT_URL = SEARCH_MY_ROOM_URL;
    /**
     * Same text as USE_BACKGROUND_URL, chat/room/bg/list.
     */
    public static final String ROOM_BG_LIST_URL = BASE_URL + "chat/room/bg/list/jform";
    /**
     * Same text as GET_HEAD_BACKGROUND_URL3, with the v2 options segment.
     */
    public static final String ROOM_BG_OPTIONS_V2_URL = BASE_URL + "chat/room/bg/options/v2/jform";
    /**
     * Takes one %s and ends in json; repeats the text of GET_BALACK_LIST_URL.
     */
    public static final String ROOM_BLACK_USER_URL = BASE_URL + "chat/room/black/user/%s/json";
    /**
     * Resolves to chat/get/chat/room/by/country, with no arguments.
     */
    public static final String ROOM_BY_COUNTRY_URL = GET_ROOM_BY_COUNTRY_URL;
    /**
     * Resolves to chat/get/chat/room/by/countryV2, the V2 of the path above.
     */
    public static final String ROOM_BY_COUNTRY_V2_URL = GET_ROOM_BY_COUNTRY_V2_URL;
    /**
     * Same text as GET_TOTAL_CHARM_URL, chat/get/expense/total/list, without the new segment of
     * EXPENSE_TOTAL_NEW_URL.
     */
    public static final String ROOM_EXPENSE_LIST_URL = BASE_URL + "chat/get/expense/total/list/jform";
    /**
     * Resolves to chat/get/room/pwd/info through GET_RECOMMEND_LITTLE_USERS_URL.
     */
    public static final String ROOM_PWD_INFO_URL = GET_RECOMMEND_LITTLE_USERS_URL;
    /**
     * Resolves to chat/get/room/pwd/lock, a fixed path.
     */
    public static final String ROOM_PWD_LOCK_URL = CHECK_ROOM_PASSWORD_URL;
    /**
     * Shares the object of CHAT_ROOM_VERSION_URL, a json path with no placeholder.
     */
    public static final String ROOM_VERSION_URL = CHAT_ROOM_VERSION_URL;
    /**
     * Resolves to account/save/phoine/info. The segment must keep that exact spelling to reach the
     * same server path.
     */
    public static final String SAVE_PHONE_INFO_URL = UPDATE_DEVICE_INFO_URL;
    /**
     * Same text as SET_ROOM_BG_URL, chat/save/roomProfilePathBg.
     */
    public static final String SAVE_ROOM_PROFILE_BG_URL = BASE_URL + "chat/save/roomProfilePathBg/jform";
    /**
     * Resolves to activity/saveSignActivity/v2 through SIGN_IN_URL.
     */
    public static final String SAVE_SIGN_ACTIVITY_URL = SIGN_IN_URL;
    /**
     * Resolves to chat/save/user/room/broadcast, with no arguments.
     */
    public static final String SAVE_USER_ROOM_BROADCAST_URL = SEND_ROOM_BROADCAST_URL;
    /**
     * Same text as SEARCH_ROOM_USER_URL, chat/search/users.
     */
    public static final String SEARCH_CHAT_USERS_URL = BASE_URL + "chat/search/users/jform";
    /**
     * Same text as SEARCH_ROOM_USER_BY_NO_BLACK_URL, with the noblack segment.
     */
    public static final String SEARCH_NOBLACK_USERS_URL = BASE_URL + "chat/search/users/noblack/jform";
    /**
     * Takes one %s and ends in json; same text as GET_SEAT_LIST_URL.
     */
    public static final String SEAT_LIST_URL = BASE_URL + "chat/get/seat/list/%s/json";
    /**
     * Same text as OPEN_BAG_URL, gift/send/bag/gift.
     */
    public static final String SEND_BAG_GIFT_URL = BASE_URL + "gift/send/bag/gift/jform";
    /**
     * Same text as SEND_GIFT_URL_NEW, repeated as a literal.
     */
    public static final String SEND_GIFT_NEW_URL = BASE_URL + "gift/send/gift/new/jform";
    /**
     * Same text as SEND_GIFT_URL_ONCE, ending in gift/one.
     */
    public static final String SEND_GIFT_ONE_URL = BASE_URL + "gift/send/gift/one/jform";
    /**
     * Same text as SEND_GIFT_URL_NEWV6, ending in giftV6.
     */
    public static final String SEND_GIFT_V6_URL = BASE_URL + "gift/send/giftV6/jform";
    /**
     * Resolves to hb/send/hb. The token variant is hb/send/token/hb.
     */
    public static final String SEND_HB_URL = SEND_RED_MESSAGE_URL;
    /**
     * Resolves to chat/send/invite/message/v2. SEND_INVITATION_MSG_V2_URL, despite its similar
     * name, is the message/fee path.
     */
    public static final String SEND_INVITE_V2_URL = SEND_INVITATION_MSG_URL2;
    /**
     * Same text as OPEN_DYNAMIC_URL, gift/send/treasure/box.
     */
    public static final String SEND_TREASURE_BOX_URL = BASE_URL + "gift/send/treasure/box/jform";
    /**
     * Resolves to chat/set/admin/number through RUSH_ROOM_NUMBER_URL.
     */
    public static final String SET_ADMIN_NUMBER_URL = RUSH_ROOM_NUMBER_URL;
    /**
     * Resolves to room/agent/set/membership through RUSH_MICRPHONE_URL.
     */
    public static final String SET_MEMBERSHIP_URL = RUSH_MICRPHONE_URL;
    /**
     * Same text as PUSH_ROOM_MANAGER_URL, chat/set/room/admin.
     */
    public static final String SET_ROOM_ADMIN_URL = BASE_URL + "chat/set/room/admin/jform";
    /**
     * Resolves to activity/share/roomV2; the plain path is SHARE_ROOM_URL.
     */
    public static final String SHARE_ROOM_V2_URL = SHARE_ROOM_URL2;
    /**
     * Resolves to chat/get/sieve/num/config through GET_FILTER_ENTER_URL.
     */
    public static final String SIEVE_NUM_CONFIG_URL = GET_FILTER_ENTER_URL;
    /**
     * Resolves to account/get/sms/code/v3; v2 is GET_VALID_CODE_URL, and the unversioned path is
     * SMS_CODE_URL.
     */
    public static final String SMS_CODE_V3_URL = GET_VALID_CODE2_URL;
    /**
     * A path declared only here: chat/get/ss/stats, with no format arguments.
     */
    public static final String SS_STATS_URL = BASE_URL + "chat/get/ss/stats/jform";
    /**
     * Resolves to hb/start/rain/hb, with no arguments.
     */
    public static final String START_RAIN_HB_URL = START_RED_MESSAGE_URL;
    /**
     * Resolves to chat/start/sieve; the update path is UPDATE_SIEVE_URL.
     */
    public static final String START_SIEVE_URL = START_FILTER_URL;
    /**
     * Resolves to hb/stop/rain/hb, the counterpart of the start path two lines up.
     */
    public static final String STOP_RAIN_HB_URL = STOP_RED_MESSAGE_URL;
    /**
     * Refers to ACTIVITY_SWITCH_SHOW_URL, not GET_SWITCH_SHOW_URL. The two hold equal text in
     * separate objects.
     */
    public static final String SWITCH_SHOW_URL = ACTIVITY_SWITCH_SHOW_URL;
    /**
     * Same text as GET_SWITCH_SHOW_V3_URL, repeated as a literal.
     */
    public static final String SWITCH_SHOW_V3_URL = BASE_URL + "res/switch/activity/switch/show/v3/jform";
    /**
     * Resolves to chat/get/tab/info through CHECK_HAS_AD_SHOW_URL.
     */
    public static final String TAB_INFO_URL = CHECK_HAS_AD_SHOW_URL;
    /**
     * Resolves to account/third/party/is/tying. The binding itself is THIRD_PARTY_TYING_URL.
     */
    public static final String THIRD_PARTY_TYING_CHECK_URL = CHECK_THIRD_TYING_URL;
    /**
     * Resolves to chat/top/seat through ON_TOP_MIC_URL.
     */
    public static final String TOP_SEAT_URL = ON_TOP_MIC_URL;
    /**
     * Resolves to chat/get/total/top/list/new/country, with no arguments.
     */
    public static final String TOTAL_TOP_LIST_COUNTRY_URL = GET_TOTAL_EXPENSE_TOP_BY_COUNTRY_URL;
    /**
     * Resolves to chat/get/total/top/list/new, the path above without country.
     */
    public static final String TOTAL_TOP_LIST_NEW_URL = GET_TOTAL_EXPENSE_TOP_URL;
    /**
     * Same text as GET_TOTAL_CHARMS_MONTH2_URL, repeated as a literal.
     */
    public static final String TOTAL_TOP_MONTHLY_COUNTRY_URL = BASE_URL + "chat/get/total/top/monthly/country/jform";
    /**
     * Same text as GET_TOTAL_CHARMS_MONTH_URL, the monthly path without country.
     */
    public static final String TOTAL_TOP_MONTHLY_URL = BASE_URL + "chat/get/total/top/monthly/jform";
    /**
     * Resolves to chat/get/total/top/user/received through GET_MARGAR_SCORE_URL.
     */
    public static final String TOTAL_TOP_USER_RECEIVED_URL = GET_MARGAR_SCORE_URL;
    /**
     * Takes one %s and resolves to profit/my/transaction/detailb. Example:
     * String.format(TRANSACTION_DETAIL_B_URL, "3") ends in "detailb/3/jform".
     */
    public static final String TRANSACTION_DETAIL_B_URL = TRANSACTION_DETAILB_URL;
    /**
     * Resolves to shopping/my/un/expired/commodities2. The 2 in this name matches that segment,
     * not the number of the constant it refers to.
     */
    public static final String UNEXPIRED_COMMODITIES2_URL = GET_UNEXPIRED_COMMODITIES_URL;
    /**
     * Resolves to commodities3 through GET_UNEXPIRED_COMMODITIES_URL2, so the names are offset by
     * one.
     */
    public static final String UNEXPIRED_COMMODITIES3_URL = GET_UNEXPIRED_COMMODITIES_URL2;
    // unfollowUser's callers take the user off the blacklist with it (0: removed)
    public static final String UNFOLLOW_URL = CANCEL_BLACK_LIST_URL;
    /**
     * Resolves to group/update/group/room, with no arguments.
     */
    public static final String UPDATE_GROUP_ROOM_URL = UPDATE_GROUP_URL;
    /**
     * Resolves to account/update/password/mobile. The %s template account/edit/password is
     * UPDATE_PASSWORD_URL.
     */
    public static final String UPDATE_PASSWORD_MOBILE_URL = UPDATE_PASSWORD_FIRST_URL;
    /**
     * Resolves to chat/update/room12 through UPDATE_CUSTOM_BACKGROUNDS_URL. The number in each
     * UPDATE_ROOM name below matches its path segment.
     */
    public static final String UPDATE_ROOM12_URL = UPDATE_CUSTOM_BACKGROUNDS_URL;
    /**
     * Same text as UPDATE_ROOM_INFO_URL2, chat/update/room13, repeated as a literal.
     */
    public static final String UPDATE_ROOM13_URL = BASE_URL + "chat/update/room13/jform";
    /**
     * Resolves to chat/update/room16 through UPDATE_ROOM_PASSWORD_URL2.
     */
    public static final String UPDATE_ROOM16_URL = UPDATE_ROOM_PASSWORD_URL2;
    /**
     * Resolves to chat/update/room18 through UPDATE_ROOM_PASSWORD_URL3.
     */
    public static final String UPDATE_ROOM18_URL = UPDATE_ROOM_PASSWORD_URL3;
    /**
     * Resolves to chat/update/room20 through UPDATE_GAME_ROOM_IMAGE_URL.
     */
    public static final String UPDATE_ROOM20_URL = UPDATE_GAME_ROOM_IMAGE_URL;
    /**
     * Same text as UPDATE_ROOM_INFO_URL, chat/update/room4.
     */
    public static final String UPDATE_ROOM4_URL = BASE_URL + "chat/update/room4/jform";
    /**
     * Resolves to account/update/screen/ntice. The segment must stay spelled that way to reach the
     * same path.
     */
    public static final String UPDATE_SCREEN_NOTICE_URL = UPDATE_SCREEN_NTICE_URL;
    /**
     * Resolves to chat/update/sieve through SET_FILTER_CONFIG_URL.
     */
    public static final String UPDATE_SIEVE_URL = SET_FILTER_CONFIG_URL;
    /**
     * Resolves to chat/update/user/room/background, with no arguments.
     */
    public static final String UPDATE_USER_ROOM_BG_URL = MAKE_SUTOM_IMAGE_BACKGRUOND_URL;
    /**
     * Resolves to chat/update/user/room/title through UPDATE_MAKE_NAME_URL, not
     * UPDATE_CHAT_ROOM_INFO_URL's chat/update/user/room.
     */
    public static final String UPDATE_USER_ROOM_URL = UPDATE_MAKE_NAME_URL;
    /**
     * Takes one %s and resolves to person/userfollowrelation.
     */
    public static final String USER_FOLLOW_RELATION_URL = GET_FOLLOW_RELATION_URL;
    /**
     * Takes one %s and resolves to person/userFRLetter; the capital letters are part of the path.
     */
    public static final String USER_FR_LETTER_URL = GET_FRIEND_LETTER_URL;
    /**
     * Resolves to chat/get/user/info through GET_USER_INFO_URL.
     */
    public static final String USER_INFO_URL = GET_USER_INFO_URL;
    /**
     * Resolves to chat/user/join/rooms, a fixed path.
     */
    public static final String USER_JOIN_ROOMS_URL = GET_USER_ROOM_LIST_URL;
    /**
     * Resolves to user/label/get/all/label/list/v2, with no arguments.
     */
    public static final String USER_LABEL_LIST_URL = GET_USER_LABEL_LIST;
    /**
     * Resolves to user/label/save/user/label, beside the list path above.
     */
    public static final String USER_LABEL_SAVE_URL = SAVE_USER_LABEL_LIST;
    /**
     * Resolves to chat/get/user/room/broadcast/list2. The list without the 2 is
     * GET_ROOM_BROADCAST_LIST_URL.
     */
    public static final String USER_ROOM_BROADCAST_LIST2_URL = GET_ROOM_BROADCAST_LIST_URL2;
    /**
     * Resolves to chat/get/user/room/state, with no arguments.
     */
    public static final String USER_ROOM_STATE_URL = GET_CHAT_ROOM_STATUS_INFO_URL;
    // getUserStatus's callers unfollow the user with it (1: unfollowed)
    public static final String USER_STATUS_URL = UNFOLLOW_USER_URL;
    /**
     * Resolves to account/get/user/time/zone/v2, matching the V2 in this name.
     */
    public static final String USER_TIME_ZONE_V2_URL = GET_USER_TIME_ZONE_URL;
    /**
     * Resolves to vip/get/vip/colors, a fixed path.
     */
    public static final String VIP_COLORS_URL = GET_VIP_COLOR_LIST_URL;
    /**
     * A path declared only here: vip/get/vip/level, with no format arguments.
     */
    public static final String VIP_LEVEL_URL = BASE_URL + "vip/get/vip/level/jform";
    /**
     * Resolves to chat/get/visitor/room through GET_CHARM_SUM_VALUE_URL.
     */
    public static final String VISITOR_ROOM_URL = GET_CHARM_SUM_VALUE_URL;
    /**
     * Resolves to shopping/wear/commodity2. The plain path is WEAR_COMMODITY_URL.
     */
    public static final String WEAR_COMMODITY2_URL = WEAR_COMMODITY_URL2;
    /**
     * Resolves to chat/words/tj through GET_WORD_CATEGORY. As the last alias, it must stay below
     * that target like every other alias here.
     */
    public static final String WORDS_TJ_URL = GET_WORD_CATEGORY;
}
