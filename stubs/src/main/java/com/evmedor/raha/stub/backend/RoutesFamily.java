// Stand-in for the app's backend (which can't be had): families, each answering from BackendState (paths as the app's
// ApiUrls joins them to api.base.url; each answer's content has the property names of the bean the app's callback
// parses it into). Roles: 1 leader, 3 admin, 2 member; states: 1 joined, 2 applied. A user is in one family at most.
// Family ranks add up BackendState.familyContributions over the rank's period (type 3 a day, 1 a week, 2 a month).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.stub.backend.BackendState.Family;
import com.evmedor.raha.stub.backend.BackendState.FamilyMember;
import com.evmedor.raha.stub.backend.BackendState.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class RoutesFamily {

    private static final long DAY = 24L * 3600 * 1000;

    private RoutesFamily() {
    }

    static void install(BackendServer s, BackendState st) {
        // the signed-in user's place in a family (MY_FAMILY_MEMBER_URL: FamilyMemberInfoBean); familyId 0 = none
        s.route("familynew/my/family/member/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            FamilyMember m = placeOf(st, u);
            JSONObject o = m == null ? BackendState.obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath,
                    "familyId", 0L, "role", 0, "state", 0) : member(st, m);
            o.put("familyCoinForzen", st.familyDeposit);
            o.put("familyCoinDescEn", "Creating a family needs " + st.familyDeposit + " coins in your account.");
            o.put("familyCoinDescAl", "إنشاء عائلة يحتاج " + st.familyDeposit + " عملة في حسابك.");
            return o;
        });
        // a family (FAMILY_INFO_URL), and with its contribution and place over a rank's period (USER_FAMILY_INFO_URL)
        s.route("familynew/family/info/jform", r -> {
            signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            return f == null ? null : info(st, f, 0);
        });
        s.route("familynew/user/family/info/jform", r -> {
            signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            return f == null ? null : info(st, f, (int) r.l("type", 0));
        });
        // the ranks (FAMILY_RANK_URL: FamilyRankBean by a period's contributions), the newest families
        // (FAMILY_RANK_PAGE_URL) and all families by their contributions (FAMILY_LIST_URL: FamilyInfoBean)
        s.route("familynew/family/rank/jform", r -> {
            signedIn(st, r.p("loginKey"));
            int type = (int) r.l("type", 0);
            List<Object> out = new ArrayList<>();
            for (Family f : ranked(st, type)) {
                out.add(rankItem(st, f, contribution(st, f, 0, type)));
            }
            return page(out, r.l("offset", 0), r.l("count", 20));
        });
        s.route("familynew/family/rank/page/jform", r -> {
            signedIn(st, r.p("loginKey"));
            List<Family> newest = new ArrayList<>(st.families.values());
            newest.sort(Comparator.comparingLong((Family f) -> f.familyId).reversed());
            List<Object> out = new ArrayList<>();
            for (Family f : newest) {
                out.add(rankItem(st, f, contribution(st, f, 0, 0)));
            }
            return page(out, r.l("offset", 0), r.l("count", 20));
        });
        s.route("familynew/family/list/jform", r -> {
            signedIn(st, r.p("loginKey"));
            List<Object> out = new ArrayList<>();
            for (Family f : ranked(st, 0)) {
                out.add(info(st, f, 0));
            }
            return page(out, r.l("offset", 0), r.l("count", 20));
        });
        // a new family (CREATE_FAMILY_URL; content {"code"}): 1 made, led by the user; 3 the user is in a family
        // already, has no title or holds fewer coins than the deposit
        s.route("familynew/create/family/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            if (placeOf(st, u) != null || r.p("titile").trim().isEmpty() || u.coin < st.familyDeposit) {
                return code(3);
            }
            st.addFamily(u, r.p("titile").trim(), r.p("notice"), r.p("icon"), r.l("countryCode", 0));
            return code(1);
        });
        // applying to a family (type 1) and the leader's or an admin's answer to an applicant (4 accept, 5 refuse)
        // (SUBMIT_NOTICE_URL; content {"code"})
        s.route("familynew/submit/notice/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            int type = (int) r.l("type", 0);
            if (f == null) {
                return code(0);
            }
            if (type == 1) {
                return code(apply(st, u, f));
            }
            FamilyMember me = f.members.get(u.ssId);
            FamilyMember applicant = f.members.get(r.l("toSsId", 0));
            if (me == null || me.state != 1 || me.role == 2 || (type != 4 && type != 5)) {
                return code(0);
            }
            if (applicant == null || applicant.state != 2) {
                return code(16);
            }
            if (type == 5) {
                f.members.remove(applicant.user.ssId);
                return code(1);
            }
            if (joined(f).size() >= f.upperLimit) {
                return code(12);
            }
            applicant.state = 1;
            applicant.user.family = f;
            return code(1);
        });
        // the leader's answer to a member's request to leave (MEMBER_LEVEL_URL): type 1 lets the member go, 2 keeps
        // them; 1 done, 0 the caller isn't the leader, 16 the user is no longer a member
        s.route("familynew/member/level/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            if (f == null || !isLeader(f, u)) {
                return 0;
            }
            FamilyMember m = f.members.get(r.l("toSsId", 0));
            if (m == null || m.state != 1 || m.role == 1) {
                return 16;
            }
            if (r.l("type", 0) == 1) {
                leave(st, m);
            }
            return 1;
        });
        // the leader edits the notice (UPDATE_FAMILY_URL): 1 done, 2 not the leader, 3 no such family
        s.route("familynew/update/family/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            if (f == null) {
                return 3;
            }
            if (!isLeader(f, u)) {
                return 2;
            }
            f.notice = r.p("notice");
            if (!r.p("familyCover").isEmpty()) {
                f.cover = r.p("familyCover");
            }
            return 1;
        });
        // the group chat's notice (POST_NOTICE_URL): 1 done, 0 not the leader
        s.route("familynew/post/notice/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            if (f == null || !isLeader(f, u)) {
                return 0L;
            }
            f.notice = r.p("notice");
            return 1L;
        });
        // members (FAMILY_MEMBERS_URL: type 1 by contribution, else leader, admins, members;
        // FAMILY_MEMBER_PAGE_URL the latter), the admins (FAMILY_ADMINS_URL) and the leader's search of the
        // members by nickname or id (SEARCH_MEMBER_URL: FamilyAdminMemberBean)
        s.route("familynew/family/members/jform", r -> members(st, r.l("familyId", 0), r.l("type", 2) == 1,
                r.l("offset", 0), r.l("count", 20)));
        s.route("familynew/family/member/page/jform", r -> members(st, r.l("familyId", 0), false,
                r.l("offset", 0), r.l("count", 20)));
        s.route("familynew/family/admins/jform", r -> {
            signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            List<Object> out = new ArrayList<>();
            for (FamilyMember m : f == null ? new ArrayList<FamilyMember>() : joined(f)) {
                if (m.role == 3) {
                    out.add(admin(st, m));
                }
            }
            return BackendServer.list(out);
        });
        s.route("familynew/search/member/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            String name = r.p("username").trim().toLowerCase();
            List<Object> out = new ArrayList<>();
            for (FamilyMember m : u.family == null ? new ArrayList<FamilyMember>() : joined(u.family)) {
                if (m.user.nickname.toLowerCase().contains(name) || m.user.username.equals(name)) {
                    out.add(admin(st, m));
                }
            }
            return BackendServer.list(out);
        });
        // the leader makes a member an admin (type 1) or an admin a member again (type 2) (MEMBER_ROLE_URL):
        // 1 done, 2 not the leader, 3 not a member, 4 the leader's own role, 5 no such change, 6 admins full
        s.route("familynew/member/role/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            if (f == null || !isLeader(f, u)) {
                return 2;
            }
            FamilyMember m = f.members.get(r.l("toSsId", 0));
            long type = r.l("type", 0);
            if (m == null || m.state != 1) {
                return 3;
            }
            if (m.role == 1) {
                return 4;
            }
            if (type == 1 && m.role != 3) {
                int admins = 0;
                for (FamilyMember other : joined(f)) {
                    admins += other.role == 3 ? 1 : 0;
                }
                if (admins >= st.familyAdminLimit) {
                    return 6;
                }
            } else if (type != 2) {
                return 5;
            }
            m.role = type == 1 ? 3 : 2;
            return 1;
        });
        // the leader removes members: several ("a,b", REMOVE_MEMBERS_URL) or one from the chat's member list
        // (FAMILY_MEMBER_VALUE_URL); 1 done, 0 not the leader or no such member
        s.route("familynew/remove/members/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            if (f == null || !isLeader(f, u)) {
                return 0;
            }
            int removed = 0;
            for (String id : r.p("ssIds").split(",")) {
                FamilyMember m = f.members.get(Routes.parse(id.trim()));
                if (m != null && m.state == 1 && m.role != 1) {
                    leave(st, m);
                    removed++;
                }
            }
            return removed > 0 ? 1 : 0;
        });
        s.route("familynew/family/member/value/jform", r -> {
            User u = signedIn(st, r.p("loginKey"));
            Family f = st.families.get(r.l("familyId", 0));
            FamilyMember m = f == null ? null : f.members.get(r.l("toSsId", 0));
            if (f == null || !isLeader(f, u) || m == null || m.state != 1 || m.role == 1) {
                return 0L;
            }
            leave(st, m);
            return 1L;
        });
        // the family's rooms: those its members own (FAMILY_CHAT_ROOMS_URL; FAMILY_MEMBER_BY_CRID_URL, open ones)
        s.route("familynew/family/chat/rooms/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return page(rooms(st, r.l("familyId", 0), false), r.l("offset", 0), r.l("count", 20));
        });
        s.route("family/get/fa/member/on/crId/list/jform",
                r -> page(rooms(st, r.l("familyId", 0), true), r.l("offset", 0), r.l("count", 20)));
        // the countries a new family picks from, by name (COUNTRY_ROOM_LIST3_URL: CityModel, countryCode the
        // calling code, startCode the name's first letter for the index)
        s.route("chat/get/chat/room/country/list3/and/jform", r -> {
            List<String[]> byName = new ArrayList<>(st.countries);
            byName.sort(Comparator.comparing((String[] c) -> c[2]));
            List<Object> out = new ArrayList<>();
            for (String[] c : byName) {
                out.add(BackendState.obj("country", c[2], "countryCode", c[1], "countryFlag", "",
                        "startCode", c[2].substring(0, 1)));
            }
            return BackendServer.list(out);
        });
    }

    /** The family funds the user may give gifts from (gift/getcoin's familyCoin): the leader's family's coins. */
    static long familyCoin(BackendState st, User u) {
        return u.family != null && isLeader(u.family, u) ? u.family.coin : 0L;
    }

    /** The user's place in a family, joined or applied; null for none. */
    private static FamilyMember placeOf(BackendState st, User u) {
        for (Family f : st.families.values()) {
            FamilyMember m = f.members.get(u.ssId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** The code of an application: 1 applied, 3 an application waits already, 10 a leader, 2 in a family already,
     * 14 left a family less than 24 hours ago, 12 the family is full. */
    private static int apply(BackendState st, User u, Family f) {
        FamilyMember place = placeOf(st, u);
        if (place != null && place.role == 1) {
            return 10;
        }
        if (place != null) {
            return place.state == 2 ? 3 : 2;
        }
        Long left = st.familyLeftAt.get(u.ssId);
        if (left != null && System.currentTimeMillis() - left < DAY) {
            return 14;
        }
        if (joined(f).size() >= f.upperLimit) {
            return 12;
        }
        st.addFamilyMember(f, u, 2, 2);
        return 1;
    }

    private static void leave(BackendState st, FamilyMember m) {
        m.family.members.remove(m.user.ssId);
        m.user.family = null;
        st.familyLeftAt.put(m.user.ssId, System.currentTimeMillis());
    }

    private static boolean isLeader(Family f, User u) {
        FamilyMember m = f.members.get(u.ssId);
        return m != null && m.state == 1 && m.role == 1;
    }

    private static FamilyMember leader(Family f) {
        for (FamilyMember m : f.members.values()) {
            if (m.role == 1) {
                return m;
            }
        }
        return null;
    }

    /** The joined members: the leader, the admins, then the members, each in the order they came. */
    private static List<FamilyMember> joined(Family f) {
        List<FamilyMember> out = new ArrayList<>();
        for (int role : new int[]{1, 3, 2}) {
            for (FamilyMember m : f.members.values()) {
                if (m.state == 1 && m.role == role) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** The coins given for the family (by one member if ssId > 0) over the rank type's period (0: ever). */
    private static long contribution(BackendState st, Family f, long ssId, int type) {
        long days = type == 3 ? 1 : type == 1 ? 7 : type == 2 ? 30 : 0;
        long since = days == 0 ? 0 : System.currentTimeMillis() - days * DAY;
        long sum = 0;
        for (long[] c : st.familyContributions) {
            if (c[1] == f.familyId && c[3] >= since && (ssId <= 0 || c[0] == ssId)) {
                sum += c[2];
            }
        }
        return sum;
    }

    /** The families, most given first over the period, the newer first among equals. */
    private static List<Family> ranked(BackendState st, int type) {
        List<Family> out = new ArrayList<>(st.families.values());
        out.sort(Comparator.comparingLong((Family f) -> contribution(st, f, 0, type))
                .thenComparingLong(f -> f.familyId).reversed());
        return out;
    }

    private static JSONObject code(int code) {
        return BackendState.obj("code", String.valueOf(code));
    }

    private static JSONObject info(BackendState st, Family f, int type) {
        User head = leader(f).user;
        int members = joined(f).size();
        long given = contribution(st, f, 0, type);
        return BackendState.obj("familyId", f.familyId, "titile", f.title, "notice", f.notice,
                "familyCover", f.cover, "familyIcon", f.cover, "familyLevel", f.level, "ssId", head.ssId,
                "userName", head.ssId, "nickName", head.nickname, "profilePath", head.profilePath,
                "activeNumber", members, "number", members, "groupNumbers", members, "upperLimit", (long) f.upperLimit,
                "groupLimit", f.upperLimit, "contribution", given, "flow", contribution(st, f, 0, 0),
                "ranking", String.valueOf(ranked(st, type).indexOf(f) + 1), "countryFlag", "");
    }

    private static JSONObject rankItem(BackendState st, Family f, long charm) {
        return BackendState.obj("familyId", f.familyId, "familyTitle", f.title, "familyCover", f.cover,
                "notice", f.notice, "charm", charm, "memberCount", joined(f).size(), "upperLimit", f.upperLimit);
    }

    private static JSONObject member(BackendState st, FamilyMember m) {
        User u = m.user;
        return BackendState.obj("ssId", u.ssId, "username", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath,
                "sex", u.sex, "role", m.role, "state", m.state, "familyId", m.family.familyId, "familyIcon", m.family.cover,
                "familyLevel", (long) m.family.level, "contribution", contribution(st, m.family, u.ssId, 0),
                "vipIsValid", st.vip(u) > 0 ? 1L : 0L, "vipIcoUrl2", "");
    }

    private static JSONObject admin(BackendState st, FamilyMember m) {
        JSONObject o = member(st, m);
        o.put("username", m.user.username);
        o.put("vip", (long) st.vip(m.user));
        o.put("adminLimit", st.familyAdminLimit);
        return o;
    }

    private static List<Object> members(BackendState st, long familyId, boolean byContribution, long offset, long count) {
        Family f = st.families.get(familyId);
        List<FamilyMember> list = f == null ? new ArrayList<>() : joined(f);
        if (byContribution) {
            list.sort(Comparator.comparingLong((FamilyMember m) -> contribution(st, f, m.user.ssId, 0)).reversed());
        }
        List<Object> out = new ArrayList<>();
        for (FamilyMember m : list) {
            out.add(member(st, m));
        }
        return page(out, offset, count);
    }

    private static List<Object> rooms(BackendState st, long familyId, boolean openOnly) {
        Family f = st.families.get(familyId);
        List<Object> out = new ArrayList<>();
        for (BackendState.Room room : st.rooms) {
            FamilyMember m = f == null ? null : f.members.get(room.owner.ssId);
            if (m != null && m.state == 1 && (!openOnly || room.state == 1)) {
                out.add(room.json());
            }
        }
        return out;
    }
}
