package com.evmedor.raha.host;

import com.evmedor.raha.stub.backend.BackendState;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Rooms that other users made before a test runs: each is set up through the stand-in backend's own room setup
 * (UPDATE_ROOM18_URL), as that user's app would, so that it shows wherever the stand-in lists rooms; and gifts
 * they sent, in the stand-in's record of gifts sent, which the rankings are computed from.
 */
public final class StandInRooms {
    private StandInRooms() {}

    /** The rooms made for the test running, closed when it ends so that they leave the lists. */
    private static final java.util.List<BackendState.Room> MADE = new java.util.ArrayList<>();

    /** Closes (state 0) the rooms the test made, so that the lists of later tests show only theirs. */
    public static void closeAll() {
        for (BackendState.Room r : MADE) {
            r.state = 0;
        }
        MADE.clear();
    }

    /** Closes the rooms that earlier tests left open (all but the stand-in's seeded 200001 and 200002). */
    @SuppressWarnings("unchecked")
    public static void closeOthers() throws Exception {
        java.lang.reflect.Field f = BackendState.class.getDeclaredField("rooms");
        f.setAccessible(true);
        BackendState state = Backend.start().getState();
        synchronized (state) {
            for (BackendState.Room r : (java.util.List<BackendState.Room>) f.get(state)) {
                if (r.crId > 200002) {
                    r.state = 0;
                }
            }
        }
    }

    /** A room the test made through the app's own screens: it is closed with the others. */
    public static BackendState.Room track(BackendState.Room room) {
        MADE.add(room);
        return room;
    }

    /** Sets up the owner's room (a new one if the owner has none) with this title and tag; returns its id. */
    public static long make(BackendState.User owner, String title, long tagId) throws Exception {
        BackendState state = Backend.start().getState();
        String loginKey = owner.loginKey != null ? owner.loginKey : state.signIn(owner).loginKey;
        String form = "loginKey=" + loginKey + "&crId=" + (owner.crId == null ? 0 : owner.crId) + "&roomTitle="
                + URLEncoder.encode(title, StandardCharsets.UTF_8) + "&roomTagId=" + tagId + "&showType=common";
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().getBaseUrl() + "chat/update/room18/jform").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200 || owner.crId == null) {
            throw new AssertionError("the stand-in did not make the room");
        }
        for (BackendState.Room r : state.roomsOf(owner)) {
            if (!MADE.contains(r)) {
                track(r);
            }
        }
        return owner.crId;
    }

    /** Records a gift sent, as the stand-in's gift sending keeps it: from, to, gift, number, room, time (ms). */
    @SuppressWarnings("unchecked")
    public static void giftSent(BackendState.User from, BackendState.User to, long giftId, long number, long crId, long time)
            throws Exception {
        java.lang.reflect.Field f = BackendState.class.getDeclaredField("giftsSent");
        f.setAccessible(true);
        BackendState state = Backend.start().getState();
        synchronized (state) {
            ((java.util.List<long[]>) f.get(state)).add(new long[]{from.ssId, to.ssId, giftId, number, crId, time});
        }
    }
}
