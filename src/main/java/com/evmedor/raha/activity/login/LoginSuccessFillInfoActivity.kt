/*
 * Collects a new account's profile (nickname, avatar, country and sex) after login and registers
 * it. Some state starts in onCreate: sex comes from the current user, the nickname may come from a
 * third-party profile, and the avatar dialog's default-head fetch preselects the first head.
 * Avatar choice runs through a dialog that offers default heads, the camera or the gallery. Camera
 * and gallery images come back through onActivityResult, are cropped square, uploaded to COS, and
 * the returned path goes into avatarPath. submitInfo validates the fields, calls register,
 * refreshes the cached user, and then picks the next screen from fetchPointCount and, failing
 * that, fetchSwitchConfig.
 */
package com.evmedor.raha.activity.login

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.Profile
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.CountrySelectActivity
import com.evmedor.raha.activity.RaBaseActivity
import com.evmedor.raha.activity.RaCropSquareActivity
import com.evmedor.raha.activity.RaInputInviteCodeActivity
import com.evmedor.raha.activity.RaMainTabNewActivity
import com.evmedor.raha.activity.RaRegisterGuideActivity
import com.evmedor.raha.activity.TagLabelSelectActivity
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.cityadaper.widget.WheelView
import com.evmedor.raha.cityadaper.widget.adapters.ArrayWheelAdapter
import com.evmedor.raha.dao.cache.MessageRepository
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.SSDictionaryModelDomain
import com.evmedor.raha.domain.SwitchBean
import com.evmedor.raha.domain.ThridPartInfoDomain
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.cos.COSUploadListener
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.FileLog
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.PermissionUtils
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.utils.UrlConstants
import com.evmedor.raha.widget.AutoMirroredImageView
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.CircleImageView
import com.evmedor.raha.widget.FixGridLayoutManager
import com.evmedor.raha.widget.ToastHelper
import com.evmedor.raha.widget.crop.ImageCropper
import org.greenrobot.eventbus.EventBus

import java.io.File

class LoginSuccessFillInfoActivity : RaBaseActivity(), View.OnClickListener {

    /**
     * Set only by the country picker result (request 1000); submitInfo refuses to register while
     * it is null or empty.
     */
    private var countryCode: String? = null
    /**
     * Never reassigned here, so register always receives an empty invite code.
     */
    private var inviteCode: String = ""
    /**
     * Holds either a default head's file1 or the path returned by a COS upload, whichever was
     * chosen last; this is what register sends.
     */
    private var avatarPath: String? = null
    private var nickname: String? = null
    /**
     * 0 and 1 are picked via selectSexZero and selectSexOne; 2 means no choice yet, and submitInfo
     * rejects it.
     */
    private var sex: Int = 2
    /**
     * Gate checked by submitInfo; set once a default head loads or is tapped, or an upload
     * succeeds.
     */
    private var headSelected: Boolean = false
    /**
     * The default head whose tile shows the check mark; bindItem compares each item with it by
     * equality, and an uploaded avatar clears it.
     */
    private var selectedHead: SSDictionaryModelDomain? = null

    private lateinit var sexDialog: BaseDialog
    private lateinit var headPhotoDialog: BaseDialog
    private var cancelButton: Button? = null
    private var genderConfirmButton: Button? = null
    private var genderWheel: WheelView? = null
    private var genderLastImage: ImageView? = null
    private var genderNextImage: ImageView? = null
    private var defHeadsView: View? = null
    private val genderItems: Array<String?> = MyUtils.getStringArrayById(R.array.gender_list)
    /**
     * Backing list shared by the head grid adapter, its item decoration and onDefHeadSelected;
     * filled by the dictionary fetch.
     */
    private val defHeadsData: ArrayList<SSDictionaryModelDomain> = ArrayList()

    companion object Launcher {
        // Launches this fill-info screen from the given context.
        fun start(context: Context) {
            val intentAll = Intent(context, RaRegisterGuideActivity::class.java)
            val intentFemale = Intent(context, LoginSuccessFillInfoActivity::class.java)
            val intentMain = Intent(context, RaMainTabNewActivity::class.java)
            context.startActivity(intentFemale)
        }
    }

