/*
 * Lets the signed-in user edit their profile: nickname, personal note, birthday, gender, country,
 * avatar and a photo album, and it shows their checked tags. onCreate takes the current user from
 * Sheng, builds the views, the photo-source and gender dialogs and the birthday picker, then binds
 * the stored values and requests the album list. onResume reloads the tags on every return. Camera
 * shots are cropped before upload and album picks are uploaded directly. The shared
 * photoDialogShown flag decides whether an uploaded URL becomes the avatar or a new album entry.
 * Saving sends the form through one of two AccountServiceImpl calls, copies the reply into the
 * cached current user, posts EventBus events and finishes with RESULT_OK.
 */
package com.evmedor.raha.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.cityadaper.widget.WheelView
import com.evmedor.raha.cityadaper.widget.adapters.ArrayWheelAdapter
import com.evmedor.raha.dao.cache.MessageRepository
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.RuUserLabelModel
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.cos.COSUploadListener
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.ImageService
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.FileLog
import com.evmedor.raha.utils.GlideImageEngine
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.PermissionUtils
import com.evmedor.raha.utils.UrlConstants
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.FixLinearLayoutManager
import com.evmedor.raha.widget.MyFlowLayout
import com.evmedor.raha.widget.crop.ImageCropper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.greenrobot.eventbus.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Serves as the click listener only for the back and save views; every other clickable view,
 * including those inside the dialogs, uses the clickListener field.
 */
