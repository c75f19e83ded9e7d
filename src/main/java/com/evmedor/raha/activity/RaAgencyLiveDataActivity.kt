/*
 * Shows an agency's live-streaming statistics in two independent panels: family-wide totals for
 * one date range, and a paged, searchable per-member list for a second range. Each of the four
 * date pickers stores its chosen day in millis, updates its label and reloads only its own panel.
 * List results come back through SearchCallback, which mutates mDataList and pageOffset on this
 * activity and refreshes mAdapter, so the adapter has to exist before the first load. The camera
 * button renders the ParentView layout into a bitmap and stores it among the device's photos.
 */
package com.evmedor.raha.activity

import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.domain.UserLiveDataBean
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.service.impl.FamilyServiceImpl
import com.evmedor.raha.utils.DialogUtils
import com.evmedor.raha.utils.MyUtils

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Calendar

class RaAgencyLiveDataActivity : RaBaseActivity() {

    /**
     * Resolved from the current user on first access, which is the first loadSearchResults call at
     * the end of onCreate.
     */
    val mFamilyId by lazy { Sheng.getInstance().currentUser.familyId }
    /**
     * Assigned in onCreate before any load is started; SearchCallback reads it, and reading it
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseListAdapter<UserLiveDataBean>
    /**
     * Shared by reference with the adapter; only SearchCallback changes its contents, and it
     * notifies the adapter afterwards.
     */
    val mDataList = ArrayList<UserLiveDataBean>()

