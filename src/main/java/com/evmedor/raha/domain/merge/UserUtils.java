/*
 * Copies a freshly fetched user profile onto the current user object, saves it and sets it again
 * as the app's current user. It also answers small questions about the current user's settings and
 * turns a VIP level into a display name. refreshCurrentUser asks the account service for the
 * profile and passes the result to copyUserInfo, so the current user changes only when that call
 * succeeds with non-null data. The switch checks and the refresh read the current user held by
 * Sheng, so one must already be set. getVipLevelName prefers the level map held by Sheng and falls
 * back to a fixed table when that map is missing or empty.
 */
package com.evmedor.raha.domain.merge;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.VipModelCostomDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;

import java.util.Map;

/**
 * Every member is static and the class keeps no state of its own; all shared state lives in Sheng
 * and MessageRepository.
 */
public final class UserUtils {

    /**
     * 拷贝用户设置信息，保存并设为当前用户
     */
    public static UserDomain copyUserInfo(UserDomain dst, UserDomain src) {
        // If either argument is null, nothing is copied, saved or published, and dst is returned
        // as given, which may be null. Only the fields named below are copied; any other field of
        // dst, such as its ssId, keeps its old value.
        if (null != src && null != dst) {
            // 花名
            dst.setNickname(src.getNickname());
            // 头像地址
            dst.setProfilePath(src.getProfilePath());
            // 用户性别
            dst.setSex(src.getSex());
            // 生日
            dst.setBirthday(src.getBirthday());
            // 备注
            dst.setInfo(src.getInfo());
            // 年龄
            dst.setAge(src.getAge());
            // VIP等级
            dst.setVip(src.getVip());
            // VIP名称
            dst.setVipName(src.getVipName());
            // VIP标记URL
            dst.setVipIcoUrl(src.getVipIcoUrl());
            // The second VIP icon URL is copied together with the first one.
            dst.setVipIcoUrl2(src.getVipIcoUrl2());
            // VIP是否到期
            dst.setVipIsValid(src.getVipIsValid());
            // 账户金额
            dst.setAccountBalance(src.getAccountBalance());
            // 拥有技能个数
            dst.setSkillNum(src.getSkillNum());
            // 是否设置完成
            dst.setInfoComplete(src.getInfoComplete());

            // Mobile and photo state flags, copied as they are.
            dst.setMobileExists(src.getMobileExists());
            dst.setUserPhotoState(src.getUserPhotoState());
            //气泡颜色
            dst.setAirBubblesColor(src.getAirBubblesColor());
            //时间气泡
            dst.setAirBubblesPast(src.getAirBubblesPast());
            //气泡地址
            dst.setAirBubbleUrl(src.getAirBubbleUrl());

            // The four corner bubble images and the two large bottom ones are copied as a set.
            dst.setAirBubbleUrlLeftTop(src.getAirBubbleUrlLeftTop());

            dst.setAirBubbleUrlLeftBottom(src.getAirBubbleUrlLeftBottom());

            dst.setAirBubbleUrlRightTop(src.getAirBubbleUrlRightTop());
            dst.setAirBubbleUrlRightBottom(src.getAirBubbleUrlRightBottom());

            dst.setAirBubbleUrlLeftBottomBig(src.getAirBubbleUrlLeftBottomBig());
            dst.setAirBubbleUrlRightBottomBig(src.getAirBubbleUrlRightBottomBig());

            // The VIP effect images: background, left, right and reserve.
            dst.setVipEffectBgUrl(src.getVipEffectBgUrl());

            dst.setVipEffectLeftUrl(src.getVipEffectLeftUrl());

            dst.setVipEffectRightUrl(src.getVipEffectRightUrl());
            dst.setVipEffectReserveUrl(src.getVipEffectReserveUrl());
            //vip页面背景
            dst.setVipPageBgUrl(src.getVipPageBgUrl());

            // Music URL and duration, copied together.
            dst.setMusicUrl(src.getMusicUrl());
            dst.setMusicTime(src.getMusicTime());
            // 个性化标签-1
            dst.setTagOne(src.getTagOne());
            // 个性化标签-2
            dst.setTagTwo(src.getTagTwo());
            // 个性化标签-3
            dst.setTagThree(src.getTagThree());


            //vip留言
            dst.setVipNameCommit(src.getVipNameCommit());
            dst.setVipCommit(src.getVipCommit());

            //照片列表
            dst.setPhotoLists(src.getPhotoLists());

            //表情ID
            dst.setExpressionId(src.getExpressionId());
            //表情URL
            dst.setExpressionUrl(src.getExpressionUrl());
            //表情名称
            dst.setExpressionName(src.getExpressionName());

            // Copied as it is, with no check.
            dst.setIsGoodNum(src.getIsGoodNum());


            //用户头像框
            dst.setNobleIcoUrl(src.getNobleIcoUrl());
            //用户头像框名称
            dst.setNobleName(src.getNobleName());
            //用户头像框ID
            dst.setNobleId(src.getNobleId());
            //用户头像是否到期
            dst.setNobleIsValid(src.getNobleIsValid());
            //头像框类型
            dst.setNobleHeadBorder(src.getNobleHeadBorder());

            //用户家族ID
            dst.setFamilyId(src.getFamilyId());
            //用户家族Icon
            dst.setFamilyIcon(src.getFamilyIcon());
            //用户家族Icon2
            dst.setFamilyIconV2(src.getFamilyIconV2());
            dst.setTitile(src.getTitile());

            //用户佩戴的勋章列表
            dst.setUserWearBadgeList(src.getUserWearBadgeList());
            //用户充值vip的图标
            dst.setRechargeVipIcon(src.getRechargeVipIcon());
            //悬浮窗开关
            dst.setFloatSwitch(src.getFloatSwitch());
            //屏幕通知
            dst.setScreenNotice(src.getScreenNotice());
            // CrId and country are the last fields copied before saving.
            dst.setCrId(src.getCrId());
            dst.setCountry(src.getCountry());


            // Saving comes after every field is set, so the stored record and the published
            // current user are the same fully updated object.
            MessageRepository.getInstance().saveUser(dst);
            Sheng.getInstance().setCurrentUser(dst);
        }
        // dst itself is returned, not a copy, so callers can chain calls on the same instance.
        return dst;
    }


