/*
 * Robolectric tests that drive the activities as a user would, with the test backend answering the
 * API. They check the started intents, toasts, saved user and screen text that result. Backend
 * answers arrive asynchronously, so tests poll with Host.idleUntil, which idles the main looper.
 * Checks made straight after a click expect the activity to act before any request returns.
 */
package com.example.rudraking

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.example.rudraking.Fragment.WalletFragment
import com.example.rudraking.activity.MainActivity
import com.example.rudraking.activity.PaymentWebviewActivity
import com.example.rudraking.activity.RegisterActivity
import com.example.rudraking.activity.ShareandEarn
import com.example.rudraking.misc.CommonSharedPref
import com.example.rudraking.model.DataX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Start, registration, share and the payment page. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * This is the same Application the activities use, so a user saved through CommonSharedPref
     * here is visible to them.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        // Touching the lazy backend starts the server and points RetrofitInstance.Base_url at it
        // before any activity makes a call. Later touches reuse the same server and the users it
        // holds.
        Host.backend
    }

    @Test
    fun startOpensRegisterForNewInstallAndWalletForSavedUser() {
        // No user is saved yet, so MainActivity starts RegisterActivity. The "fid" extra is
        // PhoneSignIn's uid, which is generated and therefore non-empty.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val register = shadowOf(first).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertTrue(register.getStringExtra("fid")!!.isNotEmpty())

        // With a user saved, the second launch takes the wallet branch.
        CommonSharedPref(app).saveuser(DataX("7", "Asha"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wallet = main.supportFragmentManager.findFragmentById(R.id.container) as WalletFragment
        // This is checked without idling, so the name must be shown from the saved user rather
        // than from a backend answer.
        assertEquals("Asha", wallet.view!!.findViewById<TextView>(R.id.user_name).text)
        main.findViewById<View>(R.id.share_earn).performClick()
        assertEquals(ShareandEarn::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * Launches RegisterActivity with only the "fid" extra, types into the mobile and name fields,
     * and taps next. Callers then read the latest toast or wait for a started activity.
     */
    private fun register(fid: String?, mobile: String, name: String): RegisterActivity {
        val intent = Intent(app, RegisterActivity::class.java).putExtra("fid", fid)
        val activity = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        activity.findViewById<TextView>(R.id.mobile_number).text = mobile
        activity.findViewById<TextView>(R.id.fullName).text = name
        activity.findViewById<View>(R.id.next_number).performClick()
        return activity
    }

    @Test
    fun registerSavesTheUserAndOpensMain() {
        val activity = register("fid-1", "8000000001", "Ravi")
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in started the
        // moment one appears.
        Host.idleUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        assertEquals("Ravi", CommonSharedPref(app).getuser()!!.PFName)
    }

    @Test
    fun registerChecksInOrderAndShowsRefusal() {
        // Each call launches a new activity. The checks come in this order: mobile, then name,
        // then fid.
        register("fid", "", "")
        assertEquals("Mobile Number is Empty", ShadowToast.getTextOfLatestToast())
        register("fid", "8000000002", "")
        assertEquals("Name is Empty", ShadowToast.getTextOfLatestToast())
        // An empty fid with valid fields is refused at once, with no wait for the backend.
        register("", "8000000002", "Ravi")
        assertEquals("Failed To Register", ShadowToast.getTextOfLatestToast())
        register("fid", "8000000002", "Ravi")
        Host.idleUntil { CommonSharedPref(app).getuser() != null }
        // A second registration of the same mobile must toast the backend's res text for a
        // repeated number.
        register("fid", "8000000002", "Ravi")
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Mobile number already registered" }
    }

    @Test
    fun shareSendsMessageWithReferralCode() {
        // The share text must carry PId "42" with a space on each side.
        CommonSharedPref(app).saveuser(DataX("42", "Asha"))
        val activity = Robolectric.buildActivity(ShareandEarn::class.java).setup().get()
        activity.findViewById<View>(R.id.share).performClick()
        // The share button wraps a text/plain intent in a chooser, and the inner intent is read
        // from EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(app.getString(R.string.refernessage)))
        assertTrue(text.contains(" 42 ") && text.contains("https://referral-app.example/api/"))
    }

    @Test
    fun paymentPageLoadsUrlOrHandsUpiLink() {
        val page = Intent(app, PaymentWebviewActivity::class.java).putExtra("url", "https://pay.example/x")
        val web = Robolectric.buildActivity(PaymentWebviewActivity::class.java, page).setup().get()
        // The activity's content is a bare WebView, so it is the first child of
        // android.R.id.content.
        val view = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://pay.example/x", shadowOf(view).lastLoadedUrl)

        val upi = Intent(app, PaymentWebviewActivity::class.java)
            .putExtra("amt", 100).putExtra("upiid", "owner@upi").putExtra("upiname", "Owner")
        val activity = Robolectric.buildActivity(PaymentWebviewActivity::class.java, upi).setup().get()
        // The UPI branch also wraps its VIEW intent in a chooser, so the pay link is read from
        // EXTRA_INTENT.
        val link = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        // appendQueryParameter encodes the '@' in owner@upi as %40, and the int extra 100 becomes
        // am=100.
        assertEquals(Uri.parse("upi://pay?pa=owner%40upi&pn=Owner&am=100"), link.data)
    }
}
