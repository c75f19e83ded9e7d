/*
 * Serves as a RecyclerView adapter base: subclasses supply view holders, binding and an optional
 * empty-list placeholder. Until setList or addList is first called, loading is true and no rows
 * are reported. After that, an empty or null list shows one placeholder row if getEmptyLayout
 * returns non-null, and no rows otherwise. getItemCount also sets showEmpty, which getItemViewType
 * and onBindViewHolder read afterwards, so the flag follows the most recent count.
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
 * 传入数据和布局请重写下面的三个抽象方法
 */
public abstract class BaseListAdapter<Bean, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    /**
     * Sentinel view type for the placeholder row. Real rows use the default type from
     * RecyclerView.Adapter, which is 0.
     */
    private final static int TYPE_EMPTY = -9999;
    private List<Bean> items;
    /**
     * Hides all rows, including the placeholder, until the first setList or addList call.
     */
    private boolean loading = true;
    /**
     * Only getItemCount writes this flag; it is true while the placeholder row is what is being
     * shown.
     */
    private boolean showEmpty = false;
    protected Context context;

    protected BaseListAdapter(Context context) {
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

    protected abstract void bindItem(VH holder, Bean item, int position);

    protected abstract VH createItemViewHolder(int viewType, ViewGroup parent);

    public void removeItem(int position) {
        // A position at or beyond the size is ignored. Removing the last item leaves the count at
        // 1 if a placeholder exists.
        if (items != null && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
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
        if (items == null) {
            items = new ArrayList<>();
        }
        if (datas != null) {
            // With 3 items and 2 added, begin is 3 and rows 3 and 4 are reported as inserted.
            int begin = items.size();
            items.addAll(datas);
            // An empty list may have shown the placeholder row, so it gets a full refresh.
            if (begin == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(begin, datas.size());
            }
        } else {
            // Null data still clears loading, so a full refresh lets the placeholder or the list
            // appear.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (loading) {
            return 0;
        }
        if (items == null || items.size() == 0) {
            // getEmptyLayout is called more than once here, so it has to give the same answer each
            // time.
            showEmpty = getEmptyLayout() != null;
            return getEmptyLayout() == null ? 0 : 1;
        } else {
            showEmpty = false;
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the placeholder gets this type; a list with one real item also counts 1, but
        // showEmpty is false.
        if (getItemCount() == 1 && showEmpty) {
            return TYPE_EMPTY;
        } else {
            return super.getItemViewType(position);
        }
    }

    public List<Bean> getList() {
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
        // Elements are copied into the adapter's own list, so later changes to datas do not reach
        // the adapter.
        if (datas != null) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row is never bound. For real rows the holder is cast to VH unchecked.
        if (!showEmpty)
            bindItem((VH) holder, items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // A layout id is inflated against parent without attaching, so the root's size follows
            // the RecyclerView's rules. A View is used directly. Any other type throws.
            if (getEmptyLayout() instanceof Integer) {
                return new EmptyViewHolder(LayoutInflater.from(context).inflate((int) getEmptyLayout(), parent, false));
            } else if (getEmptyLayout() instanceof View) {
                return new EmptyViewHolder((View) getEmptyLayout());
            }else {
                throw new RuntimeException(" getEmptyIdOrView()只接收布局id或者view类型！！！");
            }
        }
        return createItemViewHolder(viewType, parent);
    }

    /**
     * Wraps only the placeholder view and carries no fields.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder{

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

}
