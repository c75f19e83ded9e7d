package androidx.appcompat.app

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.evmedor.raha.utils.LocaleManager

/**
 * AppCompatDelegate 代理类，把调用转发给原来的 delegate，并用 LocaleManager 包装 Context
 */
internal class ll1lI1I11l1 constructor(private val superDelegate: AppCompatDelegate) :
        AppCompatDelegate() {

    /**
     * The base-class result is discarded; callers get the wrapped delegate's context after
     * LocaleManager has wrapped it, so the locale change is applied last.
     */
    override fun attachBaseContext2(context: Context): Context {
        super.attachBaseContext2(context)
        return wrapBaseContext(superDelegate.attachBaseContext2(context))
    }

    /**
     * Overrides that only forward add nothing here, so state such as night mode, the action bar
     * and menus lives in the wrapped delegate.
     */
    override fun IlIIIIl1l1l1l(v: View?, lp: ViewGroup.LayoutParams?) {
        superDelegate.IlIIIIl1l1l1l(v, lp)
    }

    override fun llI11I11lllI(v: View?, lp: ViewGroup.LayoutParams?) {
        superDelegate.llI11I11lllI(v, lp)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        superDelegate.onConfigurationChanged(newConfig)
    }

    override fun I1IlIl1l11(savedInstanceState: Bundle?) {
        superDelegate.I1IlIl1l11(savedInstanceState)
        // The wrapped delegate finishes first. The two calls then get the wrapped delegate and
        // this proxy, in that order.
        IIlI1II1I1ll1(superDelegate)
        llI11IIIll1(this)
    }

    override fun IlI11lI1lII1I(savedInstanceState: Bundle?) {
        superDelegate.IlI11lI1lII1I(savedInstanceState)
    }

    override fun I1lIII1IlI() {
        superDelegate.I1lIII1IlI()
    }

    override fun III11I1l1I1() {
        superDelegate.III11I1l1I1()
    }

    override fun l1lI11I1II1() {
        superDelegate.l1lI11I1II1()
        // Runs after the wrapped delegate has finished, and passes this proxy rather than the
        // wrapped delegate.
        IIlI1II1I1ll1(this)
    }

    override fun setContentView(v: View?) {
        superDelegate.setContentView(v)
    }


    override fun II1l1l1lII1(mode: Int) {
        superDelegate.II1l1l1lII1(mode)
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

    override fun ll1Il1l1IllIl(featureId: Int): Boolean {
        return superDelegate.ll1Il1l1IllIl(featureId)
    }

    override fun Il1II1ll1Il1(themeResId: Int) {
        superDelegate.Il1II1ll1Il1(themeResId)
    }

    override fun lI11111l1l() {
        superDelegate.lI11111l1l()
    }

    override fun lI1I11II1l1(outState: Bundle?) {
        superDelegate.lI1I11II1l1(outState)
    }

    override fun lI1111llll() {
        superDelegate.lI1111llll()
    }

    override fun getMenuInflater(): MenuInflater {
        return superDelegate.menuInflater
    }

    override fun llI1III1II() {
        superDelegate.llI1III1II()
    }

    /**
     * A null newBase is passed to LocaleManager as is.
     */
    private fun wrapBaseContext(newBase: Context?): Context {
        return LocaleManager.getInstance().attachBaseContext(newBase)
    }
}
