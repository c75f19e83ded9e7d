/*
 * Wraps an existing AppCompatDelegate and forwards every call to it unchanged, except that the
 * context returned from attachBaseContext2 is passed through LocaleManager before the activity
 * uses it. The wrapped delegate still does all window, view, action bar and night-mode work. This
 * class adds the locale wrapping and takes over the wrapped delegate's entry in
 * AppCompatDelegate's record of active delegates. That swap happens in onCreate and is undone in
 * onDestroy, so both must run in the normal lifecycle order for the record to stay balanced.
 */
package androidx.appcompat.app

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import com.evmedor.raha.utils.LocaleManager

/**
 * AppCompatDelegate 代理类，把调用转发给原来的 delegate，并用 LocaleManager 包装 Context
 */
internal class BaseContextWrappingDelegate constructor(private val superDelegate: AppCompatDelegate) :
        AppCompatDelegate() {

    /**
     * The wrapped delegate builds its context first, and LocaleManager wraps that result, so the
     * locale wrapper is the outermost layer. The value returned by the base-class call is
     * discarded.
     */
    override fun attachBaseContext2(context: Context): Context {
        super.attachBaseContext2(context)
        return wrapBaseContext(superDelegate.attachBaseContext2(context))
    }

    override fun setContentView(v: View?, lp: ViewGroup.LayoutParams?) {
        superDelegate.setContentView(v, lp)
    }

    override fun addContentView(v: View?, lp: ViewGroup.LayoutParams?) {
        superDelegate.addContentView(v, lp)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        superDelegate.onConfigurationChanged(newConfig)
    }

    /**
     * The swap runs only after the wrapped delegate's onCreate has finished. Its entry is removed
     * from the active-delegate record and this wrapper is added in its place, so later lookups
     * through that record reach the wrapper rather than the inner delegate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        superDelegate.onCreate(savedInstanceState)
        removeActivityDelegate(superDelegate)
        addActiveDelegate(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        superDelegate.onPostCreate(savedInstanceState)
    }

    override fun onStart() {
        superDelegate.onStart()
    }

    override fun onStop() {
        superDelegate.onStop()
    }

    /**
     * Only this wrapper is removed here, because onCreate already took the wrapped delegate's
     * entry out of the active record.
     */
    override fun onDestroy() {
        superDelegate.onDestroy()
        removeActivityDelegate(this)
    }

    override fun setContentView(v: View?) {
        superDelegate.setContentView(v)
    }


    override fun setLocalNightMode(mode: Int) {
        superDelegate.setLocalNightMode(mode)
    }

    override fun getLocalNightMode(): Int {
        return superDelegate.localNightMode
    }

    override fun <T : View?> findViewById(id: Int): T? {
        return superDelegate.findViewById(id)
    }

    override fun getDrawerToggleDelegate(): ActionBarDrawerToggle.Delegate? {
        return superDelegate.drawerToggleDelegate
    }

    override fun getSupportActionBar(): ActionBar? {
        return superDelegate.supportActionBar
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        superDelegate.setSupportActionBar(toolbar)
    }

    override fun setTitle(title: CharSequence?) {
        superDelegate.setTitle(title)
    }

    override fun requestWindowFeature(featureId: Int): Boolean {
        return superDelegate.requestWindowFeature(featureId)
    }

    override fun setTheme(themeResId: Int) {
        superDelegate.setTheme(themeResId)
    }

    override fun onPostResume() {
        superDelegate.onPostResume()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        superDelegate.onSaveInstanceState(outState)
    }

    override fun invalidateOptionsMenu() {
        superDelegate.invalidateOptionsMenu()
    }

    override fun getMenuInflater(): MenuInflater {
        return superDelegate.menuInflater
    }

    override fun installViewFactory() {
        superDelegate.installViewFactory()
    }

    override fun setContentView(resId: Int) {
        superDelegate.setContentView(resId)
    }

    override fun hasWindowFeature(featureId: Int): Boolean {
        return superDelegate.hasWindowFeature(featureId)
    }

    override fun startSupportActionMode(callback: ActionMode.Callback): ActionMode? {
        return superDelegate.startSupportActionMode(callback)
    }

    override fun createView(parent: View?, name: String?, context: Context, attrs: AttributeSet): View? {
        return superDelegate.createView(parent, name, context, attrs)
    }

    override fun setHandleNativeActionModesEnabled(enabled: Boolean) {
        // The Kotlin property assignment calls the wrapped delegate's setter, so this is still a
        // plain forward.
        superDelegate.isHandleNativeActionModesEnabled = enabled
    }

    override fun isHandleNativeActionModesEnabled(): Boolean {
        return superDelegate.isHandleNativeActionModesEnabled
    }

    override fun applyDayNight(): Boolean {
        return superDelegate.applyDayNight()
    }

    /**
     * A null base is handed to LocaleManager unchanged; the result is whatever its
     * attachBaseContext returns.
     */
    private fun wrapBaseContext(newBase: Context?): Context {
        return LocaleManager.getInstance().attachBaseContext(newBase)
    }
}
