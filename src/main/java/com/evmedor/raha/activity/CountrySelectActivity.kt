/*
 * Shows a searchable list of countries from the chat room service, lets the user tick one and
 * returns it to the caller. onCreate builds the views first and then requests the list. A
 * successful load fills allCities, and filteredCities is rebuilt from it both on load and on each
 * search edit. The adapter reads filteredCities directly. A tap stores selectedCity and redraws
 * the list so the check mark moves, and confirm returns the chosen country's name, code and flag
 * as result extras.
 */
package com.evmedor.raha.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.AutoMirroredImageView
import com.evmedor.raha.widget.FixLinearLayoutManager
import java.util.Locale

class CountrySelectActivity : RaBaseActivity() {
    /**
     * Created in initViews; filterCities and loadCountries both call notifyDataSetChanged on it,
     * so initViews must run before either of them.
     */
    private lateinit var adapter: BaseListAdapter<CityModel>
    /**
     * Stays null until a row is tapped; while it is null the confirm button does nothing.
     */
    private var selectedCity: CityModel? = null
    /**
     * Full list from the last non-empty load; every search filters from this list.
     */
    private val allCities = arrayListOf<CityModel>()
    /**
     * The adapter is given this same list instance, so it is only cleared and refilled in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private val filteredCities = arrayListOf<CityModel>()
    private fun initViews() {
        adapter = object :
            BaseListAdapter<CityModel>(this@CountrySelectActivity, filteredCities) {
            override fun getLayoutId(i: Int) = R.layout.item_country_layout
            override fun bindItem(holder: BaseViewHolder, i: Int, item: CityModel) {
                val imageView = holder.getImageView(R.id.img)
                val textView = holder.getTextView(R.id.name)
                val showItem = holder.getImageView(R.id.check)
                ImageLoader.getInstance().loadCosImage(
                    context,
                    32,
                    22,
                    0,
                    imageView,
                    item.countryFlag
                )

                textView.text = item.country
                val countryCode = item.countryCode
                // Rows are matched by countryCode rather than by object, so the tick stays on the
                // chosen country after filtering rebuilds the list.
                if (countryCode == selectedCity?.countryCode) {
                    showItem.visibility = View.VISIBLE
                } else {
                    showItem.visibility = View.GONE
                }
            }
        }
        adapter.setOnItemClickListener { itemView, position ->
            selectedCity = filteredCities[position]
            // Every row is redrawn so the previously ticked row also loses its mark.
            adapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.confirm).text = getString(R.string.setup)
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = FixLinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        findViewById<AutoMirroredImageView>(R.id.iv_back).setOnClickListener { view: View? ->
            finish()
        }
        // Filtering runs after every edit, so each typed or deleted character refreshes the list.
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let {
                    filterCities(it)
                }
            }

        })
        // The search key hides the keyboard and filters again; returning false leaves the event to
        // default handling.
        findViewById<EditText>(R.id.search).setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                val view = this.currentFocus
                imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                filterCities(findViewById<EditText>(R.id.search).text.toString())
            }
            return@setOnEditorActionListener false
        }

        val builder = GradientDrawableBuilder()
        builder.setColor(0xffffd133.toInt())
        // Corner radius of 28dp, converted to pixels for the background drawable.
        builder.setCornerRadius(MyUtils.dpToPx(28f))
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        findViewById<TextView>(R.id.confirm).background = builder.build()
        findViewById<TextView>(R.id.confirm).setOnClickListener({
            // With no selection the tap is ignored and the screen stays open.
            if (selectedCity == null) {
                return@setOnClickListener
            }
            val intent = Intent()
            selectedCity?.let {
                intent.putExtra("cityName", it.country)
                intent.putExtra("countryCode", it.countryCode)
                intent.putExtra("flagUrl", it.countryFlag)
                // The caller reads the keys cityName, countryCode and flagUrl from this result.
                setResult(RESULT_OK, intent)
            }
            finish()
        })
    }

    /**
     * The match is case-insensitive in the default locale and looks for the text anywhere in the
     * name, so "an" keeps both "France" and "Japan". Blank text, including spaces only, restores
     * the full list.
     */
    private fun filterCities(text: String) {
        filteredCities.clear()
        if (text.isNotBlank()) {
            for (cityModel in allCities) {
                if (cityModel.country.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault())))
                    filteredCities.add(cityModel)
            }
        } else {
            filteredCities.addAll(allCities)
        }
        adapter.notifyDataSetChanged()
        // The empty-state image is shown whenever no country matches.
        if (filteredCities.isEmpty()) {
            findViewById<ImageView>(R.id.iv_no_data).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_no_data).visibility = View.GONE
        }
    }

    private fun loadCountries() {
        IChatRoomServiceImpl.getInstance()
            .getCityList(1L, object : ResultCallback<List<CityModel>> {

                override fun onSuccess(chatCountryListDomains: List<CityModel>) {
                    // An empty response keeps the previously loaded countries instead of wiping
                    // them.
                    if (chatCountryListDomains.isNotEmpty()) {
                        allCities.clear()
                        allCities.addAll(chatCountryListDomains)
                    }
                    // The empty-state image appears only if no countries have been loaded at all.
                    if (allCities.isNotEmpty()) {
                        filteredCities.clear()
                        filteredCities.addAll(allCities)
                        adapter.notifyDataSetChanged()
                        findViewById<ImageView>(R.id.iv_no_data).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_no_data).visibility = View.VISIBLE
                    }
                }

                // Errors leave the list and the empty-state image as they were.
                override fun onError(e: Exception) {

                }

            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_select)
        setFullScreenStyle(true)
        // initViews must come first because the load callback uses the adapter.
        initViews()
        loadCountries()
    }

    companion object {
        /**
         * Launching for a result lets the caller receive the chosen country under its requestCode.
         */
        fun start(mContext: Activity, requestCode: Int) {
            val intent = Intent(mContext, CountrySelectActivity::class.java)
            mContext.startActivityForResult(intent, requestCode)
        }
    }
}