    /**
     * Dialogs are built before onInitExtra, and both must exist before any click reaches onClick,
     * because it uses them without null checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_thrid_fill_info)
        setFullScreenStyle(true)
        initViews()
        fillNicknameFromThirdParty()
        initSexDialog()
        initHeadPhotoDialog()
        onInitExtra()
    }

    private fun initViews() {
        // Seeds sex from the current user, so a user who already has 0 or 1 passes the sex check
        // in submitInfo without tapping a sex option.
        sex = Sheng.getInstance().currentUser.sex
        
        findViewById<AutoMirroredImageView>(R.id.iv_back).setOnClickListener(::onBackToPhoneLogin)
        
        findViewById<TextView>(R.id.next).apply {
            // Gives the next button a rounded gradient background with a 28 dp corner radius,
            // drawn left to right.
            val builder = GradientDrawableBuilder()
            builder.setColor(-11981)
            builder.setCornerRadius(MyUtils.dpToPx(28f))
            builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            background = builder.build()
        }
        
        findViewById<CircleImageView>(R.id.iv_user_head).setOnClickListener(::showHeadDialog)
        findViewById<ImageView>(R.id.iv_set_head_img).setOnClickListener(::onSetHeadImgClick)
        findViewById<TextView>(R.id.next).setOnClickListener(::onNextClick)
        findViewById<TextView>(R.id.jump_over).setOnClickListener(::onJumpOverClick)
        findViewById<RelativeLayout>(R.id.tv_country).setOnClickListener(::onCountryClick)
        findViewById<RelativeLayout>(R.id.rlSex0).setOnClickListener(::selectSexZero)
        findViewById<RelativeLayout>(R.id.rlSex1).setOnClickListener(::selectSexOne)
        
        findViewById<TextView>(R.id.sex1tv).setSelected(false)
        findViewById<TextView>(R.id.sex2tv).setSelected(true)

        // Caps the nickname at 30 chars. Example: 28 chars in the field, nothing replaced, and
        // "abcd" typed gives remain = 2; since 2 < 4, n = 2 and only "ab" is kept. Returning null
        // accepts the input unchanged, and returning "" rejects it.
        findViewById<EditText>(R.id.edit_username).filters = arrayOf(object : InputFilter {
            private val maxLength = 30
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                val oldLength = dest.length
                // Room left after the replaced span (dstart to dend) is removed from the current
                // text.
                val remain = maxLength - (oldLength - (dend - dstart))
                if (remain <= 0) {
                    val tipStr = getString(R.string.cannot_exceed_xx_characters)
                    showShortToast(String.format(tipStr, maxLength))
                    return ""
                }
                if (remain >= end - start) {
                    return null
                }
                val n = remain + start
                // Keeps a surrogate pair whole: if the cut would leave a lone high surrogate, that
                // char is dropped too, and if nothing remains the input is rejected.
                if (Character.isHighSurrogate(source[n - 1])) {
                    return if (n - 1 == start) "" else source.subSequence(start, n - 1)
                }
                return source.subSequence(start, n)
            }
        })
    }

    private fun onInitExtra() {}

    /**
     * Sends the back key through onBackPressed and consumes it, so the login redirect below runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // The base call finishes this screen, then the phone-login screen is opened in its place.
        super.onBackPressed()
        startActivity(Intent(this, RaLoginInputPhoneActivity::class.java))
        finish()
    }

    /**
     * 判断是否是第三方登录，如果是，则填充昵称
     */
    private fun fillNicknameFromThirdParty() {
        // Login method 5 fills the field from the Facebook SDK's current profile (skipped if
        // none); 6 uses the stored Google info. Any other value leaves the field empty.
        val loginMethod = AppPreferences.getLoginMethod()
        when (loginMethod) {
            5 -> { // Facebook
                val profile = Profile.getCurrentProfile()
                if (profile != null) {
                    findViewById<EditText>(R.id.edit_username).setText(profile.name)
                }
            }
            6 -> { // Google
                val mGoogleID: ThridPartInfoDomain = AppPreferences.getGoogleDomain()
                findViewById<EditText>(R.id.edit_username).setText(mGoogleID.nickName)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled pick, photo or crop changes
        // nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 3001 is the gallery pick and 3002 the camera shot, which wrote to
                // TEMP_PHOTO_PATH; both go to the square crop, whose result arrives as 69.
                3001 -> startCrop(data?.data)
                3002 -> startCrop(Uri.fromFile(File(UrlConstants.TEMP_PHOTO_PATH)))
                69 -> data?.let(::handleCropResult)
                // Result of CountrySelectActivity.start(mContext, 1000): it supplies the shown
                // name, the code sent to register and an optional flag image URL.
                1000 -> {
                    findViewById<TextView>(R.id.mTVCountry).text = data?.getStringExtra("cityName")
                    countryCode = data?.getStringExtra("countryCode")
                    val flag = data?.getStringExtra("flagUrl")
                    if (StringUtils2.isEmpty(flag)) {
                        findViewById<ImageView>(R.id.flagIV).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.flagIV).visibility = View.VISIBLE
                        ImageLoader.getInstance().loadCosImageDefault(
                            mContext,
                            40,
                            28,
                            flag,
                            findViewById<ImageView>(R.id.flagIV)
                        )
                    }
                }
            }
        }
    }

    /**
     * 完成页面
     */
    private fun submitInfo() {
        // Checks run in a fixed order and stop at the first failure with a toast: nickname, then
        // avatar, then country, then sex.
        nickname = findViewById<EditText>(R.id.edit_username).text.toString()

        if (nickname.isNullOrEmpty()) {
            ToastHelper.showShort(getString(R.string.edit_info_no_nick))
            return
        }

        if(!headSelected) {
            ToastHelper.showShort(getString(R.string.edit_info_not_complete))
            return
        }

        if (countryCode.isNullOrEmpty()) {
            ToastHelper.showShort(getString(R.string.edit_info_not_complete))
            return
        }

        if(sex==2) {
            ToastHelper.showShort(getString(R.string.edit_info_not_complete))
            return
        }

        // Disables the button so a second tap can't send a second register call; each error path
        // turns it back on.
        findViewById<TextView>(R.id.next).isEnabled = false

        AccountServiceImpl.getInstance().register(nickname, avatarPath, "", sex, inviteCode, "", "", 0, countryCode,
        object : ResultCallback<UserDomain> {
            // Copies the returned profile fields into the in-memory current user, puts it in the
            // result intent, saves it to MessageRepository and posts event 2004 before choosing
            // where to go next.
            override fun onSuccess(u: UserDomain) {
                val me = Sheng.getInstance().currentUser
                me.profilePath = u.profilePath
                me.nickname = u.nickname
                me.sex = u.sex
                me.birthday = u.birthday
                me.age = u.age
                me.info = u.info
                me.audioInfo = u.audioInfo
                me.audioDuration = u.audioDuration
                me.countryCode = u.countryCode
                val intent = Intent()
                intent.putExtra("back", me)
                setResult(RESULT_OK, intent)
                MessageRepository.getInstance().saveUser(me)
                
                val event = MessageEvent(2004)
                EventBus.getDefault().post(event)
                
                // The fetched Long is treated as a room id. A non-null id other than -1 opens that
                // room, either in the main tab or via the invite-code screen depending on the
                // before-review flag. Otherwise the switch config decides how the tag selection
                // screen opens.
                AccountServiceImpl.getInstance().fetchPointCount(object : ResultCallback<Long> {
                    override fun onSuccess(roomId: Long?) {
                        if(roomId!=null && roomId!=-1L) {
                            DialogHelper.hideProgressDialog()
                            findViewById<TextView>(R.id.next).isEnabled = true
                            val beforeReview = AppPreferences.getBeforeReview()
                            if (beforeReview) {
                                RaMainTabNewActivity.startByChatRoomId(
                                    mContext,
                                    roomId
                                )
                            }else  {
                                RaInputInviteCodeActivity.openForChatroom(mContext, roomId)
                            }
                            finish()
                        } else {
                            AccountServiceImpl.getInstance().fetchSwitchConfig(
                                object : ResultCallback<SwitchBean> {
                                    override fun onSuccess(bean: SwitchBean?) {
                                        findViewById<TextView>(R.id.next).isEnabled = true
                                        DialogHelper.hideProgressDialog()
                                        // A non-null bean whose state is true opens tag selection
                                        // in guide mode; a false state, a null bean or an error
                                        // opens it plainly. All three finish this screen.
                                        if (bean!=null && bean.isState) {
                                            TagLabelSelectActivity.startWithGuide(
                                                mContext,
                                                1,
                                                true
                                            )
                                            finish()
                                        } else {
                                            TagLabelSelectActivity.start(
                                                mContext,
                                                1
                                            )
                                            finish()
                                        }
                                    }

                                    override fun onError(e: Exception?) {
                                        DialogHelper.hideProgressDialog()
                                        findViewById<TextView>(R.id.next).isEnabled = true
                                        TagLabelSelectActivity.start(mContext, 1)
                                        finish()
                                    }
                                })
                        }

                    }

                    // If fetching the point count fails, the button is re-enabled and the user
                    // stays here; registration has already happened by then.
                    override fun onError(e: java.lang.Exception?) {
                        DialogHelper.hideProgressDialog()
                        findViewById<TextView>(R.id.next).isEnabled = true
                    }
                })
            }

            override fun onError(ex: Exception) {
                findViewById<TextView>(R.id.next).isEnabled = true
                DialogHelper.hideProgressDialog()
            }
        })
    }

    //国家选择
    private fun onCountryClick(view: View?) {
        CountrySelectActivity.start(mContext, 1000)
    }

    //性别选择
    private fun selectSexZero(view: View?) {
        // Sets sex and swaps both icons so only the first option looks selected; selectSexOne
        // mirrors this for value 1.
        sex = 0
        findViewById<ImageView>(R.id.sex1).setImageResource(R.drawable.sex1_0)
        findViewById<ImageView>(R.id.sex2).setImageResource(R.drawable.sex0_1)
    }

    //性别选择
    private fun selectSexOne(view: View?) {
        sex = 1
        findViewById<ImageView>(R.id.sex1).setImageResource(R.drawable.sex1_1)
        findViewById<ImageView>(R.id.sex2).setImageResource(R.drawable.sex0_0)
    }

