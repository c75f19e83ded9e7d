/*
 * Backs a single-choice list for a pop-up dialog, drawing each item's text beside a check box that
 * is ticked only at selectedIndex. The adapter is also its own item click listener. Once
 * registered on the list view, a click on another row moves selectedIndex there and redraws.
 * setSelectedIndex does the same from code but ignores indexes outside the list. Checked rows get
 * darker text than unchecked ones.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evmedor.raha.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框单选适配器
 */
public class ChoiceAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater inflater;
    private List<T> items = new ArrayList<>();
    /**
     * Zero means the check box keeps its default button drawable.
     */
    private int checkButtonRes = 0;
    /**
     * Defaults to the first item, so row 0 is ticked until the selection changes.
     */
    private int selectedIndex = 0;

    public ChoiceAdapter(Context context, List<T> items, int checkButtonRes) {
        init(context, checkButtonRes);
        // A null list keeps the empty default, so the adapter shows no rows instead of failing.
        if (items != null) {
            this.items = items;
        }
    }

    private void init(Context context, int checkButtonRes) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkButtonRes = checkButtonRes;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choice_list_item_layout, null);
            holder = new ChoiceViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);

            // The custom drawable is applied only when a row view is first inflated, and recycled
            // views keep it.
            if (checkButtonRes != 0) {
                holder.checkBox.setButtonDrawable(checkButtonRes);
            }
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }

        // This is set on every call because a recycled view may still carry the tick from another
        // row.
        holder.checkBox.setChecked(selectedIndex == position);

        // 弹框字体颜色
        if (holder.checkBox.isChecked()) {
            holder.textView.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.textView.setTextColor(Color.parseColor("#999999"));
        }

        /* 设置text */
        T item = getItem(position);
        // CharSequence items are set directly so styled text keeps its spans, and other items fall
        // back to toString.
        if (item instanceof CharSequence) {
            holder.textView.setText((CharSequence) item);
        } else {
            holder.textView.setText(item.toString());
        }

        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Clicking the row that is already selected changes nothing and skips the redraw.
        if (position != selectedIndex) {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    public static class ChoiceViewHolder {
        public TextView textView;
        public CheckBox checkBox;
    }
}