    /**
     * 更新用户信息
     */
    public static void refreshCurrentUser() {

        // A current user must already be set, because its ssId selects whose data is fetched; the
        // reply is treated as a full profile.
        AccountServiceImpl.getInstance().fetchVisitorCount(Sheng.getInstance().getCurrentUser().getSsId(), new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain data) {
                // A null reply leaves the current user unchanged.
                if (null != data) {
                    // The current user is read again when the callback runs, so if it was replaced
                    // during the request, the newer object receives the copy.
                    copyUserInfo(Sheng.getInstance().getCurrentUser(), data);
                }
            }

            // Errors are ignored with no retry, so the current user keeps its old values.
            @Override
            public void onError(Exception e) {
                // 更新出错时静默处理
            }
        });
    }

    /**
     * 根据用户对该选项的设置进行过滤返回
     */
    public static boolean isScreenNoticeDisabled() {
        // Only the value 0 counts as disabled; any other value, such as 1 or -1, means notices are
        // on.
        return Sheng.getInstance().getCurrentUser().getScreenNotice() == 0;
    }

    /**
     * 根据用户等级获取对应等级名称
     */
    public static final String getVipLevelName(int level) {
        // The empty string is the result whenever no name is found.
        String vipName = "";
        Map<Long, VipModelCostomDomain> mVipInfoMap = Sheng.getInstance().getmVipInfoMap();
        // The fixed table is used only when the map is null or has no entries.
        if (mVipInfoMap == null || mVipInfoMap.size() == 0) {
            // A level n from 2 to 29 maps to "Lv" followed by n minus 1. For example, 2 gives
            // "Lv1", 10 gives "Lv9" and 29 gives "Lv28".
            switch (level) {
                case 2:
                    vipName = "Lv1";
                    break;
                case 3:
                    vipName = "Lv2";
                    break;
                case 4:
                    vipName = "Lv3";
                    break;
                case 5:
                    vipName = "Lv4";
                    break;
                case 6:
                    vipName = "Lv5";
                    break;
                case 7:
                    vipName = "Lv6";
                    break;
                case 8:
                    vipName = "Lv7";
                    break;
                case 9:
                    vipName = "Lv8";
                    break;
                case 10:
                    vipName = "Lv9";
                    break;
                case 11:
                    vipName = "Lv10";
                    break;
                case 12:
                    vipName = "Lv11";
                    break;
                case 13:
                    vipName = "Lv12";
                    break;
                case 14:
                    vipName = "Lv13";
                    break;
                case 15:
                    vipName = "Lv14";
                    break;
                case 16:
                    vipName = "Lv15";
                    break;
                case 17:
                    vipName = "Lv16";
                    break;
                case 18:
                    vipName = "Lv17";
                    break;
                case 19:
                    vipName = "Lv18";
                    break;
                case 20:
                    vipName = "Lv19";
                    break;
                case 21:
                    vipName = "Lv20";
                    break;
                case 22:
                    vipName = "Lv21";
                    break;
                case 23:
                    vipName = "Lv22";
                    break;
                case 24:
                    vipName = "Lv23";
                    break;
                case 25:
                    vipName = "Lv24";
                    break;
                case 26:
                    vipName = "Lv25";
                    break;
                case 27:
                    vipName = "Lv26";
                    break;
                case 28:
                    vipName = "Lv27";
                    break;
                case 29:
                    vipName = "Lv28";
                    break;
                // Levels below 2 or above 29, including 0 and 1, get the empty string.
                default:
                    vipName = "";
                    break;
            }
        } else {
            // The map is keyed by Long, so the int level is boxed as a Long before the lookup;
            // level 5 looks up 5L.
            VipModelCostomDomain vipModelCostomDomain = mVipInfoMap.get(Long.valueOf(level));
            // A missing entry leaves the empty string, while a present entry's name is returned as
            // it is, even if that name is null.
            if (vipModelCostomDomain != null) {
                vipName = vipModelCostomDomain.getVipName();
            }
        }
        return vipName;
    }

    /**
     * Same rule as screen notices: only 0 means the floating window is switched off.
     */
    public static boolean isFloatSwitchDisabled() {
        return Sheng.getInstance().getCurrentUser().getFloatSwitch() == 0;
    }

}
