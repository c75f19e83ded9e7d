/*
 * Provides a RecyclerView adapter in which every real row uses one layout from getItemLayout and a
 * shared ViewHolder with view lookup helpers. Placeholder rows can be shown while data loads.
 * setList and addList end the loading state. getItemCount decides between real rows and a single
 * empty placeholder and records that in showEmpty. getItemViewType maps that to TYPE_EMPTY or
 * TYPE_ITEM, and onCreateViewHolder builds the holder from a layout id or a View. onBindViewHolder
 * hands each real row's item, possibly null, to bindItem.
 */
package com.evmedor.raha.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 可设置空占位布局的列表适配器
 *
 */
public abstract class EmptyAwareListAdapter<Bean> extends RecyclerView.Adapter<EmptyAwareListAdapter<Bean>.ViewHolder> {
    /**
     * Two fixed view types: one for the empty placeholder and one for every real row.
     */
    private final static int TYPE_EMPTY = -9999;
    private final static int TYPE_ITEM = -9998;
    /**
     * getList returns this live list, so any change made through it needs a matching notify call
     * from the caller.
     */
    private ArrayList<Bean> items;
    /**
     * While true, getItemCount reports 0 rows.
     */
    private boolean loading = true;
    /**
     * getItemCount writes this flag and onBindViewHolder reads it.
     */
    private boolean showEmpty = false;
    public Context context;

    protected EmptyAwareListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回空占位布局，列表数据为空时显示；返回null则不显示占位
     * 如果开发者提供的布局是XML Id （例如：return R.layout.list_empty;）
     * XML中的根控件的宽高会按照RecyclerView的规则处理，所以建议根控件如果是ViewGroup，宽都使用match parent ，
     * 高根据需求自己修改，高最好不要用match parent，避免没有数据的时候，Empty占位布局占满屏
     * 如果开发者提供的布局是View （例如：return findViewById(R.id.view);）
     * 请自行调整View的宽高为match_parent
     *
     * @return Layout ID or View
     */
    protected abstract Object getEmptyLayout();

    protected Bean getItem(int position){
        // Returns null for positions at or beyond the size, and also for the null entries added by
        // setPlaceholderCount.
        if (items!=null&&position<items.size()){
            return items.get(position);
        }
        return null;
    }

    /**
     * 根据传入参数来判断是返回 layout 还是View，如果传入的 不是Integer是View（如果是Integer尽量用layoutInflater）
     *
     * @return Layout ID or View
     */
    protected abstract Object getItemLayout();

    protected abstract void bindItem(ViewHolder holder, Bean item, int position);

    /**
     * An inner class, so each holder belongs to one adapter instance. findView, findViewById and
     * getView all do the same lookup on itemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        public <T extends View> T findViewById(int id) {
            return itemView.findViewById(id);
        }

        public <T extends View> T getView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * The cast is unchecked; asking for the wrong type fails where the result is used, not
         * here.
         */
        public <T extends View> T getItemView() {
            return (T) itemView;
        }
    }


    /**
     * Requires a non-null list and an in-range position. Rows after the removed one are re-bound
     * so bindItem sees their new positions. Removing position 1 from 5 items leaves 4 and
     * refreshes 3 rows, positions 1 to 3.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, (items.size() - position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // A layout id is inflated against parent without attaching, so its size follows the
            // RecyclerView. A View is used as it is.
            if (getEmptyLayout() instanceof Integer) {
                return new ViewHolder(LayoutInflater.from(context).inflate((int) getEmptyLayout(), parent, false));
            } else if (getEmptyLayout() instanceof View) {
                return new ViewHolder((View) getEmptyLayout());
            }
        }
        if (viewType == TYPE_ITEM) {
            // A View is checked before a layout id.
            if (getItemLayout() instanceof View) {
                return new ViewHolder((View) getItemLayout());
            } else if (getItemLayout() instanceof Integer) {
                return new ViewHolder(LayoutInflater.from(context).inflate((int) getItemLayout(), parent, false));
            }
        }
        return null;
    }

    /**
     * 设置占位数量，用于数据加载时显示，（调用后置loading为false并填充占位数据）
     *
     * @param size 数量
     */
    public void setPlaceholderCount(int size) {
        // Builds a list of size null entries. A count of 3 gives three real rows, each bound with
        // a null item. A count of 0 gives an empty list, which shows the placeholder if one
        // exists.
        List<Bean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(null);
        }
        setList(list);
    }

    /**
     * 添加列表数据(调用后置loading为false)
     *
     * @param datas 数据集
     */
    public void addList(List<Bean> datas) {
        if (loading) {
            loading = false;
        }
        // With null datas, this only clears loading and creates the list; no notify call follows.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (datas != null) {
            int begin = items.size();
            items.addAll(datas);
            // The list was empty before, so the placeholder row may be showing, and a range insert
            // would not account for it.
            if (begin == 0) {
                //第一次加载调用
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(begin, datas.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (loading) {
            return 0;
        }
        if (items == null || items.size() == 0) {
            // The same rules as loading apply here: one placeholder row only when getEmptyLayout
            // is non-null, and getEmptyLayout should return the same value each time.
            showEmpty = getEmptyLayout() != null;
            return getEmptyLayout() == null ? 0 : 1;
        } else {
            showEmpty = false;
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A list with one real item also counts 1, but showEmpty is false, so it gets TYPE_ITEM.
        if (getItemCount() == 1 && showEmpty) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    public ArrayList<Bean> getList() {
        return items;
    }

    /**
     * 设置列表数据(调用后置loading为false)
     *
     * @param datas 数据集
     */
    public void setList(List<Bean> datas) {
        if (loading) {
            loading = false;
        }
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (datas != null) {
            // Elements are copied in, so the caller's list is not kept.
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Skips the placeholder. getItem gives null instead of throwing for out-of-range or
        // placeholder entries.
        if (!showEmpty)
            bindItem(holder, getItem(position), position);
    }


}
