/*
 * Renders a view and all its descendants as indented text, one line per view, by a depth-first
 * walk that appends to a single StringBuilder; the public dump starts the walk at depth 0 and
 * returns the finished text.
 */
package com.evmedor.raha.host;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Text dump of a view tree: class, id name, size, position, text. */
public final class ViewTree {
    private ViewTree() {}

    public static String dump(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        sb.append("  ".repeat(depth)).append(v.getClass().getName());
        // Views without an id print no id part; an id with no resource entry makes
        // getResourceEntryName throw, and the raw id is printed in hex instead.
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        // Left and top are relative to the parent, so a line reads e.g. "[0,48 360x592]": at 0,48,
        // 360 wide and 592 high.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children follow their parent in child order, each level indented two more spaces.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
