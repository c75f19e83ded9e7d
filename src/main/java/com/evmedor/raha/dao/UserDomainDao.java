/*
 * Maps UserDomain objects to and from the USER_DOMAIN SQLite table for greenDAO's AbstractDao base
 * class, which calls the overrides here when it inserts, updates, loads or counts rows. The 64
 * columns are addressed by position in several places that must agree: the Properties ordinals (0
 * to 63), the CREATE TABLE column order, the 1-based bind indexes in both bindValues overloads
 * (ordinal plus one), and the cursor offsets in both readEntity overloads (offset plus ordinal).
 * Primitive fields map to NOT NULL columns and are always written. String fields map to nullable
 * TEXT columns and are written only when non-null. The long ssId is the primary key, stored in the
 * _id column, and hasKey decides between insert and update by querying for it.
 */
package com.evmedor.raha.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmedor.raha.domain.UserDomain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by Long: the primitive ssId is boxed whenever a key is handed to the base class, so a
 * non-null entity never yields a null key.
 */
public class UserDomainDao extends AbstractDao<UserDomain, Long> {

    /**
     * Must equal the table name that createTable and dropTable write literally, because those
     * methods build their SQL from their own string instead of this constant; renaming only one of
     * them would split reads and schema across two tables.
     */
    public static final String TABLENAME = "USER_DOMAIN";

