/*
 * Lets the user pick a start date from four preset rows or from a DatePickerDialog, then passes
 * two date strings to OnTimerSelectListener when checkData is tapped. onCreate configures the
 * window and calls setupViews, which builds the picker through initDatePicker and wires every row.
 * selectedTv and selectIcon track the highlighted row, so a new tap can grey out the old one.
 * selectedDate holds the yyyy-MM-dd value last set by any row or by the picker, and is empty for
 * item1. pickedDate holds only the picker's value and starts as today.
 */
package com.evmedor.raha.activity.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.widget.BaseDialog
import java.text.SimpleDateFormat
import java.util.Date

class GoldCoinTimerDialog(context: Context, private val listener: OnTimerSelectListener) : BaseDialog(context, R.style.send_gift_dialog) {

    /**
     * An empty string stands for item1's no-limit choice; any other value is a yyyy-MM-dd date.
     */
    private var selectedDate = ""
    /**
     * Set to today in initDatePicker and changed afterwards only by the picker callback.
     */
    private var pickedDate = ""
    private var datePickerDialog: DatePickerDialog? = null

    /**
     * setupViews assigns these to item1's views before any click can read them, so item1 starts as
     * the highlighted row.
     */
    private lateinit var selectedTv: TextView
    private lateinit var selectIcon: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setWindowAnimations(R.style.AnimCenter)
        setGravityByPosition(2)
        setHeightDp(-2f)
        setWidthDp(-2f)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.goldcoin_detail_timer_select)
        updateLayout()
        setupViews()
    }

    fun setupViews() {
        selectedTv = findViewById(R.id.item1Tv)
        selectIcon = findViewById(R.id.item1Select)
        // Gives checkData a solid background with 20dp corners, converted to pixels for the
        // current screen density.
        val gradientDrawableBuilder = GradientDrawableBuilder()
        gradientDrawableBuilder.setSolidColor(Color.parseColor("#FFD133"))
        gradientDrawableBuilder.setCornerRadius(DensityUtils.dp2px(mContext, 20f))
        gradientDrawableBuilder.applyTo(findViewById(R.id.checkData))
        initDatePicker()
        // The year, month and day fields all open the same picker, which is built in
        // initDatePicker just above.
        findViewById<TextView>(R.id.yearTv).setOnClickListener{
            datePickerDialog?.show()
        }
        findViewById<TextView>(R.id.monthTv).setOnClickListener{
            datePickerDialog?.show()
        }
        findViewById<TextView>(R.id.dayTv).setOnClickListener{
            datePickerDialog?.show()
        }
        findViewById<TextView>(R.id.checkData).setOnClickListener{
            // selectedDate may be empty here when item1 is chosen; the dialog closes right after
            // the listener returns.
            listener.onTimerSelected(selectedDate, pickedDate)
            dismiss()
        }
        // Quick ranges: no limit, last 14 days, last 30 days, last 182 days
        findViewById<RelativeLayout>(R.id.item1).setOnClickListener {
            // Tapping the row that is already highlighted does nothing. The reference comparison
            // works because findViewById returns the same view instance for an id.
            if (selectedTv == findViewById<TextView>(R.id.item1Tv)) {
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.item1Select).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item1Tv).setTextColor(Color.parseColor("#FD5E05"))
            selectIcon.visibility = View.GONE
            selectedTv.setTextColor(Color.parseColor("#999999"))
            selectedTv = findViewById(R.id.item1Tv)
            selectIcon = findViewById(R.id.item1Select)
            // Only the effective start date is cleared; pickedDate keeps the picker's last value.
            selectedDate = ""
        }
        findViewById<RelativeLayout>(R.id.item2).setOnClickListener {
            if (selectedTv == findViewById<TextView>(R.id.item2Tv)) {
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.item2Select).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item2Tv).setTextColor(Color.parseColor("#FD5E05"))
            selectIcon.visibility = View.GONE
            selectedTv.setTextColor(Color.parseColor("#999999"))
            selectedTv = findViewById(R.id.item2Tv)
            selectIcon = findViewById(R.id.item2Select)
            // 14 days is 1,209,600,000 ms, which still fits in an Int (max 2,147,483,647), so this
            // product needs no Long suffix.
            var pre14Millis = System.currentTimeMillis() - 14 * 24 * 3600 * 1000
            var pre14 = Date(pre14Millis)
            // SimpleDateFormat uses the device's default time zone, so the string is the local
            // calendar day.
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            var pre14Str = simpleDateFormat.format(pre14)
            selectedDate = pre14Str
        }
        findViewById<RelativeLayout>(R.id.item3).setOnClickListener {
            if (selectedTv == findViewById<TextView>(R.id.item3Tv)) {
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.item3Select).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item3Tv).setTextColor(Color.parseColor("#FD5E05"))
            selectIcon.visibility = View.GONE
            selectedTv.setTextColor(Color.parseColor("#999999"))
            selectedTv = findViewById(R.id.item3Tv)
            selectIcon = findViewById(R.id.item3Select)
            // 30 days is 2,592,000,000 ms, which is more than Int can hold, so the L suffix makes
            // the product a Long.
            var pre30Millis = System.currentTimeMillis() - 30 * 24 * 3600 * 1000L
            var pre30 = Date(pre30Millis)
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            var pre30Str = simpleDateFormat.format(pre30)
            selectedDate = pre30Str
        }
        findViewById<RelativeLayout>(R.id.item4).setOnClickListener {
            if (selectedTv == findViewById<TextView>(R.id.item4Tv)) {
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.item4Select).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item4Tv).setTextColor(Color.parseColor("#FD5E05"))
            selectIcon.visibility = View.GONE
            selectedTv.setTextColor(Color.parseColor("#999999"))
            selectedTv = findViewById(R.id.item4Tv)
            selectIcon = findViewById(R.id.item4Select)
            // 182 days is 15,724,800,000 ms, computed as a Long because of the L suffix.
            var pre182Millis = System.currentTimeMillis() - 182 * 24 * 3600 * 1000L
            var pre182 = Date(pre182Millis)
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            var pre182Str = simpleDateFormat.format(pre182)
            selectedDate = pre182Str
        }
    }

    private fun initDatePicker() {
        val curDate = Date()
        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var curDateStr = simpleDateFormat.format(curDate)
        pickedDate = curDateStr
        // The split gives three parts, and month here is 1-based: for example, "…-03-07" gives
        // month 3 and day 7.
        var dateList = curDateStr.split("-")
        var year = dateList[0].toInt()
        var month = dateList[1].toInt()
        var day = dateList[2].toInt()
        var datePickerDialog = DatePickerDialog(mContext, { view, year, month, dayOfMonth ->
            var realMonth = "" + (month + 1)
            if (realMonth.length < 2) {
                realMonth = "0$realMonth"
            }
            var realDayOfMonth = dayOfMonth.toString() + ""
            if (realDayOfMonth.length < 2) {
                realDayOfMonth = "0$realDayOfMonth"
            }
            findViewById<TextView>(R.id.yearTv).setText("$year")
            findViewById<TextView>(R.id.monthTv).setText(realMonth)
            findViewById<TextView>(R.id.dayTv).setText(realDayOfMonth)
            pickedDate = "$year-$realMonth-$realDayOfMonth"
            // A picker choice replaces any preset row's date, but the row highlight stays where it
            // was.
            selectedDate = pickedDate
        }, year, month, day)
        this.datePickerDialog = datePickerDialog
        // Both bounds are parsed before either one is set, so if a parse fails the exception is
        // printed and the picker stays without limits. The lower bound is January 1st ten years
        // back; for example, a year of 2020 gives "2010-1-1".
        try {
            var datePicker = datePickerDialog.datePicker
            var dayMax = "${year}-${month}-${day}"
            var dayMin = "${year - 10}-1-1"
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            var max = simpleDateFormat.parse(dayMax)
            var min = simpleDateFormat.parse(dayMin)
            datePicker.maxDate = max.time
            datePicker.minDate = min.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * selectedDate is the effective start date and is empty for no limit. pickedDate is the
     * picker's last value, or today if the picker was never used.
     */
    interface OnTimerSelectListener {

        fun onTimerSelected(selectedDate: String, pickedDate: String)

    }

}