    /**
     * All four range bounds start at yesterday, which matches the default day of the pickers built
     * from a calendar moved back one day.
     */
    var startDate = MyUtils.getYesterdayMillis()
    var endDate = MyUtils.getYesterdayMillis()
    var personalStartDate = MyUtils.getYesterdayMillis()
    var personalEndDate = MyUtils.getYesterdayMillis()
    /**
     * Built in onCreate; the click listeners use safe calls, so a tap before construction does
     * nothing.
     */
    private var startDatePicker: DatePickerDialog? = null
    private var endDatePicker: DatePickerDialog? = null
    private var personalStartDatePicker: DatePickerDialog? = null
    private var personalEndDatePicker: DatePickerDialog? = null
    var filterType = 1L // 选中 if_choose 时为 2，否则为 1
    /**
     * Start index of the requested page; 0 asks for the first page, and SearchCallback advances it
     * by the page size of 30 after a search with a non-empty term.
     */
    var pageOffset = 0

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yys_agency_live_data)
        this.setFullScreenStyle(true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
            startDatePicker?.show()
        }
        findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            endDatePicker?.show()
        }
        findViewById<TextView>(R.id.tv_date_personal_start).setOnClickListener {
            personalStartDatePicker?.show()
        }
        findViewById<TextView>(R.id.tv_date_personal_end).setOnClickListener {
            personalEndDatePicker?.show()
        }

        findViewById<View>(R.id.iv_search).setOnClickListener {
            val term = findViewById<android.widget.EditText>(R.id.edt_search).text.toString()
            pageOffset = 0
            // filterType is recomputed only here, so toggling the checkbox takes effect on the
            // next search tap; the personal date pickers reuse the last value.
            filterType = if(findViewById<android.widget.ImageView>(R.id.if_choose).isSelected) 2 else 1
            loadSearchResults(term)
        }

        // Flips the selected state of if_choose on each tap of its surrounding row.
        findViewById<LinearLayout>(R.id.choose_lot).setOnClickListener {
            if (!findViewById<ImageView>(R.id.if_choose).isSelected) {
              findViewById<android.widget.ImageView>(R.id.if_choose).isSelected = true
            } else if (findViewById<android.widget.ImageView>(R.id.if_choose).isSelected) {
                findViewById<android.widget.ImageView>(R.id.if_choose).isSelected = false
            }
        }
        findViewById<ImageView>(R.id.camera).setOnClickListener{
            // The screenshot is taken only after the user confirms the dialog.
            DialogUtils.showOneContentOneConfirm(context, context.getString(R.string.Clickok_we_will_take_a_screenshot_of_your_phone_save_the_current_page_information_in_the_help_and_store_it_in_your_photo), object : DialogUtils.DialogCallback {
                override fun onConfirm() {
                    captureView(findViewById<LinearLayout>(R.id.ParentView))
                }
            })
        }

        mAdapter = LiveDataSearchAdapter(context, mDataList)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_search).adapter = mAdapter
        // Calendar.add rolls over months and years, so on the first of a month the default day
        // becomes the last day of the previous month.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        // The month arrives zero-based, as in Calendar.MONTH, and is passed to getMillisOfDate
        // unchanged.
        startDatePicker = DatePickerDialog(this, { _, year, month, dayOfMonth ->
            startDate = MyUtils.getMillisOfDate(year, month, dayOfMonth)
            findViewById<TextView>(R.id.tv_start_date).text = MyUtils.formatDate(startDate)
            loadFamilyStats()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.DAY_OF_MONTH, -1)
        endDatePicker = DatePickerDialog(this, { _, year, month, dayOfMonth ->
            endDate = MyUtils.getMillisOfDate(year, month, dayOfMonth)
            findViewById<TextView>(R.id.tv_end_date).text = MyUtils.formatDate(endDate)
            loadFamilyStats()
        }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH))
        // The personal pickers reuse the first calendar for their initial day, which is the same
        // yesterday as calendar1.
        personalStartDatePicker = DatePickerDialog(this, { _, year, month, dayOfMonth ->
            personalStartDate = MyUtils.getMillisOfDate(year, month, dayOfMonth)
           findViewById<TextView>(R.id.tv_date_personal_start).text = MyUtils.formatDate(personalStartDate)
            // Resetting the offset to 0 makes SearchCallback replace the list instead of appending
            // to it.
            val term = findViewById<android.widget.EditText>(R.id.edt_search).text.toString()
            pageOffset = 0
            loadSearchResults(term)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        personalEndDatePicker = DatePickerDialog(this, { _, year, month, dayOfMonth ->
            personalEndDate = MyUtils.getMillisOfDate(year, month, dayOfMonth)
            findViewById<TextView>(R.id.tv_date_personal_end).text = MyUtils.formatDate(personalEndDate)
            val term = findViewById<android.widget.EditText>(R.id.edt_search).text.toString()
            pageOffset = 0
            loadSearchResults(term)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // Labels are filled from the initial field values so they match the data requested by the
        // two loads below.
        findViewById<TextView>(R.id.tv_date_personal_start).text = MyUtils.formatDate(personalStartDate)
        findViewById<TextView>(R.id.tv_date_personal_end).text = MyUtils.formatDate(personalEndDate)
        findViewById<TextView>(R.id.tv_start_date).text = MyUtils.formatDate(startDate)
        findViewById<TextView>(R.id.tv_end_date).text = MyUtils.formatDate(endDate)

        // An empty term makes SearchCallback replace the whole list without advancing pageOffset.
        loadSearchResults("")
        loadFamilyStats()

    }

    /**
     * On API 29 and below the image is written as a file under DCIM/Camera and announced with a
     * media-scan broadcast; on newer versions a MediaStore row is inserted and the image is
     * streamed into its uri. Any exception while writing is printed and returns before the success
     * toast.
     */
    private fun saveBitmap(bitmap: Bitmap, fileName: String) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val path = Environment.getExternalStorageDirectory().path + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
            val file = File(path, "$fileName.jpg")
            try {
                if (!file.exists()) {
                    // createNewFile throws IOException if the Camera directory does not exist; the
                    // catch below then returns without saving.
                    file.createNewFile()
                }
               FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
               }
            } catch (e: Exception) {
               e.printStackTrace()
               return
            }
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            sendBroadcast(intent)
            Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show()
        } else {
            val resolver = contentResolver
            val imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val contentValues = ContentValues()
            // insert can return null; then out is null, the !! throws NullPointerException and the
            // catch returns without a toast.
            val uri = resolver.insert(imageCollection, contentValues)
            try {
                val out = if (uri == null) null else contentResolver.openOutputStream(uri)
                out!!.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            sendBroadcast(intent)
            Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Measures the view with UNSPECIFIED specs so it reports its full content size rather than its
     * on-screen size, creates an ARGB_8888 bitmap of that size on a white background, lays the
     * view out at that size, draws it in, and saves the result under the current time in millis.
     */
    private fun captureView(view: View?): Bitmap {
        // 启用绘图缓存
        view!!.isDrawingCacheEnabled = true
        view.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
            android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
        )
        // createBitmap throws IllegalArgumentException if the measured width or height is 0.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        // 设置背景为白色
        canvas.drawColor(android.graphics.Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, android.graphics.Paint())
        // 重绘视图
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        saveBitmap(bitmap,System.currentTimeMillis().toString())
        return bitmap
    }

    /**
     * Requests a page of 30 rows for the personal range; the term is handed to SearchCallback,
     * which uses it to choose between replacing and appending.
     */
    private fun loadSearchResults(term: String) {
        FamilyServiceImpl.getInstance().getUserLiveData(mFamilyId
            , personalStartDate, personalEndDate, term, pageOffset.toLong(), 30L, filterType,
            SearchCallback(term,this)
        )
    }

    /**
     * On an error or a null result, both family labels keep their previous text.
     */
    private fun loadFamilyStats() {
        FamilyServiceImpl.getInstance().getUserLiveDataByRange(startDate,endDate,9,object: ResultCallback<UserLiveDataBean?>{
            override fun onSuccess(s: UserLiveDataBean?) {
                if (s != null) {
                    findViewById<TextView>(R.id.tv_family_beans).text = "${s.giftPrice}"
                    findViewById<TextView>(R.id.tv_family_hours).text = "${s.duration}"
                }
            }

            override fun onError(e: Exception?) {
            }
        })
    }
}
