/*
 * Runs a form for applying for a family ad. The user picks a start time, a duration from 1 to 30,
 * a theme, a description, a room number, a screenshot and a cropped banner. Picker callbacks write
 * their results into the views and into the fields below, and the commit button reads them back in
 * validateAndUpload. That method checks every input, uploads the banner through COSClient and,
 * only once it has a banner URL, the screenshot. The second success calls submitApplication, which
 * sends both URLs and the form to FamilyServiceImpl. The commit button stays unclickable from the
 * start of the upload until a failure or a server reply.
 */
package com.evmedor.raha.activity

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.cos.COSUploadListener
import com.evmedor.raha.service.impl.FamilyServiceImpl
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.BaseDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Uses showWithoutCrop, showWithCrop, setAspectRatio and PickCallback, called on this activity, to
 * get a picked file path and a compressed bitmap for each image.
 */
class RaFamilyAdApplyActivity : RaPickPicBaseActivity() 
{

    /**
     * Start time in epoch milliseconds. It is 0 until a picker sets it, and it is passed unchanged
     * to createChatRoom.
     */
    var beginDate: Long = 0
    /**
     * Read lazily from the "crId" extra that start puts in the intent, and 0 when the extra is
     * missing. submitApplication sends it both as a Long and as its string form.
     */
    val mCrId by lazy { intent.getLongExtra("crId", 0) }
    /**
     * Remote URLs, each set only from a non-empty upload result. submitApplication sends them to
     * the server.
     */
    var mScreenShotUrl = ""
    /**
     * Local files from the pickers. Validation checks these, and they are what gets uploaded.
     */
    var mScreenShotPath = ""
    var mBannerUrl = ""
    var mBannerPath = ""

    /**
     * Created in initDurationDialog at the end of onCreate. The ll_duration click listener can
     * only fire after that, so the lateinit field is set by then.
     */
    private lateinit var mDurationDialog: BaseDialog

