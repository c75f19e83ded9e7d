package com.evmedor.raha.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeScratchTest {
    static void draw(View root, String name) throws Exception {
        if (root.getWidth() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        new File("/tmp/draw").mkdirs();
        try (FileOutputStream os = new FileOutputStream("/tmp/draw/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    @Test
    public void probe() throws Exception {
        Backend.signIn("966500000001", "123456");
        String only = System.getProperty("probe.only", "");
        Object[][] screens = {
            {RaUserZoneActivity.class, "userzonessid", 100002L},
            {RaUserZoneActivity.class, "userzonessid", 100001L},
            {RaUserHomepageNewActivity.class, "userzonessid", 100002L},
            {RaUserHomepageNewActivity.class, "userzonessid", 100001L},
            {RuEditUserInfoActivity.class, null, null},
            {RaBadgeActivity.class, "ssId", 100001L},
            {RaBadgeWearActivity.class, null, null},
            {RaGiftWallActivity.class, null, null},
            {RaNewGiftWallActivity.class, null, null},
            {RaViewInviteCodeActivity.class, null, null},
            {RaSelfRoomListActivity.class, "mainpageyyid", 100001L},
        };
        int n = 0;
        for (Object[] s : screens) {
            n++;
            Class<? extends Activity> c = (Class<? extends Activity>) s[0];
            if (!only.isEmpty() && !only.contains(c.getSimpleName())) continue;
            System.out.println("=== " + c.getSimpleName() + " " + s[2]);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
            if (s[1] != null) i.putExtra((String) s[1], (Long) s[2]);
            try {
                ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i).setup();
                Backend.await(() -> false, 3);
                View root = ctl.get().getWindow().getDecorView();
                System.out.println(ViewTree.dump(root));
                draw(root, n + "-" + c.getSimpleName());
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) {
                    System.out.println("--- dialog " + d.getClass().getName());
                    System.out.println(ViewTree.dump(d.getWindow().getDecorView()));
                    draw(d.getWindow().getDecorView(), n + "-dialog");
                }
                ctl.pause().stop().destroy();
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void dialogs() throws Exception {
        Backend.signIn("966500000001", "123456");
        ActivityController<RaMainTabNewActivity> ctl = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        Backend.await(() -> false, 3);
        RaMainTabNewActivity a = ctl.get();
        java.util.List<Dialog> seen = new java.util.ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing() || seen.contains(d)) break;
            seen.add(d);
            System.out.println("--- popup " + i + " " + d.getClass().getName());
            System.out.println(ViewTree.dump(d.getWindow().getDecorView()));
            draw(d.getWindow().getDecorView(), "popup-" + i + "-" + d.getClass().getSimpleName());
            d.dismiss();
            Backend.await(() -> false, 1);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) { System.out.println("shown: " + d.getClass().getName() + " " + d.isShowing()); }
        a.findViewById(com.evmedor.raha.R.id.tv_main_tab_me).performClick();
        Backend.await(() -> false, 2);
        Dialog me = ShadowDialog.getLatestDialog();
        System.out.println("--- me " + me.getClass().getName());
        System.out.println(ViewTree.dump(me.getWindow().getDecorView()));
        draw(me.getWindow().getDecorView(), "me");
        me.findViewById(com.evmedor.raha.R.id.rl_my_sign_b).performClick();
        Backend.await(() -> false, 2);
        Dialog sign = ShadowDialog.getLatestDialog();
        System.out.println("--- sign " + sign.getClass().getName());
        System.out.println(ViewTree.dump(sign.getWindow().getDecorView()));
        draw(sign.getWindow().getDecorView(), "sign");
        sign.findViewById(com.evmedor.raha.R.id.ivCheckIn).performClick();
        Backend.await(() -> false, 2);
        Dialog reward = ShadowDialog.getLatestDialog();
        System.out.println("--- reward " + reward.getClass().getName());
        System.out.println(ViewTree.dump(reward.getWindow().getDecorView()));
        draw(reward.getWindow().getDecorView(), "sign-reward");
        reward.dismiss();
        com.evmedor.raha.activity.dialog.pops.integral.IntegralTaskDialog task = new com.evmedor.raha.activity.dialog.pops.integral.IntegralTaskDialog(a);
        task.show();
        Backend.await(() -> false, 2);
        System.out.println("--- task");
        System.out.println(ViewTree.dump(task.getWindow().getDecorView()));
        draw(task.getWindow().getDecorView(), "task");
        ctl.pause().stop().destroy();
    }
}
