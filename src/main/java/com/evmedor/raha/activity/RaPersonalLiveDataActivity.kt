/*
 * Shows one user's live statistics for a chosen date range: a header with avatar, nickname, ID and
 * family title, plus a two-column grid of day, hour and coin totals. onCreate wires the views,
 * builds both date pickers and sets the adapter before the first load, because the load callback
 * refreshes that adapter. Picking either date stores it as millis in startDate or endDate, updates
 * its label and calls loadUserLiveData again. That call fetches the range and rebuilds dataItems
 * in place. An exchange button opens RaExChangeDiamondActivity.
 */
package com.evmedor.raha.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.UserLiveDataBean
import com.evmedor.raha.service.impl.FamilyServiceImpl
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.RoundImageView
import java.util.ArrayList
import java.util.Calendar

class RaPersonalLiveDataActivity : RaBaseActivity() {
    private var startDatePicker: DatePickerDialog? = null
    private var endDatePicker: DatePickerDialog? = null
    /**
     * Backing list for the grid. It is never reassigned, so the list object passed to the adapter
     * in onCreate is the same one each load clears and refills.
     */
    private val dataItems=ArrayList<DataItem>()
    private lateinit var mAdapter: BaseListAdapter<DataItem>
    /**
     * Both bounds start from the same MyUtils.getYesterdayMillis value. Each picker changes only
     * its own bound, and every change triggers a reload with the other bound left as it was.
     */
    var startDate = MyUtils.getYesterdayMillis()
    var endDate = MyUtils.getYesterdayMillis()
    /**
     * One grid cell holding an icon drawable resource, a label and a value, all filled in by
     * loadUserLiveData.
     */
    private class DataItem {
        var iconRes: Int = 0
        var key: String? = null
        var value: String? = null
    }
    private class DataItemAdapter(context: Context?, list: ArrayList<DataItem>?) : BaseListAdapter<DataItem>(context, list) {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_personal_room_data
        }

        /**
         * Binds the label, value and icon for position i; nothing is bound when the holder is
         * null.
         */
        override fun bindItem(holder: BaseViewHolder?, i: Int, bean: DataItem) {
            holder?.let {
                it.setText2(R.id.tv_key, bean.key)
                it.setText2(R.id.tv_value, bean.value)
                it.getImageView(R.id.iv_icon).setImageResource(bean.iconRes)
            }
        }
    }

    private fun loadUserLiveData(){
        // Fetches data for the current startDate and endDate; a success fills both the header and
        // the grid.
        FamilyServiceImpl.getInstance().getUserLiveDataByRange(startDate, endDate,8, object:ResultCallback<UserLiveDataBean>{
            override fun onSuccess(bean: UserLiveDataBean?) {
                // A null bean leaves the header and the grid as they were.
                bean?.let {
                    ImageLoader.getInstance().loadCosCircleImage(context,50,findViewById<RoundImageView>(R.id.iv_avatar),bean.profilePath)
                    findViewById<TextView>(R.id.tv_nickname).text=bean.nickname
                    findViewById<TextView>(R.id.tv_username).text="ID:"+bean.username
                    findViewById<TextView>(R.id.tv_family_title).text=bean.familyTitle
                    // The list is rebuilt from scratch each time, so repeated loads never stack
                    // duplicates. It always ends with exactly three items in the order days,
                    // hours, coins. With two grid columns, days and hours share the first row and
                    // coins sits alone in the second.
                    dataItems.clear()
                    val liveData = DataItem()
                    liveData.key=getString(R.string.text_days)
                    liveData.value=it.days.toString()
                    liveData.iconRes=R.drawable.img_user_live_days
                    dataItems.add(liveData)
                    val onlineDuration = DataItem()
                    onlineDuration.key=getString(R.string.text_hours)
                    onlineDuration.value=it.duration.toString()
                    onlineDuration.iconRes=R.drawable.img_user_live_hours
                    dataItems.add(onlineDuration)
                    val income= DataItem()
                    income.key=getString(R.string.text_coins)
                    income.value=it.giftPrice.toString()
                    income.iconRes=R.drawable.img_user_live_income
                    dataItems.add(income)
                    // This notify is needed because the list was changed in place. mAdapter is
                    // lateinit, so this relies on onCreate assigning it before the first load.
                    mAdapter.notifyDataSetChanged()
                }
            }

            // Failures are ignored, so the views keep whatever the last successful load showed.
            override fun onError(e: Exception?) {
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yys_personal_live_data)
        // From KitKat on, the status bar is made transparent. The root then gets top padding equal
        // to the status bar height so its content starts below the bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MyUtils.setTransparentStatusBar(this)
            val root=findViewById<LinearLayout>(R.id.ll_root)
            root.setPadding(0,DensityUtils.getStatusBarHeight(this),0,0)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            endDatePicker?.show()
        }
        findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
            startDatePicker?.show()
        }
        // Builds a left-to-right two-colour gradient with corners of 23dp converted to pixels,
        // used as the exchange button background.
        val builder= GradientDrawableBuilder()
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        builder.setColors(intArrayOf(Color.parseColor("#D439F3"),Color.parseColor("#FF008D")))
        builder.setCornerRadius(MyUtils.dpToPx(23f).toFloat())
        val bg = builder.build()
        findViewById<TextView>(R.id.tv_exchange).background=bg
        findViewById<TextView>(R.id.tv_exchange).setOnClickListener {
            val intent=Intent(activity,RaExChangeDiamondActivity::class.java)
            intent.putExtra("type",1)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rv_data).layoutManager=GridLayoutManager(context,2)
        // The adapter must exist before loadUserLiveData runs at the end of onCreate, because the
        // success callback calls mAdapter.notifyDataSetChanged.
        mAdapter= DataItemAdapter(context,dataItems)
        findViewById<RecyclerView>(R.id.rv_data).adapter=mAdapter
        val nowCalendar = Calendar.getInstance()
        nowCalendar.add(Calendar.DATE, -1) // 前一天

        // The dialog opens on the Calendar date set above. Its listener receives a zero-based
        // month, matching the Calendar.MONTH value it was opened with, and passes it unchanged to
        // MyUtils.getMillisOfDate. The listener then refreshes the label and reloads with the
        // existing startDate.
        endDatePicker = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            // 用户选择后的回调
            endDate=MyUtils.getMillisOfDate(year,month,dayOfMonth)
            findViewById<TextView>(R.id.tv_end_date).text=MyUtils.formatDate(endDate)
            loadUserLiveData()
        }, nowCalendar[Calendar.YEAR], nowCalendar[Calendar.MONTH], nowCalendar[Calendar.DAY_OF_MONTH])

        // Until the user picks a date, the label shows the initial endDate value rather than the
        // picker's date.
        findViewById<TextView>(R.id.tv_end_date).text=MyUtils.formatDate(endDate)

        val nowCalendar2 = Calendar.getInstance()
        nowCalendar2.add(Calendar.DATE, -1) // 前一天

        // Mirrors the end picker with its own Calendar. A pick changes only startDate and reloads
        // with the current endDate.
        startDatePicker = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            startDate=MyUtils.getMillisOfDate(year,month,dayOfMonth)
            findViewById<TextView>(R.id.tv_start_date).text=MyUtils.formatDate(startDate)
            loadUserLiveData()
        }, nowCalendar2[Calendar.YEAR], nowCalendar2[Calendar.MONTH], nowCalendar2[Calendar.DAY_OF_MONTH])
        findViewById<TextView>(R.id.tv_start_date).text=MyUtils.formatDate(startDate)
        // First fetch, using the two initial bounds.
        loadUserLiveData()
    }
}