    override fun onCreate(savedInstanceState: Bundle?) 
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yys_family_ad_apply)

        // The status bar is made transparent on KitKat and later, so the title bar is padded down
        // by the status bar height to keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MyUtils.setTransparentStatusBar(this)
            val llTitle = findViewById<LinearLayout>(R.id.ll_title)
            llTitle.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0)
        }


        val llTitle = findViewById<LinearLayout>(R.id.ll_title)
        // Paints the title bar with a left-to-right gradient between the two purple colors.
        val builder = GradientDrawableBuilder()
        builder.setColors(intArrayOf(
                Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")
        ))
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        llTitle.background = builder.build()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() };

        findViewById<TextView>(R.id.tv_commit).setOnClickListener { validateAndUpload() }

        findViewById<LinearLayout>(R.id.ll_begin_date).setOnClickListener(View.OnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = Date()

            // The picked Date becomes beginDate in milliseconds and is shown as, for example,
            // 2024-05-01 18:30. Seconds are never shown, so they keep whatever the picker gives.
            val pvTime = com.bigkoo.pickerview.builder.TimePickerBuilder(activity) { date, v ->
                beginDate = date.time
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                findViewById<TextView>(R.id.tv_begin_date).text = dateFormat.format(date)
            }

            // Shows year, month, day, hour and minute, and hides seconds.
            pvTime.setType(booleanArrayOf(true, true, true, true, true, false))
            // A blank cancel label. Because of setOutSideCancelable(true), the user closes the
            // picker by tapping outside it.
            pvTime.setCancelText(" ")
            pvTime.setSubmitText(activity.getString(R.string.confirm))
            pvTime.setContentTextSize(15)
            pvTime.setOutSideCancelable(true)
            pvTime.isCyclic(false)
            // The lower bound is the moment the picker opens, so past times can't be chosen. No
            // upper bound is passed.
            pvTime.setRangDate(calendar, null)
            // Six labels, one per column from year to seconds. The RTL order shifts the separators
            // so the columns read correctly in right-to-left layouts.
            if (Sheng.getInstance().isRtl) {
                pvTime.setLabel("", "-", "-", "", ":", "")
            } else {
                pvTime.setLabel("-", "-", "", ":", "", "")
            }
            val pickerView = pvTime.build()
            pickerView.show()
        })


        findViewById<LinearLayout>(R.id.ll_duration).setOnClickListener {
            mDurationDialog.show()
        }

        findViewById<EditText>(R.id.edt_des).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

                // Counts the field's current length against the limit of 300. A 42-character
                // description shows "(42/300)".
                findViewById<TextView>(R.id.tv_length).text = "(${findViewById<EditText>(R.id.edt_des).length()}/300)"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<ImageView>(R.id.iv_screen_shot).setOnClickListener {
            showWithoutCrop(object : PickCallback {
                override fun onImageSelected(imagePath: String?, compressedBitmap: Bitmap?) {
                    // The preview is updated only with a live bitmap. A null or recycled one
                    // leaves the old image in place.
                    if (compressedBitmap != null && !compressedBitmap!!.isRecycled()) {
                        findViewById<ImageView>(R.id.iv_screen_shot).setImageBitmap(compressedBitmap)
                    }
                    // An empty or null path keeps the earlier choice, so a failed pick doesn't
                    // clear a file that was already selected.
                    if (!imagePath.isNullOrEmpty()) {
                        mScreenShotPath = imagePath
                    }
                }

                override fun onError() {

                }
            })

        }

        findViewById<ImageView>(R.id.iv_banner).setOnClickListener {
            // Set before showWithCrop so the crop uses the banner's 680:300 ratio, about 2.27 to
            // 1.
            this.setAspectRatio(680F,300F)
            this.showWithCrop(object : PickCallback {
                override fun onImageSelected(imagePath: String?, compressedBitmap: Bitmap?) {
                    if (compressedBitmap != null && !compressedBitmap!!.isRecycled()) {
                        findViewById<ImageView>(R.id.iv_banner).setImageBitmap(compressedBitmap)
                    }
                    if (!imagePath.isNullOrEmpty()) {
                        mBannerPath = imagePath
                    }
                }

                override fun onError() {

                }
            })



        }


        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val onDateSetListener = OnDateSetListener { view: DatePicker?, year1: Int, month1: Int, dayOfMonth1: Int ->
            beginDate = MyUtils.getMillisOfDate(year1, month1, dayOfMonth1)
            findViewById<TextView>(R.id.tv_begin_date).text = MyUtils.formatDate(beginDate!!)

        }

        val datePickerDialog = DatePickerDialog(this, onDateSetListener, year, month, day)

        initDurationDialog()
    }


    /**
     * Builds the duration dialog once. Its NumberPicker is limited to 1..30 and starts at 1, and
     * tv_done copies the value into tv_duration.
     */
    private fun initDurationDialog() {
        mDurationDialog = BaseDialog(activity, R.style.send_gift_dialog)
        mDurationDialog.window?.setWindowAnimations(R.style.AnimCenter)
        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_number_picker, null, false)
        mDurationDialog.setContentView(view)


        val numberPickerView : NumberPicker = view.findViewById(R.id.number_picker_view)
        val tvDone : TextView = view.findViewById(R.id.tv_done)

        tvDone.setOnClickListener{
            // Writes the number as plain text, so picking 5 stores "5". submitApplication later
            // sends that same string.
            findViewById<TextView>(R.id.tv_duration).text = numberPickerView.value.toString()
            mDurationDialog.dismiss()
        }

        numberPickerView.setMinValue(1)
        numberPickerView.setMaxValue(30)
        numberPickerView.setValue(1)
        // Keeps the picker's inner text field from taking focus, so the user scrolls values
        // instead of typing them and no keyboard opens.
        numberPickerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)

        mDurationDialog.setCanceledOnTouchOutside(true)
        mDurationDialog.setGravityByPosition(0)
        mDurationDialog.setWidthDp(-1F)
        mDurationDialog.setHeightDp(275f)
        mDurationDialog.updateLayout()
    }

    /**
     * Reads the form, stops at the first missing input, then chains the two uploads. Only the last
     * success reaches submitApplication.
     */
    private fun validateAndUpload() {

        // beginDate is formatted with the English locale just for the empty check below. The raw
        // milliseconds are what is submitted.
        val beginTime = MyUtils.formatDateWithLocale(beginDate, Locale.ENGLISH)
        val durationHour = findViewById<TextView>(R.id.tv_duration).text.toString()
        val theme = findViewById<EditText>(R.id.edt_theme).text.toString()
        val des = findViewById<EditText>(R.id.edt_des).text.toString()
        val roomNumber = findViewById<EditText>(R.id.edt_nickname).text.toString()

        // The checks run in order and each returns early with the same toast, so only the first
        // gap is reported.
        if (StringUtils2.isEmpty(beginTime)) {
            showIncompleteAlert();
            return
        }

        if (StringUtils2.isEmpty(durationHour)) {
            showIncompleteAlert();
            return
        }

        if (StringUtils2.isEmpty(theme)) {
            showIncompleteAlert();
            return
        }

        if (StringUtils2.isEmpty(des)) {
            showIncompleteAlert();
            return
        }

        if (StringUtils2.isEmpty(roomNumber)) {
            showIncompleteAlert();
            return
        }

        // Both images must be picked. Their paths are checked, not their URLs, because the URLs
        // don't exist until the upload.
        if (StringUtils2.isEmpty(mBannerPath) || StringUtils2.isEmpty(mScreenShotPath)) {
            showShortToast("plz choose photo")
            return
        }

        // Blocks double submission. Every failure branch and both submitApplication callbacks turn
        // it back on.
        findViewById<TextView>(R.id.tv_commit).setClickable(false)

        DialogHelper.showLoading(getContext(), getString(R.string.uploading))

        val cosClient = COSClient.getInstance()

        // Upload the banner first, then the screenshot, then submit the application
        cosClient.uploadImage(mBannerPath, object : COSUploadListener() {
            override fun onProgress(progress: Long, total: Long) {

            }

            // Each failure path hides the loading dialog and re-enables commit. The picked paths
            // stay set, so a retry uploads both files again.
            override fun fileCannotRead() {
                DialogHelper.hideProgressDialog()
                showShortToast("file cannot read")
                findViewById<TextView>(R.id.tv_commit).setClickable(true)
            }

            override fun upLoadFailed(s: String?) {
                showShortToast("upload failed")
                DialogHelper.hideProgressDialog()
                findViewById<TextView>(R.id.tv_commit).setClickable(true)
            }

            // An empty banner URL counts as a failure, so the screenshot is never uploaded without
            // a banner URL.
            override fun upLoadSuccess(url: String?) {
                if (!url.isNullOrEmpty()) {
                    mBannerUrl = url
                    // The screenshot upload starts only inside the banner's success callback, so
                    // the two run one after the other. A banner failure skips this upload
                    // entirely.
                    cosClient.uploadImage(mScreenShotPath, object : COSUploadListener() {
                        override fun onProgress(progress: Long, total: Long) {

                        }

                        override fun fileCannotRead() {
                            DialogHelper.hideProgressDialog()
                            showShortToast("file cannot read")
                            findViewById<TextView>(R.id.tv_commit).setClickable(true)
                        }

                        override fun upLoadFailed(s: String?) {
                            showShortToast("upload failed")
                            DialogHelper.hideProgressDialog()
                            findViewById<TextView>(R.id.tv_commit).setClickable(true)
                        }

                        override fun upLoadSuccess(url: String?) {
                            if (!url.isNullOrEmpty()) {
                                mScreenShotUrl = url
                                // Both URLs are set only at this point. The loading dialog stays
                                // up until submitApplication's callback hides it.
                                submitApplication()
                            } else {
                                showShortToast("upload failed")
                                DialogHelper.hideProgressDialog()
                                findViewById<TextView>(R.id.tv_commit).setClickable(true)
                            }
                        }
                    })

                } else {
                    showShortToast("upload failed")
                    DialogHelper.hideProgressDialog()
                    findViewById<TextView>(R.id.tv_commit).setClickable(true)
                }
            }

        })


    }

    private fun showIncompleteAlert() {
        showShortToast(getString(R.string.text_ad_complete_alert))
    }

    /**
     * Reads the text fields again from the views instead of reusing the validated values. It then
     * sends them with beginDate, both URLs and the channel to createChatRoom.
     */
    private fun submitApplication() {

        // The channel comes from the mode held by the Sheng singleton.
        val channelId : Int = Sheng.getInstance().getMode()
        val durationHour = findViewById<TextView>(R.id.tv_duration).text.toString()
        val theme = findViewById<EditText>(R.id.edt_theme).text.toString()
        val des = findViewById<EditText>(R.id.edt_des).text.toString()
        val roomNumber = findViewById<EditText>(R.id.edt_nickname).text.toString()
        val crId = mCrId.toString()

        FamilyServiceImpl.getInstance().createChatRoom(
                mCrId,
                channelId,
                beginDate,
                theme,
                des,
                durationHour,
                roomNumber,
                mScreenShotUrl,
                mBannerUrl,
                crId,
                object : ResultCallback<Long> {
                    override fun onSuccess(t: Long?) {
                        DialogHelper.hideProgressDialog()
                        // The reply is a code. 1 opens RaFamilyAdWaitActivity and closes this
                        // screen, 2 reports denied permission, 3 shows the three-day message, and
                        // any other value, null included, is shown after "error:".
                        if (t != null && t == 1L) {
                            showShortToast("successful")
                            startActivity(Intent(activity, RaFamilyAdWaitActivity::class.java))
                            finish()
                        } else if (t != null && t == 2L) {
                            showShortToast("Permission denied")
                        } else if (t != null && t == 3L) {
                            showShortToast(getString(R.string.ad_apply_three_days_commit))
                        } else {
                            showShortToast("error: $t")
                        }

                        findViewById<TextView>(R.id.tv_commit).setClickable(true)
                    }

                    // Errors re-enable commit and hide the loading dialog without showing any
                    // message.
                    override fun onError(exception: Exception?) {
                        findViewById<TextView>(R.id.tv_commit).setClickable(true)
                        DialogHelper.hideProgressDialog()
                    }
                })
    }

    companion object {
        /**
         * Opens this screen for the given crId, which mCrId later reads back from the "crId"
         * extra.
         */
        fun start(context: Context, crId: Long) {
            val intent = Intent(context, RaFamilyAdApplyActivity::class.java)
            intent.putExtra("crId", crId)
            context.startActivity(intent)
        }
    }
}