    /**
     * Properties of entity UserDomain.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property whose primary-key flag (fourth argument) is true. Its column is _id
         * rather than SS_ID, and as an INTEGER PRIMARY KEY it is SQLite's rowid alias, which is
         * what lets updateKeyAfterInsert copy an insert's row id straight into ssId.
         */
        public final static Property SsId = new Property(0, long.class, "ssId", true, "_id");
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's 0-based position, so Username at ordinal 1 is read at
         * cursor offset + 1 and bound at statement index 2.
         */
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(4, long.class, "birthday", false, "BIRTHDAY");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property ViewMobile = new Property(6, String.class, "viewMobile", false, "VIEW_MOBILE");
        public final static Property ProfilePath = new Property(7, String.class, "profilePath", false, "PROFILE_PATH");
        public final static Property BgPath = new Property(8, String.class, "bgPath", false, "BG_PATH");
        public final static Property Grade = new Property(9, int.class, "grade", false, "GRADE");
        public final static Property Location = new Property(10, String.class, "location", false, "LOCATION");
        public final static Property Info = new Property(11, String.class, "info", false, "INFO");
        public final static Property Token = new Property(12, String.class, "token", false, "TOKEN");
        public final static Property FollowNum = new Property(13, long.class, "followNum", false, "FOLLOW_NUM");
        public final static Property FansNum = new Property(14, long.class, "fansNum", false, "FANS_NUM");
        /**
         * A double property maps to a REAL column. Ordinal 15 means it is bound with bindDouble at
         * index 16 and read with getDouble at offset + 15.
         */
        public final static Property AccountBalance = new Property(15, double.class, "accountBalance", false, "ACCOUNT_BALANCE");
        public final static Property Coin = new Property(16, long.class, "coin", false, "COIN");
        public final static Property ConsumeTotalNum = new Property(17, double.class, "consumeTotalNum", false, "CONSUME_TOTAL_NUM");
        public final static Property SkillNum = new Property(18, long.class, "skillNum", false, "SKILL_NUM");
        public final static Property Vip = new Property(19, long.class, "vip", false, "VIP");
        public final static Property VipName = new Property(20, String.class, "vipName", false, "VIP_NAME");
        public final static Property VipIcoUrl = new Property(21, String.class, "vipIcoUrl", false, "VIP_ICO_URL");
        public final static Property VipIcoUrl2 = new Property(22, String.class, "vipIcoUrl2", false, "VIP_ICO_URL2");
        public final static Property LoginKey = new Property(23, String.class, "loginKey", false, "LOGIN_KEY");
        public final static Property AccId = new Property(24, String.class, "accId", false, "ACC_ID");
        public final static Property Age = new Property(25, int.class, "age", false, "AGE");
        public final static Property CharmNum = new Property(26, long.class, "charmNum", false, "CHARM_NUM");
        public final static Property InfoComplete = new Property(27, int.class, "infoComplete", false, "INFO_COMPLETE");
        public final static Property MobileExists = new Property(28, int.class, "mobileExists", false, "MOBILE_EXISTS");
        /**
         * Typed long like Vip and Coin, so it is bound with bindLong and read with getLong rather
         * than getInt, keeping the full 64-bit value.
         */
        public final static Property VipIsValid = new Property(29, long.class, "vipIsValid", false, "VIP_IS_VALID");
        public final static Property OfficialMark = new Property(30, int.class, "officialMark", false, "OFFICIAL_MARK");
        public final static Property UserPhotoState = new Property(31, int.class, "userPhotoState", false, "USER_PHOTO_STATE");
        public final static Property Frozen = new Property(32, int.class, "frozen", false, "FROZEN");
        public final static Property AudioInfo = new Property(33, String.class, "audioInfo", false, "AUDIO_INFO");
        public final static Property AudioDuration = new Property(34, int.class, "audioDuration", false, "AUDIO_DURATION");
        public final static Property IdAuthState = new Property(35, int.class, "idAuthState", false, "ID_AUTH_STATE");
        public final static Property HeaddressUrl = new Property(36, String.class, "headdressUrl", false, "HEADDRESS_URL");
        public final static Property MasterVoice = new Property(37, String.class, "masterVoice", false, "MASTER_VOICE");
        public final static Property MusicUrl = new Property(38, String.class, "musicUrl", false, "MUSIC_URL");
        public final static Property MusicTime = new Property(39, String.class, "musicTime", false, "MUSIC_TIME");
        public final static Property TagOne = new Property(40, String.class, "tagOne", false, "TAG_ONE");
        public final static Property TagTwo = new Property(41, String.class, "tagTwo", false, "TAG_TWO");
        public final static Property TagThree = new Property(42, String.class, "tagThree", false, "TAG_THREE");
        public final static Property AirBubbleUrl = new Property(43, String.class, "airBubbleUrl", false, "AIR_BUBBLE_URL");
        public final static Property AirBubblesPast = new Property(44, String.class, "airBubblesPast", false, "AIR_BUBBLES_PAST");
        public final static Property AirBubblesColor = new Property(45, String.class, "airBubblesColor", false, "AIR_BUBBLES_COLOR");
        public final static Property AirBubbleUrlLeftTop = new Property(46, String.class, "airBubbleUrlLeftTop", false, "AIR_BUBBLE_URL_LEFT_TOP");
        public final static Property AirBubbleUrlLeftBottom = new Property(47, String.class, "airBubbleUrlLeftBottom", false, "AIR_BUBBLE_URL_LEFT_BOTTOM");
        public final static Property AirBubbleUrlRightTop = new Property(48, String.class, "airBubbleUrlRightTop", false, "AIR_BUBBLE_URL_RIGHT_TOP");
        public final static Property AirBubbleUrlRightBottom = new Property(49, String.class, "airBubbleUrlRightBottom", false, "AIR_BUBBLE_URL_RIGHT_BOTTOM");
        public final static Property AirBubbleUrlLeftBottomBig = new Property(50, String.class, "airBubbleUrlLeftBottomBig", false, "AIR_BUBBLE_URL_LEFT_BOTTOM_BIG");
        public final static Property AirBubbleUrlRightBottomBig = new Property(51, String.class, "airBubbleUrlRightBottomBig", false, "AIR_BUBBLE_URL_RIGHT_BOTTOM_BIG");
        public final static Property ExpressionId = new Property(52, String.class, "expressionId", false, "EXPRESSION_ID");
        public final static Property ExpressionUrl = new Property(53, String.class, "expressionUrl", false, "EXPRESSION_URL");
        public final static Property ExpressionName = new Property(54, String.class, "expressionName", false, "EXPRESSION_NAME");
        public final static Property VipEffectBgUrl = new Property(55, String.class, "vipEffectBgUrl", false, "VIP_EFFECT_BG_URL");
        public final static Property VipEffectLeftUrl = new Property(56, String.class, "vipEffectLeftUrl", false, "VIP_EFFECT_LEFT_URL");
        public final static Property VipEffectRightUrl = new Property(57, String.class, "vipEffectRightUrl", false, "VIP_EFFECT_RIGHT_URL");
        public final static Property VipEffectReserveUrl = new Property(58, String.class, "vipEffectReserveUrl", false, "VIP_EFFECT_RESERVE_URL");
        public final static Property VipPageBgUrl = new Property(59, String.class, "vipPageBgUrl", false, "VIP_PAGE_BG_URL");
        public final static Property VipNameCommit = new Property(60, String.class, "vipNameCommit", false, "VIP_NAME_COMMIT");
        public final static Property VipCommit = new Property(61, int.class, "vipCommit", false, "VIP_COMMIT");
        public final static Property IsCompleteBaseInfo = new Property(62, String.class, "isCompleteBaseInfo", false, "IS_COMPLETE_BASE_INFO");
        /**
         * Last property: ordinal 63 gives 64 columns in all, so the highest bind index is 64 and
         * the highest cursor column read is offset + 63. A new property would take ordinal 64 and
         * has to appear at that same position in createTable, both bindValues overloads and both
         * readEntity overloads.
         */
        public final static Property PreviewUrl = new Property(63, String.class, "previewUrl", false, "PREVIEW_URL");
    }


    /**
     * Hands both arguments to AbstractDao unchanged. This class keeps no fields of its own, so
     * every other method works only from its arguments and whatever the base class holds.
     */
    public UserDomainDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing. With false, an existing table makes
        // SQLite reject the statement and execSQL fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the positions every other method relies on, and each trailing
        // comment gives the ordinal. Primitive fields (int, long, double) get NOT NULL columns and
        // String fields get nullable TEXT. This is why only the TEXT columns are null-checked when
        // binding and reading.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DOMAIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: ssId
                "\"USERNAME\" TEXT," + // 1: username
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"BIRTHDAY\" INTEGER NOT NULL ," + // 4: birthday
                "\"MOBILE\" TEXT," + // 5: mobile
                "\"VIEW_MOBILE\" TEXT," + // 6: viewMobile
                "\"PROFILE_PATH\" TEXT," + // 7: profilePath
                "\"BG_PATH\" TEXT," + // 8: bgPath
                "\"GRADE\" INTEGER NOT NULL ," + // 9: grade
                "\"LOCATION\" TEXT," + // 10: location
                "\"INFO\" TEXT," + // 11: info
                "\"TOKEN\" TEXT," + // 12: token
                "\"FOLLOW_NUM\" INTEGER NOT NULL ," + // 13: followNum
                "\"FANS_NUM\" INTEGER NOT NULL ," + // 14: fansNum
                "\"ACCOUNT_BALANCE\" REAL NOT NULL ," + // 15: accountBalance
                "\"COIN\" INTEGER NOT NULL ," + // 16: coin
                "\"CONSUME_TOTAL_NUM\" REAL NOT NULL ," + // 17: consumeTotalNum
                "\"SKILL_NUM\" INTEGER NOT NULL ," + // 18: skillNum
                "\"VIP\" INTEGER NOT NULL ," + // 19: vip
                "\"VIP_NAME\" TEXT," + // 20: vipName
                "\"VIP_ICO_URL\" TEXT," + // 21: vipIcoUrl
                "\"VIP_ICO_URL2\" TEXT," + // 22: vipIcoUrl2
                "\"LOGIN_KEY\" TEXT," + // 23: loginKey
                "\"ACC_ID\" TEXT," + // 24: accId
                "\"AGE\" INTEGER NOT NULL ," + // 25: age
                "\"CHARM_NUM\" INTEGER NOT NULL ," + // 26: charmNum
                "\"INFO_COMPLETE\" INTEGER NOT NULL ," + // 27: infoComplete
                "\"MOBILE_EXISTS\" INTEGER NOT NULL ," + // 28: mobileExists
                "\"VIP_IS_VALID\" INTEGER NOT NULL ," + // 29: vipIsValid
                "\"OFFICIAL_MARK\" INTEGER NOT NULL ," + // 30: officialMark
                "\"USER_PHOTO_STATE\" INTEGER NOT NULL ," + // 31: userPhotoState
                "\"FROZEN\" INTEGER NOT NULL ," + // 32: frozen
                "\"AUDIO_INFO\" TEXT," + // 33: audioInfo
                "\"AUDIO_DURATION\" INTEGER NOT NULL ," + // 34: audioDuration
                "\"ID_AUTH_STATE\" INTEGER NOT NULL ," + // 35: idAuthState
                "\"HEADDRESS_URL\" TEXT," + // 36: headdressUrl
                "\"MASTER_VOICE\" TEXT," + // 37: masterVoice
                "\"MUSIC_URL\" TEXT," + // 38: musicUrl
                "\"MUSIC_TIME\" TEXT," + // 39: musicTime
                "\"TAG_ONE\" TEXT," + // 40: tagOne
                "\"TAG_TWO\" TEXT," + // 41: tagTwo
                "\"TAG_THREE\" TEXT," + // 42: tagThree
                "\"AIR_BUBBLE_URL\" TEXT," + // 43: airBubbleUrl
                "\"AIR_BUBBLES_PAST\" TEXT," + // 44: airBubblesPast
                "\"AIR_BUBBLES_COLOR\" TEXT," + // 45: airBubblesColor
                "\"AIR_BUBBLE_URL_LEFT_TOP\" TEXT," + // 46: airBubbleUrlLeftTop
                "\"AIR_BUBBLE_URL_LEFT_BOTTOM\" TEXT," + // 47: airBubbleUrlLeftBottom
                "\"AIR_BUBBLE_URL_RIGHT_TOP\" TEXT," + // 48: airBubbleUrlRightTop
                "\"AIR_BUBBLE_URL_RIGHT_BOTTOM\" TEXT," + // 49: airBubbleUrlRightBottom
                "\"AIR_BUBBLE_URL_LEFT_BOTTOM_BIG\" TEXT," + // 50: airBubbleUrlLeftBottomBig
                "\"AIR_BUBBLE_URL_RIGHT_BOTTOM_BIG\" TEXT," + // 51: airBubbleUrlRightBottomBig
                "\"EXPRESSION_ID\" TEXT," + // 52: expressionId
                "\"EXPRESSION_URL\" TEXT," + // 53: expressionUrl
                "\"EXPRESSION_NAME\" TEXT," + // 54: expressionName
                "\"VIP_EFFECT_BG_URL\" TEXT," + // 55: vipEffectBgUrl
                "\"VIP_EFFECT_LEFT_URL\" TEXT," + // 56: vipEffectLeftUrl
                "\"VIP_EFFECT_RIGHT_URL\" TEXT," + // 57: vipEffectRightUrl
                "\"VIP_EFFECT_RESERVE_URL\" TEXT," + // 58: vipEffectReserveUrl
                "\"VIP_PAGE_BG_URL\" TEXT," + // 59: vipPageBgUrl
                "\"VIP_NAME_COMMIT\" TEXT," + // 60: vipNameCommit
                "\"VIP_COMMIT\" INTEGER NOT NULL ," + // 61: vipCommit
                "\"IS_COMPLETE_BASE_INFO\" TEXT," + // 62: isCompleteBaseInfo
                "\"PREVIEW_URL\" TEXT);"); // 63: previewUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op; with false, SQLite reports an
        // error for a missing table. A successful drop removes every stored UserDomain row, so a
        // table recreated afterwards starts empty.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DOMAIN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement with all 64 values in column order for an insert or update. The
     * base class supplies the statement and its SQL, and this method only binds parameters.
     * Indexes are 1-based, one more than the Property ordinal. This overload takes greenDAO's
     * DatabaseStatement wrapper and must stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDomain entity) {
        // Clearing first matters because a statement can be reused across entities. A null String
        // field is skipped rather than bound, and without this call the skipped index would keep
        // the previous entity's value instead of becoming NULL. For example, saving one user with
        // nickname "a" and then one with a null nickname would store "a" for both.
        stmt.clearBindings();
        // The key is a primitive long, so it is bound unconditionally at index 1 to match _id
        // INTEGER PRIMARY KEY NOT NULL.
        stmt.bindLong(1, entity.getSsId());

        // Each String is fetched once into a local so the null test and the bind see the same
        // value.
        String username = entity.getUsername();
        // Leaving the index unbound after clearBindings stores SQL NULL, which readEntity later
        // turns back into a null String.
        if (username != null) {
            stmt.bindString(2, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        // int getters widen to long for bindLong. SEX, like every primitive column, is NOT NULL,
        // so it is bound without a null check.
        stmt.bindLong(4, entity.getSex());
        stmt.bindLong(5, entity.getBirthday());

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }

        String viewMobile = entity.getViewMobile();
        if (viewMobile != null) {
            stmt.bindString(7, viewMobile);
        }

        String profilePath = entity.getProfilePath();
        if (profilePath != null) {
            stmt.bindString(8, profilePath);
        }

        String bgPath = entity.getBgPath();
        if (bgPath != null) {
            stmt.bindString(9, bgPath);
        }
        // grade sits at ordinal 9, so its bind index is 10; the String columns before it do not
        // shift this index even when they are left unbound.
        stmt.bindLong(10, entity.getGrade());

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(11, location);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(12, info);
        }

        // token is handled like every other String: absent means NULL in the row, not an empty
        // value.
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(13, token);
        }
        stmt.bindLong(14, entity.getFollowNum());
        stmt.bindLong(15, entity.getFansNum());
        // bindDouble is used only for the two REAL columns, index 16 here and index 18 two lines
        // down. All other primitive columns go through bindLong.
        stmt.bindDouble(16, entity.getAccountBalance());
        stmt.bindLong(17, entity.getCoin());
        stmt.bindDouble(18, entity.getConsumeTotalNum());
        stmt.bindLong(19, entity.getSkillNum());
        // vip is a long field, bound as-is at index 20 for ordinal 19.
        stmt.bindLong(20, entity.getVip());

        String vipName = entity.getVipName();
        if (vipName != null) {
            stmt.bindString(21, vipName);
        }

        String vipIcoUrl = entity.getVipIcoUrl();
        if (vipIcoUrl != null) {
            stmt.bindString(22, vipIcoUrl);
        }

        String vipIcoUrl2 = entity.getVipIcoUrl2();
        if (vipIcoUrl2 != null) {
            stmt.bindString(23, vipIcoUrl2);
        }

        String loginKey = entity.getLoginKey();
        if (loginKey != null) {
            stmt.bindString(24, loginKey);
        }

        // accId at index 25 is the last String before a run of primitive columns.
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(25, accId);
        }
        // Eight primitive columns in a row, indexes 26 to 33, are bound unconditionally; int
        // getters such as getAge widen to long.
        stmt.bindLong(26, entity.getAge());
        stmt.bindLong(27, entity.getCharmNum());
        stmt.bindLong(28, entity.getInfoComplete());
        stmt.bindLong(29, entity.getMobileExists());
        stmt.bindLong(30, entity.getVipIsValid());
        stmt.bindLong(31, entity.getOfficialMark());
        stmt.bindLong(32, entity.getUserPhotoState());
        stmt.bindLong(33, entity.getFrozen());

        String audioInfo = entity.getAudioInfo();
        if (audioInfo != null) {
            stmt.bindString(34, audioInfo);
        }
        // audioDuration and idAuthState (indexes 35 and 36) are the only primitives between the
        // audioInfo string and the long block of String columns that follows.
        stmt.bindLong(35, entity.getAudioDuration());
        stmt.bindLong(36, entity.getIdAuthState());

        String headdressUrl = entity.getHeaddressUrl();
        if (headdressUrl != null) {
            stmt.bindString(37, headdressUrl);
        }

        String masterVoice = entity.getMasterVoice();
        if (masterVoice != null) {
            stmt.bindString(38, masterVoice);
        }

        String musicUrl = entity.getMusicUrl();
        if (musicUrl != null) {
            stmt.bindString(39, musicUrl);
        }

        String musicTime = entity.getMusicTime();
        if (musicTime != null) {
            stmt.bindString(40, musicTime);
        }

        String tagOne = entity.getTagOne();
        if (tagOne != null) {
            stmt.bindString(41, tagOne);
        }

        String tagTwo = entity.getTagTwo();
        if (tagTwo != null) {
            stmt.bindString(42, tagTwo);
        }

        String tagThree = entity.getTagThree();
        if (tagThree != null) {
            stmt.bindString(43, tagThree);
        }

        // The airBubble columns occupy indexes 44 to 52 in a fixed order that must match ordinals
        // 43 to 51 in Properties.
        String airBubbleUrl = entity.getAirBubbleUrl();
        if (airBubbleUrl != null) {
            stmt.bindString(44, airBubbleUrl);
        }

        String airBubblesPast = entity.getAirBubblesPast();
        if (airBubblesPast != null) {
            stmt.bindString(45, airBubblesPast);
        }

        String airBubblesColor = entity.getAirBubblesColor();
        if (airBubblesColor != null) {
            stmt.bindString(46, airBubblesColor);
        }

        String airBubbleUrlLeftTop = entity.getAirBubbleUrlLeftTop();
        if (airBubbleUrlLeftTop != null) {
            stmt.bindString(47, airBubbleUrlLeftTop);
        }

        String airBubbleUrlLeftBottom = entity.getAirBubbleUrlLeftBottom();
        if (airBubbleUrlLeftBottom != null) {
            stmt.bindString(48, airBubbleUrlLeftBottom);
        }

        String airBubbleUrlRightTop = entity.getAirBubbleUrlRightTop();
        if (airBubbleUrlRightTop != null) {
            stmt.bindString(49, airBubbleUrlRightTop);
        }

        String airBubbleUrlRightBottom = entity.getAirBubbleUrlRightBottom();
        if (airBubbleUrlRightBottom != null) {
            stmt.bindString(50, airBubbleUrlRightBottom);
        }

        String airBubbleUrlLeftBottomBig = entity.getAirBubbleUrlLeftBottomBig();
        if (airBubbleUrlLeftBottomBig != null) {
            stmt.bindString(51, airBubbleUrlLeftBottomBig);
        }

        String airBubbleUrlRightBottomBig = entity.getAirBubbleUrlRightBottomBig();
        if (airBubbleUrlRightBottomBig != null) {
            stmt.bindString(52, airBubbleUrlRightBottomBig);
        }

        // The three expression columns follow at indexes 53 to 55.
        String expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindString(53, expressionId);
        }

        String expressionUrl = entity.getExpressionUrl();
        if (expressionUrl != null) {
            stmt.bindString(54, expressionUrl);
        }

        String expressionName = entity.getExpressionName();
        if (expressionName != null) {
            stmt.bindString(55, expressionName);
        }

        String vipEffectBgUrl = entity.getVipEffectBgUrl();
        if (vipEffectBgUrl != null) {
            stmt.bindString(56, vipEffectBgUrl);
        }

        String vipEffectLeftUrl = entity.getVipEffectLeftUrl();
        if (vipEffectLeftUrl != null) {
            stmt.bindString(57, vipEffectLeftUrl);
        }

        String vipEffectRightUrl = entity.getVipEffectRightUrl();
        if (vipEffectRightUrl != null) {
            stmt.bindString(58, vipEffectRightUrl);
        }

        String vipEffectReserveUrl = entity.getVipEffectReserveUrl();
        if (vipEffectReserveUrl != null) {
            stmt.bindString(59, vipEffectReserveUrl);
        }

        String vipPageBgUrl = entity.getVipPageBgUrl();
        if (vipPageBgUrl != null) {
            stmt.bindString(60, vipPageBgUrl);
        }

        // vipNameCommit at index 61 is nullable TEXT, whereas vipCommit right after it is an int
        // and NOT NULL.
        String vipNameCommit = entity.getVipNameCommit();
        if (vipNameCommit != null) {
            stmt.bindString(61, vipNameCommit);
        }
        // vipCommit is the last primitive column, at index 62 for ordinal 61.
        stmt.bindLong(62, entity.getVipCommit());

        // isCompleteBaseInfo is a String despite its name, so it is null-checked and stored as
        // TEXT rather than as an integer flag.
        String isCompleteBaseInfo = entity.getIsCompleteBaseInfo();
        if (isCompleteBaseInfo != null) {
            stmt.bindString(63, isCompleteBaseInfo);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            // Index 64 is the final parameter, so the statement the base class prepares must have
            // 64 placeholders for these binds to line up.
            stmt.bindString(64, previewUrl);
        }
    }

    /**
     * Same binding as the overload above, applied directly to Android's SQLiteStatement. The two
     * overloads are kept separate, so a column change applied to only one of them would make
     * stored rows differ depending on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDomain entity) {
        // Cleared for the same reason as in the other overload: skipped null strings must become
        // NULL, not a leftover value from the last entity bound.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSsId());

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        // Indexes below mirror the overload above one for one, for example sex at 4 and birthday
        // at 5.
        stmt.bindLong(4, entity.getSex());
        stmt.bindLong(5, entity.getBirthday());

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }

        String viewMobile = entity.getViewMobile();
        if (viewMobile != null) {
            stmt.bindString(7, viewMobile);
        }

        String profilePath = entity.getProfilePath();
        if (profilePath != null) {
            stmt.bindString(8, profilePath);
        }

        String bgPath = entity.getBgPath();
        if (bgPath != null) {
            stmt.bindString(9, bgPath);
        }
        stmt.bindLong(10, entity.getGrade());

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(11, location);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(12, info);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(13, token);
        }
        // followNum and fansNum are long fields bound at indexes 14 and 15.
        stmt.bindLong(14, entity.getFollowNum());
        stmt.bindLong(15, entity.getFansNum());
        // REAL columns again use bindDouble at indexes 16 and 18.
        stmt.bindDouble(16, entity.getAccountBalance());
        stmt.bindLong(17, entity.getCoin());
        stmt.bindDouble(18, entity.getConsumeTotalNum());
        stmt.bindLong(19, entity.getSkillNum());
        stmt.bindLong(20, entity.getVip());

        String vipName = entity.getVipName();
        if (vipName != null) {
            stmt.bindString(21, vipName);
        }

        String vipIcoUrl = entity.getVipIcoUrl();
        if (vipIcoUrl != null) {
            stmt.bindString(22, vipIcoUrl);
        }

        String vipIcoUrl2 = entity.getVipIcoUrl2();
        if (vipIcoUrl2 != null) {
            stmt.bindString(23, vipIcoUrl2);
        }

        String loginKey = entity.getLoginKey();
        if (loginKey != null) {
            stmt.bindString(24, loginKey);
        }

        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(25, accId);
        }
        // Same eight-column primitive run at indexes 26 to 33 as in the other overload.
        stmt.bindLong(26, entity.getAge());
        stmt.bindLong(27, entity.getCharmNum());
        stmt.bindLong(28, entity.getInfoComplete());
        stmt.bindLong(29, entity.getMobileExists());
        stmt.bindLong(30, entity.getVipIsValid());
        stmt.bindLong(31, entity.getOfficialMark());
        stmt.bindLong(32, entity.getUserPhotoState());
        stmt.bindLong(33, entity.getFrozen());

        String audioInfo = entity.getAudioInfo();
        if (audioInfo != null) {
            stmt.bindString(34, audioInfo);
        }
        // Same two primitives at indexes 35 and 36 as in the other overload.
        stmt.bindLong(35, entity.getAudioDuration());
        stmt.bindLong(36, entity.getIdAuthState());

        String headdressUrl = entity.getHeaddressUrl();
        if (headdressUrl != null) {
            stmt.bindString(37, headdressUrl);
        }

        String masterVoice = entity.getMasterVoice();
        if (masterVoice != null) {
            stmt.bindString(38, masterVoice);
        }

        String musicUrl = entity.getMusicUrl();
        if (musicUrl != null) {
            stmt.bindString(39, musicUrl);
        }

        String musicTime = entity.getMusicTime();
        if (musicTime != null) {
            stmt.bindString(40, musicTime);
        }

        String tagOne = entity.getTagOne();
        if (tagOne != null) {
            stmt.bindString(41, tagOne);
        }

        String tagTwo = entity.getTagTwo();
        if (tagTwo != null) {
            stmt.bindString(42, tagTwo);
        }

        String tagThree = entity.getTagThree();
        if (tagThree != null) {
            stmt.bindString(43, tagThree);
        }

        String airBubbleUrl = entity.getAirBubbleUrl();
        if (airBubbleUrl != null) {
            stmt.bindString(44, airBubbleUrl);
        }

        String airBubblesPast = entity.getAirBubblesPast();
        if (airBubblesPast != null) {
            stmt.bindString(45, airBubblesPast);
        }

        String airBubblesColor = entity.getAirBubblesColor();
        if (airBubblesColor != null) {
            stmt.bindString(46, airBubblesColor);
        }

        String airBubbleUrlLeftTop = entity.getAirBubbleUrlLeftTop();
        if (airBubbleUrlLeftTop != null) {
            stmt.bindString(47, airBubbleUrlLeftTop);
        }

        String airBubbleUrlLeftBottom = entity.getAirBubbleUrlLeftBottom();
        if (airBubbleUrlLeftBottom != null) {
            stmt.bindString(48, airBubbleUrlLeftBottom);
        }

        String airBubbleUrlRightTop = entity.getAirBubbleUrlRightTop();
        if (airBubbleUrlRightTop != null) {
            stmt.bindString(49, airBubbleUrlRightTop);
        }

        String airBubbleUrlRightBottom = entity.getAirBubbleUrlRightBottom();
        if (airBubbleUrlRightBottom != null) {
            stmt.bindString(50, airBubbleUrlRightBottom);
        }

        String airBubbleUrlLeftBottomBig = entity.getAirBubbleUrlLeftBottomBig();
        if (airBubbleUrlLeftBottomBig != null) {
            stmt.bindString(51, airBubbleUrlLeftBottomBig);
        }

        String airBubbleUrlRightBottomBig = entity.getAirBubbleUrlRightBottomBig();
        if (airBubbleUrlRightBottomBig != null) {
            stmt.bindString(52, airBubbleUrlRightBottomBig);
        }

        String expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindString(53, expressionId);
        }

        String expressionUrl = entity.getExpressionUrl();
        if (expressionUrl != null) {
            stmt.bindString(54, expressionUrl);
        }

        String expressionName = entity.getExpressionName();
        if (expressionName != null) {
            stmt.bindString(55, expressionName);
        }

        String vipEffectBgUrl = entity.getVipEffectBgUrl();
        if (vipEffectBgUrl != null) {
            stmt.bindString(56, vipEffectBgUrl);
        }

        String vipEffectLeftUrl = entity.getVipEffectLeftUrl();
        if (vipEffectLeftUrl != null) {
            stmt.bindString(57, vipEffectLeftUrl);
        }

        String vipEffectRightUrl = entity.getVipEffectRightUrl();
        if (vipEffectRightUrl != null) {
            stmt.bindString(58, vipEffectRightUrl);
        }

        String vipEffectReserveUrl = entity.getVipEffectReserveUrl();
        if (vipEffectReserveUrl != null) {
            stmt.bindString(59, vipEffectReserveUrl);
        }

        String vipPageBgUrl = entity.getVipPageBgUrl();
        if (vipPageBgUrl != null) {
            stmt.bindString(60, vipPageBgUrl);
        }

        String vipNameCommit = entity.getVipNameCommit();
        if (vipNameCommit != null) {
            stmt.bindString(61, vipNameCommit);
        }
        // Same final primitive at index 62; the three String binds that follow end at index 64.
        stmt.bindLong(62, entity.getVipCommit());

        String isCompleteBaseInfo = entity.getIsCompleteBaseInfo();
        if (isCompleteBaseInfo != null) {
            stmt.bindString(63, isCompleteBaseInfo);
        }

        // previewUrl closes the binding at index 64, matching the last column created in
        // createTable.
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(64, previewUrl);
        }
    }

    /**
     * Reads only the key column without building an entity. offset is where this table's columns
     * start in the cursor row, so the same code works when they follow other columns.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; it is declared NOT NULL, so it is read without an isNull check
        // and boxed into a Long.
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds a new UserDomain through its 64-argument constructor in ordinal order, with argument
     * i read from column offset + i. TEXT columns are tested with isNull first so a stored NULL
     * becomes a null String; primitive columns are read directly with getInt, getLong or getDouble
     * to match the field type.
     */
    @Override
    public UserDomain readEntity(Cursor cursor, int offset) {
        UserDomain entity = new UserDomain( //
                cursor.getLong(offset + 0), // ssId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
                cursor.getInt(offset + 3), // sex
                cursor.getLong(offset + 4), // birthday
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // viewMobile
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // profilePath
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bgPath
                cursor.getInt(offset + 9), // grade
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // location
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // info
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // token
                cursor.getLong(offset + 13), // followNum
                cursor.getLong(offset + 14), // fansNum
                cursor.getDouble(offset + 15), // accountBalance
                cursor.getLong(offset + 16), // coin
                cursor.getDouble(offset + 17), // consumeTotalNum
                cursor.getLong(offset + 18), // skillNum
                cursor.getLong(offset + 19), // vip
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // vipName
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // vipIcoUrl
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // vipIcoUrl2
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // loginKey
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // accId
                cursor.getInt(offset + 25), // age
                cursor.getLong(offset + 26), // charmNum
                cursor.getInt(offset + 27), // infoComplete
                cursor.getInt(offset + 28), // mobileExists
                cursor.getLong(offset + 29), // vipIsValid
                cursor.getInt(offset + 30), // officialMark
                cursor.getInt(offset + 31), // userPhotoState
                cursor.getInt(offset + 32), // frozen
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // audioInfo
                cursor.getInt(offset + 34), // audioDuration
                cursor.getInt(offset + 35), // idAuthState
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // headdressUrl
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // masterVoice
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // musicUrl
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // musicTime
                cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // tagOne
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // tagTwo
                cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // tagThree
                cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // airBubbleUrl
                cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // airBubblesPast
                cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // airBubblesColor
                cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // airBubbleUrlLeftTop
                cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // airBubbleUrlLeftBottom
                cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // airBubbleUrlRightTop
                cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // airBubbleUrlRightBottom
                cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // airBubbleUrlLeftBottomBig
                cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // airBubbleUrlRightBottomBig
                cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // expressionId
                cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // expressionUrl
                cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // expressionName
                cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // vipEffectBgUrl
                cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // vipEffectLeftUrl
                cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57), // vipEffectRightUrl
                cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58), // vipEffectReserveUrl
                cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // vipPageBgUrl
                cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // vipNameCommit
                cursor.getInt(offset + 61), // vipCommit
                cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62), // isCompleteBaseInfo
                cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63) // previewUrl
        );
        // The entity is newly allocated on every call; the overload below refills an existing
        // instance instead.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row instead of allocating a new one,
     * using the same offsets as the constructor call above. All 64 setters run, so no field keeps
     * a value from before the call.
     */
    @Override
    public void readEntity(Cursor cursor, UserDomain entity, int offset) {
        // The key is set like any other field, so passing a row that belongs to a different user
        // also changes this entity's ssId.
        entity.setSsId(cursor.getLong(offset + 0));
        // A NULL column sets the field to null rather than leaving its old value, which keeps the
        // refreshed entity equal to the stored row.
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.getInt(offset + 3));
        entity.setBirthday(cursor.getLong(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setViewMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProfilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBgPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGrade(cursor.getInt(offset + 9));
        entity.setLocation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFollowNum(cursor.getLong(offset + 13));
        entity.setFansNum(cursor.getLong(offset + 14));
        // getDouble at offsets 15 and 17 matches the two REAL columns.
        entity.setAccountBalance(cursor.getDouble(offset + 15));
        entity.setCoin(cursor.getLong(offset + 16));
        entity.setConsumeTotalNum(cursor.getDouble(offset + 17));
        entity.setSkillNum(cursor.getLong(offset + 18));
        // vip is read with getLong because the field is long, even though the neighbouring flags
        // such as infoComplete use getInt.
        entity.setVip(cursor.getLong(offset + 19));
        entity.setVipName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setVipIcoUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVipIcoUrl2(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLoginKey(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAccId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // int fields use getInt and long fields getLong, following the types declared in
        // Properties.
        entity.setAge(cursor.getInt(offset + 25));
        entity.setCharmNum(cursor.getLong(offset + 26));
        entity.setInfoComplete(cursor.getInt(offset + 27));
        entity.setMobileExists(cursor.getInt(offset + 28));
        entity.setVipIsValid(cursor.getLong(offset + 29));
        entity.setOfficialMark(cursor.getInt(offset + 30));
        entity.setUserPhotoState(cursor.getInt(offset + 31));
        entity.setFrozen(cursor.getInt(offset + 32));
        entity.setAudioInfo(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAudioDuration(cursor.getInt(offset + 34));
        entity.setIdAuthState(cursor.getInt(offset + 35));
        entity.setHeaddressUrl(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMasterVoice(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setMusicUrl(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setMusicTime(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setTagOne(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setTagTwo(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setTagThree(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setAirBubbleUrl(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setAirBubblesPast(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setAirBubblesColor(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setAirBubbleUrlLeftTop(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setAirBubbleUrlLeftBottom(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setAirBubbleUrlRightTop(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setAirBubbleUrlRightBottom(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setAirBubbleUrlLeftBottomBig(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setAirBubbleUrlRightBottomBig(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setExpressionId(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setExpressionUrl(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setExpressionName(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setVipEffectBgUrl(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setVipEffectLeftUrl(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setVipEffectRightUrl(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setVipEffectReserveUrl(cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58));
        entity.setVipPageBgUrl(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setVipNameCommit(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        // offset + 61 is the last primitive read; everything after it is a nullable String.
        entity.setVipCommit(cursor.getInt(offset + 61));
        entity.setIsCompleteBaseInfo(cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62));
        // offset + 63 is the last column this table owns in the row.
        entity.setPreviewUrl(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
    }


    /**
     * Receives the row id SQLite returned for an insert. Because _id is an INTEGER PRIMARY KEY,
     * the row id is the key itself, so it is copied into ssId and returned boxed. For example, an
     * insert returning row id 42 leaves the entity with ssId 42 and yields 42L for the base class
     * to use as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserDomain entity, long rowId) {
        // Writing the id back keeps the in-memory object in step with its row, so a later update
        // or delete on the same object targets row 42 rather than the ssId it held before the
        // insert.
        entity.setSsId(rowId);
        return rowId;
    }

    /**
     * Boxes ssId into a Long. A null entity gives null rather than throwing, and a non-null entity
     * always has a key because the field is primitive.
     */
    @Override
    public Long getKey(UserDomain entity) {
        // The null check is the only guard here; hasKey below has no such check.
        if (entity != null) {
            return entity.getSsId();
        } else {
            return null;
        }
    }

    /**
     * Constant and final, so this DAO always reports its entities as updatable to the base class
     * and no subclass can change that.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each call runs a COUNT query on the primary key, so it costs a database round trip. The
     * entity must be non-null, because getSsId is called on it without a check. For example, if a
     * row with _id 7 exists, an entity with ssId 7 yields count 1 and so true, while ssId 8 yields
     * 0 and false.
     */
    @Override
    public boolean hasKey(UserDomain entity) {
        // ssId is a primitive long that the server assigns, so every entity carries one; save
        // updates only when a row with that key is stored, and inserts a new user otherwise.
        return queryBuilder().where(Properties.SsId.eq(entity.getSsId())).count() > 0;
    }
}
