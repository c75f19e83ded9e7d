/*
 * Runs a two-stage family-creation screen. On open it starts three independent requests: the
 * member's family state with coin and rule text, the home country, and promo banners. Each
 * callback fills only its own views and fields. The create button first acts as a gate over the
 * condition panel, checking VIP level and familyState, and swaps to the fill-in form. Once the
 * form shows, the same button checks title, description and cover, uploads the cover to COS and
 * passes the returned path with countryCode to createFamily. countryCode is written both by the
 * home-data load and by the city list result, so whichever arrives last wins.
 */
package com.evmedor.raha.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.cxd.banner.Banner
import com.cxd.banner.IndicatorConfig
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.BannerDomain
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.FamilyMemberInfoBean
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.cos.COSUploadListener
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.FamilyServiceImpl
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StatusBarUtils
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.RoundImageView

import kotlinx.android.synthetic.main.activity_yyscreate_family.*

class RaCreateFamilyActivity : RaPickPicBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Needs no extras, because everything the screen shows is fetched after launch.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RaCreateFamilyActivity::class.java))
        }
    }

    // Local path of the cropped cover, set only by the picker in onClick. submitCreateFamily
    // refuses to run while it is empty.
    var familyCoverPath: String = ""
    // Stays -1 until loadFamilyMemberInfo succeeds. onClick acts only on 0 and 2, so a tap before
    // the load returns, by a user whose vip is not below zero, does nothing.
    var familyState: Int = -1
    // Sent as -1 to createFamily if neither loadChatRoomInfo nor the city list has supplied a
    // code.
    var countryCode: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yyscreate_family)
        initViews()
        setStatusBarTransparent(false)

        // The spacer view is sized to the status bar height so the layout starts below it; on
        // older versions the spacer is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.visibility = View.VISIBLE
            statusBarView.layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext())
        } else {
            statusBarView.visibility = View.GONE
        }
        // The bottom spacer is likewise sized to the navigation bar height so content is not drawn
        // under it.
        enableTranslucentNavigation()
        navigationBarView.visibility = View.VISIBLE
        navigationBarView.layoutParams.height = getNavigationBarHeight(getContext())

        //加载判断创建条件 并且获取钻石和规则
        loadFamilyMemberInfo()
        //加载聊天室的国家信息放到countryNameTV
        loadChatRoomInfo()
        //加载banner
        loadBanners()

    }

    private fun loadBanners() {
        val markType: Long = if (Sheng.getInstance().isRtl()) 24L else 23L
        AccountServiceImpl.getInstance().fetchLevelInfo(markType, object : ResultCallback<List<BannerDomain>> {
            override fun onSuccess(list: List<BannerDomain>?) {
                // A null or empty list and any error leave bannerFL untouched, so the banner area
                // only appears when there is content.
                if (list != null && list.size > 0) {
                    bannerFL.visibility = View.VISIBLE

                    val enterpriseConfig = IndicatorConfig.Builder()
                    enterpriseConfig.setCount(list.size)
                    enterpriseConfig.setSpacing(DensityUtils.dpToPx(activity, 5f))
                    enterpriseConfig.setSelectedColor(Color.WHITE)
                    enterpriseConfig.setWidth(DensityUtils.dpToPx(activity, 4f))
                    enterpriseConfig.setHeight(DensityUtils.dpToPx(activity, 4f))
                    enterpriseConfig.setNormalColor(Color.GRAY)

                    val indicatorConfig: IndicatorConfig = enterpriseConfig.build()

                    val enterpriseBanner = Banner.Builder()
                    enterpriseBanner.setActivity(activity)
                    enterpriseBanner.setData(list)
                    enterpriseBanner.setInterval(3000)
                    enterpriseBanner.setAnimDuration(1000)
                    // A single banner gets no indicator. With looping off, autoplay moves every
                    // 3000 ms with a 1000 ms slide animation.
                    enterpriseBanner.setIndicatorStyle(if (list.size == 1) Banner.INDICATOR_NONE else Banner.INDICATOR_STYLE)
                    enterpriseBanner.setIndicatorGravity(Banner.INDICATOR_GRAVITY)
                    enterpriseBanner.setAutoPlay(true)
                    enterpriseBanner.setIndicatorConfig(indicatorConfig)
                    enterpriseBanner.setLoop(false)
                    enterpriseBanner.setItemBinder(object : com.cxd.banner.BannerItemBinder<RelativeLayout, BannerDomain> {
                        override fun bindItem(parentRL: RelativeLayout, data: BannerDomain, position: Int) {
                            // Each page image is screen width minus 25dp, centered in the page.
                            // For example, a 1080px screen at density 3 gives 1080 - 75 = 1005px,
                            // and the image is requested at 1005px by 65dp.
                            val screenWidth = MyUtils.getScreenWidth(activity)
                            val horizontalMargin = DensityUtils.dpToPx(activity, 25f)
                            val bannerWidth = screenWidth - horizontalMargin
                            val imageView = RoundImageView(activity, 2)
                            val param = RelativeLayout.LayoutParams(bannerWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                            param.addRule(RelativeLayout.CENTER_IN_PARENT)
                            imageView.layoutParams = param
                            imageView.setRadius(DensityUtils.dpToPx(activity, 32.5f))
                            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            parentRL.addView(imageView)
                            ImageLoader.getInstance().loadCosPxImage(activity, bannerWidth, DensityUtils.dpToPx(activity, 65f), data.imgUrl2, imageView)
                            parentRL.setOnClickListener(MyUtils.createBannerClickListener(activity, data))
                        }

                        override fun onPageSelected(position: Int) {
                        }
                    })
                    val bannerView = enterpriseBanner.build()
                    // Clearing first means a second successful load replaces the banner instead of
                    // stacking another one.
                    bannerFL.removeAllViews()
                    bannerFL.addView(bannerView)
                    bannerView.start()
                }
            }

            override fun onError(e: Exception) {
            }
        })
    }

    // Any of the three empty inputs stops with the same toast, and nothing is sent. A valid form
    // is chained through two async steps: COS upload, then createFamily with the remote path.
    // Every callback sets tv_create_family clickable again.
    private fun submitCreateFamily() {
        //1、获取控件数据
        val title = edt_room_title.text.toString()
        val description = edt_room_description.text.toString()
        if (StringUtils2.isEmpty(title)) {
            showShortToast(getString(R.string.create_family_fill_inform))
            return
        }
        if (StringUtils2.isEmpty(description)) {
            showShortToast(getString(R.string.create_family_fill_inform))
            return
        }
        if (StringUtils2.isEmpty(familyCoverPath)) {
            showShortToast(getString(R.string.create_family_fill_inform))
            return
        }
        //上传图片情粗奥启动转圈
        tv_create_family.isClickable = false
        // Disabling the button while the loading dialog shows keeps a second tap from starting a
        // duplicate upload and create request.
        DialogHelper.showLoading(this, getString(R.string.uploading))

        //2、上传图片到COS并且得到路径
        COSClient.getInstance()
            .uploadImage(familyCoverPath, object : COSUploadListener() {
                override fun upLoadSuccess(path: String?) {
                    // Only a non-empty remote path goes on to createFamily. The server receives
                    // the COS path, not the local familyCoverPath.
                    if (StringUtils2.isNotEmpty(path)) {
                        //3、调用创建家族接口
                        FamilyServiceImpl.getInstance().createFamily(title, description, path, countryCode, object :
                            ResultCallback<Int> {
                            override fun onSuccess(state: Int?) {
                                //上传图片情粗奥关闭转圈
                                tv_create_family.isClickable = true
                                DialogHelper.hideProgressDialog()
                                // State 1 closes the screen with a success toast. State 3 shows
                                // the failure string and 11 the picture-violation string. Any
                                // other value, null included, shows the raw code, for example
                                // "Failed code:null", and the form stays open for another try.
                                if (state != null && state == 1) {
                                    finish()
                                    showShortToast("Successful application")
                                } else if (state != null && state == 3) {
                                    showShortToast(getString(R.string.create_family_failed))
                                } else if (state != null && state == 11) {
                                    showShortToast(getString(R.string.picture_violation))
                                } else {
                                    showShortToast("Failed code:$state")
                                }
                            }

                            // On error the form keeps its input, so the user can tap create again
                            // once the button is re-enabled.
                            override fun onError(e: Exception?) {
                                //上传图片情粗奥关闭转圈
                                tv_create_family.isClickable = true
                                DialogHelper.hideProgressDialog()
                                e?.printStackTrace()
                            }
                        })
                    } else {
                        tv_create_family.isClickable = true
                    }
                }

                override fun upLoadFailed(msg: String?) {
                    //上传图片情粗奥关闭转圈
                    tv_create_family.isClickable = true
                    DialogHelper.hideProgressDialog()
                }

                // An unreadable local file ends the same way as a failed upload: the button is
                // re-enabled and the dialog is hidden, with no toast.
                override fun fileCannotRead() {
                    tv_create_family.isClickable = true
                    DialogHelper.hideProgressDialog()
                }

                override fun onProgress(progress: Long, max: Long) {

                }
            })
    }

    // Copies the member's state into familyState and the frozen coin amount into tv_diamond. The
    // rule text shown is the Al field under RTL and the En field otherwise. A null result or an
    // error leaves familyState at -1, which keeps the condition panel's button from opening the
    // form.
    private fun loadFamilyMemberInfo() {
        FamilyServiceImpl.getInstance().getMyFamilyMemberInfo(object : ResultCallback<FamilyMemberInfoBean> {
            override fun onSuccess(familyMemberInfoBean: FamilyMemberInfoBean?) {
                if (familyMemberInfoBean != null) {
                    familyState = familyMemberInfoBean.state
                    tv_diamond.text = familyMemberInfoBean.familyCoinForzen.toString()
                    if (Sheng.getInstance().isRtl()) {
                        tv_rule.text = familyMemberInfoBean.familyCoinDescAl
                    } else {
                        tv_rule.text = familyMemberInfoBean.familyCoinDescEn
                    }
                }
            }

            override fun onError(e: Exception?) {

            }
        })
    }

    private fun initViews() {
        run {
            //mapRL
            val drawable = GradientDrawable()
            // Semi-transparent white fill with rounded corners for the country selector row.
            drawable.setColor(Color.parseColor("#30FFFFFF"))
            drawable.cornerRadius = DensityUtils.dpToPx(activity, 21.5f).toFloat()
            mapRL.background = drawable
        }

        run {
            // rl_reward
            val bgBuilder = GradientDrawableBuilder()
            bgBuilder.setCornerRadius(MyUtils.convertDpToPx(context, 15f))
            bgBuilder.setColor(0x1a000000)
            rl_reward.background = bgBuilder.build()
        }
        run {
            //tv_state
            val bgBuilder = GradientDrawableBuilder()
            val dipValue = MyUtils.convertDpToPx(context, 15f)
            bgBuilder.setCornerRadii(0f, dipValue.toFloat(), 0f, dipValue.toFloat())
            bgBuilder.setColor(-0xc42850)
            tv_state.background = bgBuilder.build()
        }

        iv_back.setOnClickListener(this)
        tv_set_cover.setOnClickListener(this)
        tv_create_family.setOnClickListener(this)
        mapRL.setOnClickListener(this)
        edt_room_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter reads the field's full length after each edit. For example, 12
                // characters shows "12/30".
                tv_title_length.text = edt_room_title.text.length.toString() + "/30"
            }

        })
        edt_room_description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                tv_description_length.text = edt_room_description.text.length.toString() + "/300"
            }

        })
    }

    // Gives the screen its starting country. countryCode is taken from the home data, and the flag
    // image is hidden when the data has no flag URL, so the name appears without an empty image
    // beside it.
    private fun loadChatRoomInfo() {
        IChatRoomServiceImpl.getInstance().fetchHomeData(object : ResultCallback<ChatRoomInfoDomain> {
            override fun onSuccess(data: ChatRoomInfoDomain) {
                countryCode = data.countryCode
                countryNameTV.text = data.country
                if (StringUtils2.isEmpty(data.countryFlag)) {
                    flagIV.visibility = View.GONE
                } else {
                    flagIV.visibility = View.VISIBLE
                    ImageLoader.getInstance().loadCosImageDefault(activity,35, 25,data.countryFlag, flagIV)
                }
            }

            override fun onError(e: Exception) {
            }
        })
    }

    // Request code 1000 matches the mapRL launch in onClick. cityName and flagUrl always replace
    // the shown country. A null or empty countryCode extra keeps the previous code, so the name
    // shown can then differ from the code submitted.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null) {
            val cityName = data.getStringExtra("cityName")
            countryNameTV.text = cityName
            //flagUrl
            val flagUrl = data.getStringExtra("flagUrl")
            if (StringUtils2.isEmpty(flagUrl)) {
                flagIV.visibility = View.GONE
            } else {
                flagIV.visibility = View.VISIBLE
                ImageLoader.getInstance().loadCosImageDefault(activity,35, 25,flagUrl, flagIV)
            }
            val countryCodeStr = data.getStringExtra("countryCode")
            if (countryCodeStr != null && countryCodeStr != "") {
                // Goes through toLong, so the extra must be a plain number string.
                countryCode = countryCodeStr.toLong()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.mapRL -> {
                val intent = Intent(activity, CityListActivity::class.java)
                startActivityForResult(intent, 1000)
            }
            R.id.tv_set_cover -> {
                showWithCrop(object : RaPickPicBaseActivity.PickCallback {
                    override fun onImageSelected(path: String?,bitmap: Bitmap?) {
                        // Only a non-empty path replaces the cover, so a cancelled pick keeps the
                        // earlier one; the bitmap is not used.
                        if (StringUtils2.isNotEmpty(path))
                            familyCoverPath = path!!
                    }
                    override fun onError() {

                    }
                })
            }
            R.id.tv_create_family -> {
                // The condition panel's visibility is the stage flag. While it is visible the
                // button only checks eligibility. Once familyState 0 swaps in the fill-in panel,
                // later taps submit.
                if (ll_create_condition.visibility == View.VISIBLE) {
                    // The VIP check runs before familyState, so a vip below zero always gets the
                    // level toast. Any state other than 0 or 2, including the initial -1, leaves
                    // the tap without effect.
                    if (Sheng.getInstance().currentUser.vip < 0) {
                        //未达到创建家族的条件
                        showShortToast(getString(R.string.not_enougth_level_to_create_family))
                    } else if (familyState == 0) {
                        //未申请开通家族
                        ll_create_condition.visibility = View.GONE
                        ll_create_fill_in.visibility = View.VISIBLE
                    } else if (familyState == 2) {
                        //申请开通家族失败
                        showShortToast(getString(R.string.create_family_failed))
                    }
                } else {
                    submitCreateFamily()
                }
            }
        }
    }
}