/**================================================  头像设置开始 ================================================  */
    private fun initHeadPhotoDialog() {
        // Builds the avatar dialog: bottom-anchored, dismissed by an outside tap, wrap-content
        // height. Camera, album and cancel clicks go to onClick.
        headPhotoDialog = BaseDialog(getContext(), R.style.send_gift_dialog)
        headPhotoDialog.setContentView(R.layout.dialog_user_info_head)
        headPhotoDialog.getWindow()!!.setWindowAnimations(R.style.AnimBottom)
        headPhotoDialog.setGravityByPosition(0)
        headPhotoDialog.setCanceledOnTouchOutside(true)
        headPhotoDialog.setWidthRatio(0.0)
        headPhotoDialog.setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat())
        headPhotoDialog.updateLayout()
        val changeHeaderLayout = headPhotoDialog.findViewById<RelativeLayout>(R.id.change_header_img)
        defHeadsView = headPhotoDialog.findViewById(R.id.def_heads)
        val recyclerDefH = headPhotoDialog.findViewById<View>(R.id.recyclerDefH) as RecyclerView
        defHeadsView!!.setVisibility(View.VISIBLE)
        cancelButton = headPhotoDialog.findViewById<View>(R.id.btn_user_cancel) as Button
        val takePicButton = headPhotoDialog.findViewById<View>(R.id.btn_user_camera) as Button
        val pickPicButton = headPhotoDialog.findViewById<View>(R.id.btn_user_album) as Button
        takePicButton.setOnClickListener(this@LoginSuccessFillInfoActivity)
        pickPicButton.setOnClickListener(this@LoginSuccessFillInfoActivity)
        cancelButton!!.setOnClickListener(this@LoginSuccessFillInfoActivity)

        // Each tile loads item.file1 at 78x78 with a placeholder; the check mark shows only on the
        // tile equal to selectedHead.
        recyclerDefH.adapter = object :
            BaseListAdapter<SSDictionaryModelDomain>(mContext, defHeadsData) {
            override fun getLayoutId(type: Int): Int {
                return R.layout.item_def_head_layout
            }

            override fun bindItem(holder: BaseViewHolder, position: Int,item: SSDictionaryModelDomain) {
                val img = holder.getImageView(R.id.img)
                val check = holder.getImageView(R.id.check)
                ImageLoader.getInstance().loadCosImage(
                    mContext,
                    78,
                    78,
                    R.drawable.default_head_img,
                    img,
                    item.file1
                )
                if (selectedHead == item) {
                    check.visibility = View.VISIBLE
                } else {
                    check.visibility = View.GONE
                }
            }
        }
        recyclerDefH.layoutManager = FixGridLayoutManager(mContext, 4)

        //间距
        val itemSpace = (MyUtils.getScreenWidth(mContext)- MyUtils.dpToPx(312f)) / (4 * 2)
        recyclerDefH.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = DensityUtils.dpToPx(mContext, 15f)
                outRect.left = itemSpace
                outRect.right = itemSpace
                val layoutParams = view.layoutParams
                val position = (layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                // Adds a bottom margin to items whose row index equals size / 4. With 10 heads,
                // size / 4 = 2, so positions 8 and 9 get it.
                val endCount: Int = position / 4
                val allCount: Int = defHeadsData.size / 4
                if (allCount == endCount) {
                    outRect.bottom = DensityUtils.dpToPx(mContext, 15f)
                }
            }
        })

        val adapter = recyclerDefH.adapter as BaseListAdapter<SSDictionaryModelDomain>?
        adapter?.setOnItemClickListener { view, position ->
            onDefHeadSelected(recyclerDefH, view, position)
        }
        //填充默认头像
        AccountServiceImpl.getInstance().fetchDictionary("USER_PROFILE_PATH_DEFAULT",
            object : ResultCallback<List<SSDictionaryModelDomain>> {
                // Replaces the list and preselects the first head, so registration can pass the
                // avatar check without a tap. An empty result leaves headSelected unchanged, and
                // errors are ignored.
                override fun onSuccess(result: List<SSDictionaryModelDomain>) {
                    defHeadsData.clear()
                    defHeadsData.addAll(result)
                    val adapter = recyclerDefH.adapter
                    adapter?.notifyDataSetChanged()
                    if (defHeadsData.isNotEmpty()){
                        headSelected = true
                        val item = defHeadsData[0]
                        avatarPath = item.file1
                        selectedHead = item
                        ImageLoader.getInstance().loadErrorImage(mContext,
                            avatarPath,
                            R.drawable.chat_album,
                            findViewById<CircleImageView>(R.id.iv_user_head)
                        )
                    }
                }
                override fun onError(ex: Exception?) {}
            })
    }

    /**
     * 默认头像点击监听。
     */
    private fun onDefHeadSelected(recyclerDefH: RecyclerView, view: View, position: Int) {
        // The position indexes defHeadsData directly; the full refresh afterwards redraws every
        // tile so the check mark moves to the new selectedHead.
        headSelected = true
        val item: SSDictionaryModelDomain = defHeadsData[position]
        avatarPath = item.file1
        ImageLoader.getInstance().loadErrorImage(mContext,
            avatarPath,
            R.drawable.chat_album,
            findViewById<CircleImageView>(R.id.iv_user_head)
        )
        selectedHead = item
        recyclerDefH.adapter?.notifyDataSetChanged()
    }

    /**
     * 裁剪选中的图片。
     */
    private fun startCrop(uri: Uri?) {
        // Each crop writes to the same cropped.png in the cache dir, overwriting the previous
        // crop. A 1:1 aspect ratio and RaCropSquareActivity give a square avatar.
        val dest = Uri.fromFile(File(cacheDir, "cropped.png"))
        // Expects a non-null uri; the !! throws if a gallery result carried no data.
        val cropper = ImageCropper.of(uri!!, dest)
        cropper.withAspectRatio(1f, 1f)
        cropper.setActivityClass(RaCropSquareActivity::class.java)
        cropper.start(this)
    }

    private fun handleCropResult(result: Intent) {
        // A missing output uri does nothing; a failure while resolving the path or starting the
        // upload is printed and swallowed, so the avatar stays as it was.
        val resultUri = ImageCropper.getOutput(result)
        resultUri?.let {
            try {
                val pathFromUri = MyUtils.getPathFromUri(
                    mContext,
                    resultUri
                )
                uploadHeadImage(pathFromUri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 上传头像到COS。
     */
    private fun uploadHeadImage(path: String) {
        // Shows a loading dialog, and every upload outcome hides it. The elapsed upload time is
        // written to the file log on success.
        DialogHelper.showLoading(this, "uploading...")
        val start = System.currentTimeMillis()
        COSClient.getInstance().uploadImage(path, object : COSUploadListener() {
            override fun upLoadSuccess(filePath: String?) {
                DialogHelper.hideProgressDialog()
                FileLog.instance.writeError("uploadPhoto " + (System.currentTimeMillis() - start) + " ms")
                if (filePath != null) {
                    // State updates go through runOnUiThread. selectedHead becomes null so no
                    // default tile counts as chosen, while avatarPath now points to the uploaded
                    // file.
                    mContext.runOnUiThread {
                        headSelected = true
                        avatarPath = filePath
                        selectedHead = null
                        ImageLoader.getInstance().loadErrorImage(mContext,
                            filePath,
                            R.drawable.chat_album,
                            findViewById<CircleImageView>(R.id.iv_user_head)
                        )
                    }
                } else {
                    // A success callback without a path is treated as a failed upload: the avatar
                    // state is left unchanged.
                    showShortToast(getString(R.string.tips_uploading_failed))
                }
            }

            override fun upLoadFailed(errorMsg: String) {
                DialogHelper.hideProgressDialog()
                showShortToast(errorMsg)
            }

            override fun fileCannotRead() {
                DialogHelper.hideProgressDialog()
                showShortToast("文件不可用")
            }

            override fun onProgress(progress: Long, max: Long) {}
        })
    }


    //拍照
    fun takePhoto() {
        // Checks only that the device has a camera feature, not a runtime permission. If there is
        // none, no intent starts and the dialog is just dismissed.
        val pm = packageManager
        val hasPermission =
            pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        if (hasPermission) {
            val takeIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera writes the full image to TEMP_PHOTO_PATH; request 3002 later crops that
            // same file.
            takeIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(File(UrlConstants.TEMP_PHOTO_PATH))
            )
            startActivityForResult(takeIntent, 3002)
        }
        headPhotoDialog.dismiss()
    }

    //从相册选择
    private fun pickImageFromGallery() {
        // Picks from external image media. If queryIntentActivities finds no handler, a toast is
        // shown instead of launching. Any exception from the lookup or launch is reported by a
        // toast.
        val intent = Intent(
            Intent.ACTION_PICK,
            null
        )
        intent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        val pm = packageManager!!
        intent.resolveActivity(pm)
        try {
            val list = pm.queryIntentActivities(intent, 1)
            if (list.size > 0) {
                startActivityForResult(
                    intent,
                    3001
                )
            } else {
                showShortToast("您的设备没有安装可识别的文件管理器哦，请安装后再试~")
            }
        } catch (e: java.lang.Exception) {
            showShortToast("无法进入文件管理器")
        }
        // The dialog is dismissed whether or not a picker started.
        headPhotoDialog.dismiss()
    }

    /**
     * Handles the dialog buttons registered with this as listener: the gender wheel arrows and the
     * avatar dialog's camera, album and cancel buttons.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rlEditMatchInfoGender -> {    //性别
                // The gender dialog opens only while sex is still 2; once a sex is set, a tip
                // toast is shown instead.
                if (sex == 2) {
                    sexDialog!!.show()
                } else {
                    showShortToast(getString(R.string.tips_gender))
                }
            }
            R.id.ivEditMatchInfoGenderLast -> {    //性别（左）
                // The arrows move the wheel to item 0 or item 1, and do nothing if it is already
                // there.
                if (genderWheel!!.getCurrentItem() == 0)
                    return
                genderWheel!!.setCurrentItem(0)
            }
            R.id.ivEditMatchInfoGenderNext -> {    //性别（右）
                if (genderWheel!!.getCurrentItem() == 1)
                    return
                genderWheel!!.setCurrentItem(1)
            }
            R.id.iv_set_head_img -> {//设置头像（自定义）
                if (!headPhotoDialog.isShowing) {
                    // Rebuilds the avatar dialog before showing it, which also refetches the
                    // default heads and reselects the first one.
                    initHeadPhotoDialog()
                    cancelButton!!.visibility = View.VISIBLE
                    headPhotoDialog.show()
                }
            }

            R.id.btn_user_cancel -> {//取消
                if (headPhotoDialog.isShowing) {
                    headPhotoDialog.dismiss()
                }
            }
            R.id.btn_user_camera -> {//拍照
                headPhotoDialog.dismiss()
                // On API 23 and above, the photo is taken only when requestCameraPermissions
                // returns true; below 23, no runtime check is made. The album branch follows the
                // same pattern with the storage permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.requestCameraPermissions(mContext)) {
                        takePhoto()
                    }
                } else {
                    takePhoto()
                }
            }
            R.id.btn_user_album -> {//从相册选取图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.requestReadStoragePermission(mContext))
                        pickImageFromGallery()
                } else {
                    pickImageFromGallery()
                }
            }
        }
    }
/**================================================  头像设置结束 ================================================  */


    private fun onNextClick(view: View?) {
        submitInfo()
    }

    private fun showHeadDialog(view: View?) {
        headPhotoDialog.show()
    }

    private fun onSetHeadImgClick(view: View?) {
        headPhotoDialog.show()
    }

    private fun onJumpOverClick(view: View?) {
        skipToTagLabel()
    }

    private fun skipToTagLabel() {
        // Leaves for tag selection only when the fetched count is exactly 1; any other count, or
        // an error, keeps the user on this screen.
        AccountServiceImpl.getInstance().fetchUnreadCount(object : ResultCallback<Int> {
            override fun onSuccess(count: Int?) {
                val countInt = (count as Number).toInt()
                if (countInt == 1) {
                    TagLabelSelectActivity.start(mContext, 1)
                }
            }

            override fun onError(ex: Exception?) {
            }
        })
    }

    private fun initSexDialog() {
        // Builds a 210 dp bottom dialog with a wheel over the gender array resource, starting at
        // item 0. The arrows and the confirm button report to onClick.
        sexDialog = BaseDialog(this, R.style.send_gift_dialog)
        sexDialog!!.setContentView(R.layout.dialog_edit_match_info_gender)
        sexDialog!!.getWindow()!!.setWindowAnimations(R.style.AnimBottom)
        sexDialog!!.setGravityByPosition(0)
        sexDialog!!.setCanceledOnTouchOutside(true)
        sexDialog!!.setWidthRatio(0.0)
        sexDialog!!.setHeightDp(210f)
        sexDialog!!.updateLayout()
        genderLastImage = sexDialog!!.findViewById(R.id.ivEditMatchInfoGenderLast)
        genderNextImage = sexDialog!!.findViewById(R.id.ivEditMatchInfoGenderNext)
        genderConfirmButton = sexDialog!!.findViewById<View>(R.id.btnUserSexSure) as Button
        genderConfirmButton!!.setText(resources.getString(R.string.edit_match_info_done))
        genderWheel = sexDialog!!.findViewById(R.id.wvDialogSex)
        val genderAdapter =
            ArrayWheelAdapter<String>(mContext, genderItems)
        genderWheel!!.setViewAdapter(genderAdapter)
        genderWheel!!.setVisibleItems(0)
        genderWheel!!.setCurrentItem(0)
        genderLastImage!!.setOnClickListener(this)
        genderNextImage!!.setOnClickListener(this)
        genderConfirmButton!!.setOnClickListener(this)
    }

    //点击返回登录页面进行重新登录
    private fun onBackToPhoneLogin(view: View?) {
        // Opens the phone login screen and finishes this one, the same end result as the back key.
        val intent = Intent(this@LoginSuccessFillInfoActivity, RaLoginInputPhoneActivity::class.java)
        startActivity(intent)
        finish()
    }
}
