/*
 * Backs a ListView in which at most one radio button is checked at a time. checkedStates maps each
 * position, written as a string, to its checked flag. A click clears every flag, sets the clicked
 * one and redraws the list. getView applies the stored flag to each row's button, so selection
 * survives view recycling.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evmedor.raha.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 单选CheckBox、RadioButton的列表
 *
 */
public class RadioCheckListAdapter extends BaseAdapter {
    /**
     * Keys are String.valueOf(position), and a key is added for each position the first time it is
     * drawn.
     */
    HashMap<String, Boolean> checkedStates = new HashMap<>();
    private String[] items;
    private Context context;
    private OnItemClickListener itemClickListener;

    public RadioCheckListAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused when convertView is given and inflated without a parent otherwise.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_radio_check_box_list, null);
        }
        TextView tvRadioText = (TextView) convertView.findViewById(R.id.tv_radio_text);
        RadioButton rbRadioButton = (RadioButton) convertView.findViewById(R.id.rb_radio_button);

        tvRadioText.setText(items[position]);
        // A new listener is attached on every call so that it captures this call's position.
        rbRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every stored flag first, so only the clicked position stays true. For
                // example, clicking 2 while 0 is checked gives {0:false, 2:true}.
                Set<String> strings = checkedStates.keySet();
                Iterator<String> iterator = strings.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    checkedStates.put(key, false);
                }
                checkedStates.put(String.valueOf(position), true);
                // Redraws the list so the previously checked row's button shows as unchecked.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                    notifyDataSetChanged();
                }
            }
        });

        boolean res = false;

        // A missing or false entry counts as unchecked and is stored as false.
        if (checkedStates.get(String.valueOf(position)) == null
                || checkedStates.get(String.valueOf(position)) == false) {
            res = false;
            checkedStates.put(String.valueOf(position), false);
        } else {
            res = true;
        }

        rbRadioButton.setChecked(res);

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
