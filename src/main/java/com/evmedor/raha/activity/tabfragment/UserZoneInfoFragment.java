/*
 * Builds the user zone info page in code rather than from a layout. newInstance stores the user as
 * a serializable argument, and onCreateView reads it back and adds one text line for each
 * non-empty field, inside a padded vertical layout that sits in a scroll view. The fragment has to
 * be created through newInstance, because requireArguments throws when no arguments were set.
 */
package com.evmedor.raha.activity.tabfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.utils.DensityUtils;

/**
 * The information page of a user's zone: the user's id, country, age and self-introduction.
 */
public class UserZoneInfoFragment extends BaseFragment {

    public static UserZoneInfoFragment newInstance(UserDomain user) {
        UserZoneInfoFragment fragment = new UserZoneInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserDomain user = (UserDomain) requireArguments().getSerializable("user");
        LinearLayout lines = new LinearLayout(getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(getContext(), 15);
        lines.setPadding(padding, padding, padding, padding);
        addLine(lines, getString(R.string.id, String.valueOf(user.getSsId())));
        addLine(lines, user.getCountry());
        // An age of 0 or less adds no line.
        if (user.getAge() > 0) {
            addLine(lines, String.valueOf(user.getAge()));
        }
        addLine(lines, user.getInfo());
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(lines);
        return scroll;
    }

    private void addLine(LinearLayout lines, String text) {
        // Null or empty values are skipped, so a missing country or introduction leaves no blank
        // gap.
        if (text == null || text.isEmpty()) {
            return;
        }
        TextView line = new TextView(getContext());
        line.setText(text);
        // The 10 dp bottom padding, converted to pixels for the screen's density, spaces the lines
        // apart.
        line.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 10));
        lines.addView(line);
    }
}
