/*
 * Shows a list of image URLs in a RecyclerView whose direction, item size and spacing come from
 * XML attributes. The constructor reads those attributes once, builds a private adapter around the
 * shared dataList and wires the layout manager. setData then replaces the list contents and
 * refreshes the adapter. Each bound item gets the fixed size and, except the first, a margin along
 * the scroll axis before its image is loaded at that size.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.utils.ImageLoader
import kotlinx.android.synthetic.main.view_easy_image_list.view.*

/**
 * 描述：简单的图片列表view
 **/
class EasyImageListView @JvmOverloads constructor(context: Context, attrs: AttributeSet?= null, defStyle : Int = 0) : FrameLayout(context, attrs, defStyle){
    var adapter : BaseListAdapter<String>? = null
    // The adapter holds this same list instance, so it is changed in place rather than reassigned.
    val dataList : ArrayList<String> = ArrayList()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_easy_image_list, this, true)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.EasyImageListView)
        // 0 equals RecyclerView.HORIZONTAL, so a missing attribute gives a horizontal list; the
        // value goes straight to LinearLayoutManager.
        val orientation = ta.getInt(R.styleable.EasyImageListView_orientation, 0)
        val itemWidth = ta.getDimensionPixelSize(R.styleable.EasyImageListView_item_width, 0)
        val itemHeight = ta.getDimensionPixelSize(R.styleable.EasyImageListView_item_height, 0)
        val itemMargin = ta.getDimensionPixelSize(R.styleable.EasyImageListView_item_margin, 0)
        ta.recycle()

        adapter = ImageAdapter(itemWidth, itemHeight, orientation, itemMargin, context, dataList)
        rv_list.layoutManager = LinearLayoutManager(context, orientation, false)
        rv_list.adapter = adapter
    }

    fun setData(data : List<String>){
        dataList.clear()
        dataList.addAll(data)
        adapter?.notifyDataSetChanged()
    }

    private class ImageAdapter(
        private val itemWidth : Int,
        private val itemHeight : Int,
        private val orientation : Int,
        private val itemMargin : Int,
        context: Context,
        data: ArrayList<String>
    ) : BaseListAdapter<String>(context, data){
        override fun getLayoutId(position: Int): Int {
            return R.layout.item_easy_image_list
        }

        override fun bindItem(holder: BaseViewHolder?, position: Int, item: String?) {
            holder?.also {
                val image = it.getImageView(R.id.iv_image)
                image.layoutParams.width = itemWidth
                image.layoutParams.height = itemHeight

                if(position > 0){//列表不是第一个图片需要设置间距
                    if(orientation == RecyclerView.HORIZONTAL){
                        // The cast requires the image's layout params in the item layout to be
                        // FrameLayout params, otherwise it throws.
                        val params = image.layoutParams as FrameLayout.LayoutParams
                        params.marginStart = itemMargin
                    }else{
                        val params = image.layoutParams as FrameLayout.LayoutParams
                        params.topMargin = itemMargin
                    }
                }

                // The same pixel width and height set on the view are passed to the loader along
                // with the URL.
                ImageLoader.getInstance().loadCosPxImage(
                    context,
                    itemWidth,
                    itemHeight,
                    item,
                    image
                )
            }
        }

    }
}
