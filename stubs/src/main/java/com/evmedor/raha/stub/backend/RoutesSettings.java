// Stand-in for the app's backend (which can't be had): switches, settings, account binding and the web-page tabs,
// each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has
// the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class RoutesSettings {

    private RoutesSettings() {
    }

    static void install(BackendServer s, BackendState st) {
        s.route("res/switch/function/switch/info/jform", r -> {
            JSONObject o = new JSONObject(true);
            o.put("state", st.functionSwitches.getOrDefault((int) r.l("type", 0), false));
            o.put("vipLimit", 0);
            o.put("vipLimitRoomBgs", 0);
            return o;
        });
        s.route("res/switch/activity/switch/show/jform", r -> BackendServer.list(st.activitySwitches));
        s.route("res/switch/activity/switch/show/v3/jform", r -> new JSONArray());
        s.route("chat/get/tab/info/jform", r -> new JSONArray());
    }
}