class RuEditUserInfoActivity : RaBaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate from Sheng's current user before any init method runs, and those
     * methods read it, so it must be set first.
     */
    private lateinit var userDomain: UserDomain
    /**
     * Bottom dialog holding the camera, album and cancel buttons. It is built once in onCreate and
     * rebuilt on every avatar tap. The avatar flow and the album flow both use it and are told
     * apart only by photoDialogShown.
     */
    private var headDialog: BaseDialog? = null
    /**
     * Wheel dialog for choosing gender, built once in initGenderDialog; clickListener dereferences
     * it with !!, so it must exist before the gender row is tapped.
     */
    private var genderDialog: BaseDialog? = null
    /**
     * Renders photoList. An empty-string item is drawn as the add tile, and any other item is
     * treated as an image path.
     */
    private lateinit var  photoAdapter : BaseListAdapter<String>
    /**
     * After a successful load, index 0 is the empty add tile and real photo paths follow. New
     * uploads go in at index 1, so they appear right after the tile.
     */
    private val photoList=ArrayList<String>()
    // 对话框
    private var birthDialog: DatePickerDialog? = null
    // 生日
    private var birthday: String? = null
    /**
     * yyyy-MM-dd text of the stored birthday, set in bindUserInfo; submitUserInfo sends it
     * whenever the user never picked a new date.
     */
    private var defaultBirthday: String? = null

    /**
     * Starts as the user's stored sex and is sent on save. Confirming the wheel sets it to 0 or 1.
     */
    private var gender = 0
    private var profilePathPriority: String? = null // 头像
    private var nickname: String? = null // 用户名
    private var personalNote: String? = null // 个人备注
    /**
     * Null until the country picker returns, and reset to an empty string when the picker returns
     * no name. Null or empty makes submitUserInfo call registerWithCode instead of register.
     */
    private var countryCode: String? = null // 国家code
    /**
     * Set only when an upload completes while photoDialogShown is true; if the avatar was never
     * changed, null is passed to the save call.
     */
    private var headPhotoUrl: String? = null // 头像地址
    /**
     * Assigned in initGenderDialog; the confirm button and the two arrows read and move it.
     */
    private lateinit var genderWheel: WheelView

    /**
     * Assigned in initHeadDialog and reassigned whenever that dialog is rebuilt; the album tile
     * path shows it without rebuilding, so it relies on the onCreate call.
     */
    private lateinit var  cancelButton: Button
    /**
     * Caps the nickname through a LengthFilter and is also the denominator of both character
     * counters, for example "12/30".
     */
    private val maxNameLength = 30

    /**
     * Back runs the normal back handling without saving, and save runs submitUserInfo.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.edit_match_info_save -> submitUserInfo()
        }
    }

    /**
     * 初始生日选择器
     */
    private fun initBirthPicker() {
        // Today is formatted and split into year, month and day strings. Only the year is used to
        // compute the picker limits.
        val calendar = java.util.Date()
        var format = SimpleDateFormat("yyyy-MM-dd")
        val date = format.format(calendar)
        findViewById<TextView>(R.id.tvEditBirth).setText(defaultBirthday)
        val dateArr = date.split("-")
        val year = dateArr[0].toInt()
        val month = dateArr[1].toInt()
        val day = dateArr[2].toInt()
        // If the current year is Y, the picker opens on January 1 of Y−18 and is limited to the
        // range from January 1 of Y−50 to December 31 of Y−18.
        val initYear: Int = year - 18

        // The last three arguments are the initial year, a zero-based month (0 is January) and day
        // 1.
        birthDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { _, wheel_year, monthOfYear, dayOfMonth ->
                @SuppressLint("SimpleDateFormat") val df =
                    java.text.SimpleDateFormat("yyyy-MM-dd")
                // monthOfYear is zero-based, so 1 is added, and single digits are zero-padded.
                // monthOfYear 2 with dayOfMonth 7 yields "03" and "07".
                var month_ = "" + (monthOfYear + 1)
                if (month_.length < 2) month_ = "0$month_"
                var day_ = "" + dayOfMonth
                if (day_.length < 2) day_ = "0$day_"
                val currentDay = wheel_year.toString() + "-" + month_ + "-" + day_
                // This is the only place birthday is set; if the dialog is never confirmed it
                // stays null and the save falls back to defaultBirthday.
                birthday  = currentDay
                findViewById<TextView>(R.id.tvEditBirth).setText(birthday)
            }, initYear, 0, 1
        )
        // A parse failure is only printed, and the dialog then stays usable without date limits.
        try { // 设定最大、最小日期
            val mDatePicker = birthDialog!!.datePicker
                // The %d format produces unpadded fields such as "1"; SimpleDateFormat parsing
                // still accepts them for numeric fields separated by dashes.
                mDatePicker.setMaxDate(SimpleDateFormat("yyyy-MM-dd").parse(String.format(Locale.CHINA, "%d-%d-%d", initYear, 12, 31))
                        .getTime()
                )
            mDatePicker.setMinDate(SimpleDateFormat("yyyy-MM-dd").parse(String.format(Locale.CHINA, "%d-%d-%d", year - 50, 1, 1))
                .getTime()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 绑定用户信息数据
    private fun bindUserInfo() {
        // Runs after initViews, so filling the nickname and note fields fires their watchers and
        // the counters show the loaded lengths.
        findViewById<EditText>(R.id.edit_username).setText(userDomain.nickname) // 用户名

        // 生日
        val currentTimeMillis = java.lang.Long.valueOf(userDomain.birthday)
        val d = Date(currentTimeMillis)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        defaultBirthday = sdf.format(d)
        findViewById<TextView>(R.id.tvEditBirth).setText(defaultBirthday)

        // 备注
        findViewById<EditText>(R.id.edit_personal_note).setText(userDomain.info)

          // gender already holds userDomain.sex, copied in onCreate.
          updateGenderText(gender)

        // 国家
        findViewById<TextView>(R.id.tv_country).setText(userDomain.country)

    }
    /**
     * Wires the click handlers, loads the avatar and shows the stored gender. It also caps the
     * nickname length and attaches watchers that keep both character counters in step with their
     * fields.
     */
    private fun initViews() {
        // 头像事件
        findViewById<ImageView>(R.id.img_head).setOnClickListener(clickListener)

        // 头像
        ImageLoader.getInstance().loadCosDefault(activity, 105, findViewById<ImageView>(R.id.img_head), profilePathPriority)

        // 性别
        updateGenderText(userDomain.sex)

        // 后退
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        // 保存用户数据
        findViewById<TextView>(R.id.edit_match_info_save).setOnClickListener(this)

        // 生日
        findViewById<LinearLayout>(R.id.layout_birthday).setOnClickListener(clickListener)

        // 用户名输入长度输入监听
        findViewById<EditText>(R.id.edit_username).setFilters(arrayOf(InputFilter.LengthFilter(maxNameLength)))

        // 性别
        findViewById<LinearLayout>(R.id.layout_gender).setOnClickListener(clickListener)
        // 用户名
        findViewById<EditText>(R.id.edit_username).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Runs on every change, including the programmatic setText in bindUserInfo.
                findViewById<TextView>(R.id.text_username_length).setText(s.length
                    .toString() + "/" + maxNameLength
                )
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // 个人资料
        findViewById<EditText>(R.id.edit_personal_note).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The note field has no length filter, so this counter shows the raw length over
                // maxNameLength.
                findViewById<TextView>(R.id.text_person_length).setText(s.length.toString() + "/" + maxNameLength)
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }
    /**
     * Wires the tag and country rows to their pickers and sets up the horizontal album list.
     * Tapping the add tile opens the photo-source dialog, and tapping a photo asks for
     * confirmation before deleting it.
     */
    private fun initPhotoAndTagViews() {
        //添加标签
        findViewById<TextView>(R.id.tvEditTag).setOnClickListener {
            // Tag changes come back through onResume, which reloads the tags; onActivityResult has
            // no branch for request code 0.
            TagLabelSelectActivity.start(activity,0)
        }
        //添加国家
        findViewById<LinearLayout>(R.id.layout_country).setOnClickListener {
            // The chosen country comes back in onActivityResult under REQ_SELECT_COUNTRY.
            CountrySelectActivity.start(activity,REQ_SELECT_COUNTRY)
        }
        //列表
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager=
            FixLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        photoAdapter= object : BaseListAdapter<String>(context, photoList) {
            override fun bindItem(holder: BaseViewHolder, i: Int, item: String) {
                val img = holder.getImageView(R.id.iv_user_icon)
                val params = img.layoutParams as LinearLayout.LayoutParams
                img.layoutParams = params
                // The empty string marks the add tile, which shows a fixed drawable instead of a
                // loaded image.
                if(photoList[i].isEmpty()){
                    img.visibility=View.VISIBLE
                    img.setImageResource(R.drawable.img_edit_user_info_album_add)
                }else{
                    // Requests a 60x60 sized path for the thumbnail and shows the chat_album
                    // drawable if loading fails.
                    val imgUrl=COSClient.pullSizeImagePath(this@RuEditUserInfoActivity.getContext(), item, 60, 60)
                    ImageLoader.getInstance().loadErrorImage(context, imgUrl, R.drawable.chat_album, img)
                }
            }

            override fun getLayoutId(viewType: Int): Int =R.layout.item_edit_user_album_list

        }
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter=photoAdapter
        photoAdapter.setOnItemClickListener { v, position ->
            if(photoList[position].isEmpty()){ //如果为空根据前面照片数量限制
                // The size includes the add tile, so the limit is reached with four photos: a tile
                // plus four URLs gives a size of 5 and only a toast.
                if(photoList.isNotEmpty() && photoList.size>=5){
                    showShortToast("The photo has reached the upper limit, please delete others")
                }else{
                    if (headDialog != null) {
                        if (!headDialog!!.isShowing) {
                            // Reuses the dialog built in onCreate and clears photoDialogShown, so
                            // the next upload is added to the album rather than used as the
                            // avatar.
                            cancelButton.setVisibility(View.VISIBLE)
                            headDialog!!.show()
                            photoDialogShown = false
                        }
                    }
                }
            }else{//否则删除

                // The item is deleted only if the user confirms; cancelling does nothing.
                DialogHelper.showShopStoreMsgDialog(getContext(),getString(R.string.tips),getString(R.string.layout_title_delete)+"?",
                    getString(R.string.btn_cancel),getString(R.string.btn_ok),
                    object : DialogHelper.ConfirmCancelListener{
                        override fun onConfirm() {
                            deletePhoto(position)
                        }

                        override fun onCancel2() {
                          // do nothing
                        }

                    })
                photoDialogShown = false
            }
        }

    }

    /**
     * Sends the photo's path to ImageService and acts on the numeric result code. 1 removes the
     * item and redraws the list, 2 shows one message, and any other code shows another; a failed
     * request shows an error toast.
     */
    fun deletePhoto(i: Int) {
        ImageService.getInstance().uploadImageByPath(photoList[i],object : ResultCallback<Long?> {
            override fun onSuccess(o: Long?) {
                handleDeleteResult((o as Number).toLong())
            }
            override fun onError(e: Exception) {
                showShortToast("\u5220\u9664\u5f02\u5e38")
            }
            private fun handleDeleteResult(l: Long) {
                when (l) {
                    1L -> {
                        // The index is checked again because photoList can change while the
                        // request is pending.
                        if (i < photoList.size) {
                            photoList.removeAt(i)
                            photoAdapter.notifyDataSetChanged()
                            showShortToast("\u5220\u9664\u6210\u529f")
                        }
                    }

                    2L -> showShortToast("\u767b\u5f55\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                    else -> showShortToast("\u5220\u9664\u5931\u8d25")
                }
            }


        })
    }
    /**
     * Fetches the label groups, flattens the signTaskList of each group into one list and adds a
     * rounded chip to the flow layout for each checked label. The chip text is labelName1 when
     * Sheng's mode is 1 and labelName2 otherwise.
     */
    private fun loadUserTags() {
        AccountServiceImpl.getInstance().fetchUserLabels(object : ResultCallback<List<RuUserLabelModel>?> {
            override fun onSuccess(list: List<RuUserLabelModel>?) {
                // Cleared first so the load on every onResume replaces the previous chips instead
                // of appending duplicates.
                findViewById<MyFlowLayout>(R.id.flowTag).removeAllViews()
                val tagList=ArrayList<RuUserLabelModel>()
                if (list != null) {
                    for (model in list) {
                        val item = model.signTaskList
                        if (item != null && !item.isEmpty()) {
                            tagList.addAll(model.signTaskList)
                        }
                    }
                }
                for (model in tagList) {
                    val bool = model.isChecked()
                    if (bool) {
                        val framelayout=  findViewById<MyFlowLayout>(R.id.flowTag)
                        // Each chip is wrapped in its own LinearLayout so that its margins take
                        // effect inside the flow layout.
                        val parentLayout=LinearLayout(activity)
                        val textView = TextView(activity)
                        val drawableBuilder = GradientDrawableBuilder()
                        // The ARGB literals exceed Int's range as Long values, so toInt() is
                        // needed to get the packed colour.
                        drawableBuilder.setColor(0xfff5f5f5.toInt())
                        drawableBuilder.setCornerRadius(activity.resources.getDimensionPixelOffset(R.dimen.dp_16))
                        textView.setBackground(drawableBuilder.build())
                        textView.setText(
                            if (Sheng.getInstance().getMode() == 1) model.labelName1 else model.labelName2
                            )
                        textView.setTextSize(14F)
                        textView.setTextColor(0xff333333.toInt())
                        val dp_10 = activity.resources.getDimensionPixelOffset(R.dimen.dp_10)
                        textView.setPadding(dp_10, 0, dp_10, 0)
                        textView.gravity= Gravity.CENTER

                        // The chip width follows its text while the height is fixed.
                        val childLayoutPrams =LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,activity.resources.getDimensionPixelOffset(R.dimen.dp_33))
                        val margin = activity.resources.getDimensionPixelOffset(R.dimen.dp_10)
                        childLayoutPrams.marginEnd = margin
                        childLayoutPrams.bottomMargin = margin
                        textView.layoutParams =childLayoutPrams


                        parentLayout.addView(textView)
                        framelayout.addView(
                            parentLayout,
                            android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
                        )

                    }
                }
            }

            // On failure the layout is not cleared, so chips from the previous load remain.
            override fun onError(error: Exception?) {
            }
        })

    }
    /**
     * On success with items, the list is cleared and rebuilt as the add tile followed by the
     * returned paths, then redrawn. On an empty or null result, only one tile is appended.
     */
    private fun loadPhotoList() {
        ImageService.getInstance().listImages(userDomain.ssId,0,24,object :ResultCallback<List<String>>{
            override fun onSuccess(list: List<String>?) {

                if(list!=null && list.size>0){
                    photoList.clear()
                    photoList.add("")
                    photoList.addAll(list)
                }else{
                    photoList.add("")
                }
                photoAdapter.notifyDataSetChanged()
            }

            override fun onError(e: Exception) {
                // This branch runs only when nothing is loaded yet; it adds four empty entries,
                // and each one renders as an add tile.
                if(photoList.size<=0) {
                    for (i in 0..3)
                        photoList.add("")
                }
            }

        })
    }
    /* 提交修改信息 */
    private fun submitUserInfo() {
        // Reads both fields at save time, so edits that were never confirmed elsewhere are still
        // sent.
        nickname = findViewById<EditText>(R.id.edit_username).getText().toString()
        personalNote = findViewById<EditText>(R.id.edit_personal_note).getText().toString()
        // The loading dialog is shown before validation, so an empty nickname must hide it before
        // returning; that return gives no message.
        DialogHelper.showLoading(activity, "Loading...")
        if (TextUtils.isEmpty(nickname)) {
            DialogHelper.hideProgressDialog()
            return
        }
        if(TextUtils.isEmpty(personalNote)){
            personalNote=""
        }
        if(TextUtils.isEmpty(birthday)){
            // Keeps the stored birthday when the picker was never confirmed.
            birthday=defaultBirthday
        }
        // An absent or empty country code calls registerWithCode; otherwise register receives the
        // code as an extra argument. The remaining arguments match in both calls.
        if (countryCode == null || countryCode!!.isEmpty()) {
            AccountServiceImpl.getInstance().registerWithCode(nickname,headPhotoUrl
                ,userDomain.headdressUrl, gender, birthday, personalNote, "", 0, object : ResultCallback<UserDomain?> {
                // Copies the returned fields onto Sheng's cached current user. countryCode is
                // copied only when non-empty, so an existing code survives a reply without one.
                // The user is then put in the result intent, the result is set and the user is
                // saved to MessageRepository. Finally event 2004 is posted, loading is hidden and
                // the activity finishes; setResult comes before finish so the caller receives it.
                private fun updateSuccess(user: UserDomain) {
                    EventBus.getDefault().post(MessageEvent(2036))
                    val mCurrentUser = Sheng.getInstance().currentUser
                    mCurrentUser.profilePath = user.profilePath
                    mCurrentUser.nickname = user.nickname
                    mCurrentUser.sex = user.sex
                    mCurrentUser.birthday = user.birthday
                    mCurrentUser.age = user.age
                    mCurrentUser.info = user.info
                    mCurrentUser.audioInfo = user.audioInfo
                    mCurrentUser.country = user.country
                    mCurrentUser.audioDuration = user.audioDuration
                    if (user.countryCode != null && !user.countryCode.isEmpty()) {
                        mCurrentUser.countryCode = user.countryCode
                    }
                    val intent=Intent()
                    intent.putExtra("back",mCurrentUser)
                    setResult(RESULT_OK,intent)
                    MessageRepository.getInstance().saveUser(mCurrentUser)
                    val event = MessageEvent(2004)
                    EventBus.getDefault().post(event)
                    DialogHelper.hideProgressDialog()
                    finish()
                }

                override fun onSuccess(o: UserDomain?) {
                    // A null reply throws at the !!.
                    updateSuccess(o!!)
                }

                override fun onError(e: Exception) {
                    // Failure keeps the activity open with the entered values so the user can
                    // retry.
                    showShortToast("修改失败")
                    DialogHelper.hideProgressDialog()
                }
            })
        } else {
            AccountServiceImpl.getInstance().register(nickname,headPhotoUrl
                ,userDomain.headdressUrl, gender, birthday, personalNote, "", 0, countryCode, object : ResultCallback<UserDomain?> {
                // Performs the same updates as the registerWithCode branch.
                private fun updateSuccess(user: UserDomain) {
                    EventBus.getDefault().post(MessageEvent(2036))
                    val mCurrentUser = Sheng.getInstance().currentUser
                    mCurrentUser.profilePath = user.profilePath
                    mCurrentUser.nickname = user.nickname
                    mCurrentUser.sex = user.sex

                    mCurrentUser.birthday = user.birthday
                    mCurrentUser.age = user.age
                    mCurrentUser.info = user.info
                    mCurrentUser.audioInfo = user.audioInfo
                    mCurrentUser.country = user.country
                    mCurrentUser.audioDuration = user.audioDuration
                    if (user.countryCode != null && user.countryCode.isNotEmpty()) {
                        mCurrentUser.countryCode = user.countryCode
                    }
                    val intent=Intent()
                    intent.putExtra("back",mCurrentUser)
                    setResult(RESULT_OK,intent)

                    MessageRepository.getInstance().saveUser(mCurrentUser)
                    val event = MessageEvent(2004)
                    EventBus.getDefault().post(event)
                    DialogHelper.hideProgressDialog()
                    finish()
                }

                override fun onSuccess(o: UserDomain?) {
                    updateSuccess(o!!)
                }

                override fun onError(error: Exception) {
                    showShortToast("修改失败")
                    DialogHelper.hideProgressDialog()
                }
            })
        }
    }
    /**
     * Handles the birthday and gender rows, the avatar and the buttons inside the photo-source and
     * gender dialogs.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            // 生日
            R.id.layout_birthday -> {
                birthDialog!!.show()
            }
            // 性别
            R.id.layout_gender -> if (gender == 2) {
                    genderDialog!!.show()
            } else {
                showShortToast(getString(R.string.tips_gender))
            }

            // 拍摄
            R.id.btn_user_camera -> {
                // The dialog is dismissed first. On Android M and later, the camera opens only
                // when requestCameraPermissions returns true; otherwise nothing opens from this
                // tap.
                headDialog!!.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.requestCameraPermissions(activity)) {
                        openCamera()
                    }
                } else {
                    openCamera()
                }
            }
            // The dialog stays open here and openAlbum dismisses it, so a refused permission
            // leaves the dialog showing.
            R.id.btn_user_album -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.requestReadStoragePermission(activity)) {
                        openAlbum()
                    }
                } else {
                    openAlbum()
                }
            }
            R.id.btn_user_cancel ->if (headDialog != null) {
                if (headDialog!!.isShowing) {
                    headDialog!!.dismiss()
                }
            }
            // 展示头像对话框
            R.id.img_head ->if (headDialog != null) {
                if (!headDialog!!.isShowing) {
                    initHeadDialog()
                    cancelButton.visibility=View.VISIBLE
                    headDialog!!.show()
                    photoDialogShown=true
                }
            }
            // Wheel index 0 gives gender 0 and index 1 gives gender 1; any other index leaves
            // gender unchanged.
            R.id.btnUserSexSure -> {
                if (genderWheel.getCurrentItem() == 0) {
                    gender = 0
                } else if (genderWheel.getCurrentItem() == 1) {
                    gender = 1
                }
                updateGenderText(gender)
                genderDialog!!.dismiss()
            }
            R.id.ivEditMatchInfoGenderLast -> {
                // The wheel holds two items, so each arrow just jumps to its end item and does
                // nothing if already there.
                if (genderWheel.getCurrentItem() == 0) return@OnClickListener
                genderWheel.setCurrentItem(0)
            }
            R.id.ivEditMatchInfoGenderNext -> {
                if (genderWheel.getCurrentItem() == 1) return@OnClickListener
                genderWheel.setCurrentItem(1)
            }
          else ->{}
        }
    }
    // 初始拍照选择对话框
    private fun initHeadDialog() {
        // Creates a new dialog every call and wires its three buttons to clickListener; callers
        // rely on cancelButton being reassigned here.
        headDialog = BaseDialog(getContext(), R.style.send_gift_dialog)
        headDialog!!.setContentView(R.layout.dialog_user_info_head)
        val window = headDialog!!.window
        window!!.setWindowAnimations(R.style.AnimBottom)
        headDialog!!.setGravityByPosition(0)
        headDialog!!.setCanceledOnTouchOutside(true)
        headDialog!!.setWidthRatio(0.0)
        headDialog!!.setHeightDp(137.0f)
        headDialog!!.updateLayout()
        cancelButton = headDialog!!.findViewById(R.id.btn_user_cancel)
        val camera_btn: Button = headDialog!!.findViewById(R.id.btn_user_camera)
        val album_btn: Button = headDialog!!.findViewById(R.id.btn_user_album)
        camera_btn.setOnClickListener(clickListener)
        album_btn.setOnClickListener(clickListener)
        cancelButton.setOnClickListener(clickListener)
    }

    /**
     * Writes to cacheDir/cropped.png, which is overwritten on each crop, and uses a square aspect
     * ratio with RaCropSquareActivity. uri!! throws when the source intent carried no data.
     */
    private fun startCrop(uri: Uri?) {
        //生成目的文件
        val destinationFileName = "cropped.png"
        val destinationUri = Uri.fromFile(File(cacheDir, destinationFileName))
        val cropper=ImageCropper.of(uri!!, destinationUri)
        cropper.withAspectRatio(1.0f,1.0f)
        cropper.setActivityClass(RaCropSquareActivity::class.java)
        cropper.start(this)
    }

    /**
     * Resolves the cropped URI to a file path and uploads it; any exception is only printed, so a
     * failed path lookup uploads nothing.
     */
    private fun handleCddroppedImage(result: Intent){
        val resultUri: Uri? = ImageCropper.getOutput(result)
        try {
            if (resultUri != null) {
                /// 更新UI 并上传图片
                val path: String = MyUtils.getPathFromUri(activity, resultUri)
                uploadImage4(path)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleCropError(result: Intent) {
        val cropError: Throwable? =ImageCropper.getError(result)
        // Shows the crop error's message, or a fixed fallback text when the result carries no
        // error.
        if (cropError != null) showShortToast(cropError.message) else showShortToast("无法剪切选择图片")

    }

    /**
     * Builds the gender dialog and binds its wheel to genderNames. The arrows and the confirm
     * button are routed through clickListener.
     */
    private fun initGenderDialog() {
        genderDialog = BaseDialog(this@RuEditUserInfoActivity, R.style.send_gift_dialog)
        genderDialog!!.setContentView(R.layout.dialog_edit_match_info_gender)
        val window = genderDialog!!.window
        window!!.setWindowAnimations(R.style.AnimBottom)
        genderDialog!!.setGravityByPosition(0)
        genderDialog!!.setCanceledOnTouchOutside(true)
        genderDialog!!.setWidthRatio(0.0)
        genderDialog!!.setHeightDp(210f)
        genderDialog!!.updateLayout()

        val ivEditMatchInfoGenderLast = genderDialog!!.findViewById<ImageView>(R.id.ivEditMatchInfoGenderLast)
        val ivEditMatchInfoGenderNext = genderDialog!!.findViewById<ImageView>(R.id.ivEditMatchInfoGenderNext)
        val btnUserSexSure = genderDialog!!.findViewById<Button>(R.id.btnUserSexSure) as Button
        btnUserSexSure.setText(resources.getString(R.string.edit_match_info_done))
        genderWheel = genderDialog!!.findViewById<WheelView>(R.id.wvDialogSex)
        // 绑定选择器资源
        val genderAdapter = ArrayWheelAdapter(activity, genderNames)
        genderWheel.setViewAdapter(genderAdapter)
        genderWheel.setVisibleItems(0)
        // 设置默认性别
        genderWheel.setCurrentItem(0)
        // 上一个
        ivEditMatchInfoGenderLast!!.setOnClickListener(clickListener)
        // 下一个
        ivEditMatchInfoGenderNext!!.setOnClickListener(clickListener)
        btnUserSexSure.setOnClickListener(clickListener)
    }

    /**
     * bindUserInfo must run after initViews so the length watchers already exist, and
     * loadPhotoList needs photoAdapter from initPhotoAndTagViews.
     */
    private fun initData() {
        bindUserInfo()
        loadPhotoList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the album items when the activity is destroyed.
        photoList.clear()
    }

    /**
     * Also runs after TagLabelSelectActivity returns, which is how tag edits reach the screen.
     */
    override fun onResume() {
     super.onResume()
        // 用户标签
        loadUserTags()

    }
    /**
     * Order matters here. userDomain and gender must be set before initViews, which reads
     * userDomain.sex. Both dialogs must exist before any tap dereferences them. initBirthPicker
     * runs before initData, so its first label write sees a null defaultBirthday until
     * bindUserInfo overwrites it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)
        setFullScreenStyle(false)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        userDomain = Sheng.getInstance().getCurrentUser()
        profilePathPriority = userDomain.getProfilePathPriority()
        gender=userDomain.sex

        // 初始化控件
        initViews()
        //初始化图片和标签
        initPhotoAndTagViews()
        // 初始相册上传对话框
        initHeadDialog()
        // 初始化性别对话框
        initGenderDialog()

        // 初始化生日选择器
        initBirthPicker()
        // 初始化数据
        initData()
    }

    /**
     * Read during construction. Only indices 0 and 1 are used by updateGenderText and by the
     * wheel.
     */
    private val genderNames: Array<String?> = MyUtils.getStringArrayById(R.array.gender_list)
    /**
     * Values other than 0 and 1 display the label at index 0.
     */
    fun updateGenderText(gender: Int){
        // 性别
        when (gender) {
            0 -> findViewById<TextView>(R.id.tv_gender).setText(genderNames[0])
            1 -> findViewById<TextView>(R.id.tv_gender).setText(genderNames[1])
            else -> findViewById<TextView>(R.id.tv_gender).setText(genderNames[0])
        }
    }


    /**
     * Set to true by an avatar tap and to false by an album tile tap or a delete tap. uploadImage4
     * reads it when the upload finishes to choose between avatar and album.
     */
    private var photoDialogShown = false

    // 打开相机拍照
    @SuppressLint("NewApi")
    fun openCamera() {
        if (this.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA)
        ) {
              val intent = Intent("android.media.action.IMAGE_CAPTURE")
              intent.putExtra("output", Uri.fromFile(File(UrlConstants.CAMERA_PHOTO_PATH)))
              startActivityForResult(intent, REQUEST_TAKE_PHOTO)
        }
        headDialog!!.dismiss()
    }

    // 打开相册
    private fun openAlbum() {
        // Allows one image with in-picker capture disabled. The result returns as
        // REQUEST_CODE_CHOOSE and is uploaded without cropping.
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .capture(false)
            .showSingleMediaType(false)
            .maxSelectable(1)
            .gridExpectedSize(MyUtils.dp2px(130.0f))
            .captureStrategy(CaptureStrategy(true, "com.evmedor.raha.fileprovider"))
            .restrictOrientation(1)
            .thumbnailScale(0.85f)
            .imageEngine(GlideImageEngine())
            .originalEnable(false)
            .maxOriginalSize(10)
            .forResult(REQUEST_CODE_CHOOSE)
        headDialog!!.dismiss()
    }

    /**
     * Registers an uploaded URL with ImageService. Any success reply shows the same toast whatever
     * its code, and errors are ignored.
     */
    fun savePhoto(path: String?) {
        ImageService.getInstance().uploadImage(path,object : ResultCallback<Long?> {
            override fun onSuccess(o: Long?) {
                handleUploadResult((o as Number).toLong())
            }

            override fun onError(e: Exception) {

            }

            private fun handleUploadResult(l: Long) {
                showShortToast("上传成功")
            }

        })
    }

    /**
     * Only RESULT_OK is handled, so cancelled captures, crops and picks change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //拍照
                REQUEST_CIRCLE_CODE -> {
                    startCrop(intent!!.data)

                }
                REQUEST_CROP -> handleCddroppedImage(intent!!)
                RESULT_CROP_ERROR -> handleCropError(intent!!)
                REQUEST_TAKE_PHOTO -> {
                        // The camera wrote to the fixed CAMERA_PHOTO_PATH, so the crop reads from
                        // that same file.
                        startCrop(Uri.fromFile(File(UrlConstants.CAMERA_PHOTO_PATH)))
                }
                //相册
                REQUEST_CODE_CHOOSE -> {
                    // maxSelectable is 1, so only the first path matters.
                    val selected = Matisse.obtainPathResult(intent)
                    uploadImage4(selected[0])
                }
                REQ_SELECT_COUNTRY ->{
                    if (intent != null) {
                        // A missing or empty country name resets the label and clears countryCode,
                        // which makes the next save use registerWithCode.
                        countryCode = intent.getStringExtra("countryCode")
                        val country=intent.getStringExtra("cityName")
                        if (country != null && !country.isEmpty()) {
                            findViewById<TextView>(R.id.tv_country).text = country
                        } else {
                            findViewById<TextView>(R.id.tv_country).text = "country"
                            countryCode = ""
                        }
                    }

                }
            }
        }
    }

    /**
     * Shows a loading dialog, uploads the file through COSClient and logs the elapsed
     * milliseconds. The resulting URL is applied on the main thread.
     */
    private fun uploadImage4(path: String) {
        DialogHelper.showLoading(this, "uploading...")
        val time = System.currentTimeMillis()
        COSClient.getInstance().uploadImage(path,object : COSUploadListener() {
            override fun onProgress(complete: Long, total: Long) {
            }

            override fun upLoadSuccess(url: String) {
                DialogHelper.hideProgressDialog()
                FileLog.instance.writeError("uploadPhoto " + (System.currentTimeMillis() - time) + " ms")
                // 将照片上传路径保存一下
                activity.runOnUiThread(Runnable {
                    if (photoDialogShown) {
                        headPhotoUrl=url
                        ImageLoader.getInstance().loadCircle(activity, url, R.drawable.chat_album, findViewById<ImageView>(R.id.img_head))
                    }else{
                        try {
                            // With the list ["", a, b], inserting at 1 gives ["", url, a, b]. If
                            // the list is still empty, the IndexOutOfBoundsException is swallowed,
                            // the URL is dropped and savePhoto is never called.
                            photoList.add(1,url)
                            // The album entry is registered with the server only after it has been
                            // inserted locally.
                            savePhoto(url)
                            photoAdapter.notifyDataSetChanged()
                        }catch (e:IndexOutOfBoundsException){

                        }
                    }
                })
            }

            // Both failure callbacks hide the loading dialog and show a message; photoList and the
            // avatar are unchanged.
            override fun upLoadFailed(error: String) {
                DialogHelper.hideProgressDialog()
                showShortToast(error)
            }

            override fun fileCannotRead() {
                DialogHelper.hideProgressDialog()
                showShortToast("文件不可用")
            }
        })

    }

    /**
     * The request codes route results in onActivityResult. start passes no extras, because the
     * activity reads the user from Sheng.
     */
    companion object {
        private const val REQUEST_CROP = 69 // 裁剪完成
        private const val RESULT_CROP_ERROR = 96 // 裁剪失败
        private const val REQUEST_CIRCLE_CODE = 3001 // 选择相册
        private const val REQUEST_TAKE_PHOTO = 3002 // 拍照
        private const val REQUEST_CODE_CHOOSE = 10035 // 相册选择
        private const val REQ_SELECT_COUNTRY = 2233 // 选择国家
        fun start(context: Context) {
            context.startActivity(Intent(context,RuEditUserInfoActivity::class.java))
        }
    }
}
