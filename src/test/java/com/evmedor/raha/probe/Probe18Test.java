package com.evmedor.raha.probe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Probe18Test {
    StringBuilder out = new StringBuilder();

    @Test
    public void probe() throws Exception {
        Backend.signIn(System.getProperty("probe.phone", "966500000001"), System.getProperty("probe.pass", "123456"));
        for (String line : Files.readAllLines(Paths.get("/tmp/probe18.spec"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            out.append("==== ").append(line).append('\n');
            System.err.println("==== PROBE " + line);
            try {
                run(line.trim().split("\\s+"));
            } catch (Throwable t) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                out.append("FAILED ").append(sw.toString().lines().limit(30).reduce("", (a, b) -> a + b + "\n"));
            }
        }
        try (FileWriter w = new FileWriter("/tmp/probe18.txt")) { w.write(out.toString()); }
    }

    void run(String[] tok) throws Exception {
        String cls = tok[0].contains(".") ? tok[0] : "com.evmedor.raha.activity." + tok[0];
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
        int k = 1;
        for (; k < tok.length && tok[k].startsWith("x"); k++) {
            String[] kv = tok[k].substring(tok[k].indexOf(':') + 1).split("=", 2);
            if (tok[k].startsWith("xl:")) i.putExtra(kv[0], Long.parseLong(kv[1]));
            else if (tok[k].startsWith("xi:")) i.putExtra(kv[0], Integer.parseInt(kv[1]));
            else i.putExtra(kv[0], kv[1]);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), i).setup();
        Activity a = c.get();
        Backend.await(() -> false, 2);
        java.util.List<ActivityController<? extends Activity>> opened = new java.util.ArrayList<>();
        opened.add(c);
        for (; k < tok.length; k++) {
            String t = tok[k];
            if (t.startsWith("t:")) {
                View root = root(a);
                View v = root.findViewById(a.getResources().getIdentifier(t.substring(2), "id", a.getPackageName()));
                out.append("tap ").append(t).append(" -> ").append(v).append('\n');
                if (v != null) v.performClick();
                Backend.await(() -> false, 2);
            } else if (t.startsWith("type:")) {
                String[] kv = t.substring(5).split("=", 2);
                EditText e = root(a).findViewById(a.getResources().getIdentifier(kv[0], "id", a.getPackageName()));
                e.setText(kv[1].replace('_', ' '));
            } else if (t.startsWith("ime:")) {
                EditText e = root(a).findViewById(a.getResources().getIdentifier(t.substring(4), "id", a.getPackageName()));
                e.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                Backend.await(() -> false, 2);
            } else if (t.startsWith("w:")) {
                Backend.await(() -> false, Integer.parseInt(t.substring(2)));
            } else if (t.equals("next")) {
                Intent n = shadowOf(a).getNextStartedActivity();
                if (n == null) n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                out.append("next: ").append(n).append('\n');
                if (n != null && n.getComponent() != null) {
                    ActivityController<? extends Activity> c2 = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(n.getComponent().getClassName()), n).setup();
                    opened.add(c2);
                    a = c2.get();
                    Backend.await(() -> false, 2);
                }
            } else if (t.startsWith("d:")) {
                draw(t.substring(2), root(a));
            }
        }
        out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        Intent n = shadowOf(a).getNextStartedActivity();
        out.append("started: ").append(n).append('\n');
        for (int j = opened.size() - 1; j >= 0; j--) {
            try { opened.get(j).pause().stop().destroy(); } catch (Throwable e) { out.append("close failed " + e + "\n"); }
        }
    }

    View root(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && System.getProperty("probe.dialog") != null) return d.getWindow().getDecorView();
        return a.getWindow().getDecorView();
    }

    void draw(String name, View root) throws Exception {
        out.append(ViewTree.dump(root));
        if (root.getWidth() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File f = new File("/tmp/p18/" + name + ".png");
            f.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
        }
    }
}
