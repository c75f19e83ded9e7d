/*
 * Wraps one conversation entry from the messaging SDK together with display data (avatar,
 * nickname, account, numeric id) filled in through setters. Sorting a list of these with compareTo
 * puts one pinned ssId first and the rest newest-first by the contact's time.
 */
package com.evmedor.raha.domain;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

public class RecentMsgDomain implements Serializable,Comparable<RecentMsgDomain>{
    private RecentContact recentContact;
    private String avatar;// 头像
    private String nickName;// 昵称
    private String fromeAccount;// 用户id
    private long ssId;// 用户id

    public String getAvatar() {
        return avatar;
    }

    public String getFromeAccount() {
        return fromeAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public long getSsId() {
        return ssId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFromeAccount(String fromeAccount) {
        this.fromeAccount = fromeAccount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    @Override
    public int compareTo(RecentMsgDomain recentMsgDomain) {
        // An entry with this ssId sorts ahead of any other entry.
        if(getSsId() ==100091348){
            // When both sides carry the pinned id they tie at 0, so a stable sort keeps their
            // existing relative order.
            return recentMsgDomain.getSsId() ==100091348 ? 0 : -1;
        } else if(recentMsgDomain.getSsId() ==100091348){
            return 1;
        } else {
            // The arguments are swapped so that larger times sort first. If this entry's time is
            // 100 and the other's is 200, Long.compare(200, 100) = 1, so this entry goes after.
            // Both recentContact values must be set, because each one is dereferenced here.
            return Long.compare(recentMsgDomain.getRecentContact().getTime(), getRecentContact().getTime());
        }

    }
}
