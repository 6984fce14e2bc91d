/*
 * Robolectric tests of the wallet screen against the test backend. Each test makes a fresh user
 * through Host and seeds deposits or withdrawals straight through ApiCall. It then opens
 * MainActivity, drives WalletFragment's buttons and dialogs, and checks the balance text, history
 * rows and toasts. Withdrawal is limited to a time window, so tests move the JVM default time zone
 * to put the local time inside or outside it. Tests that change the backend's settings put them
 * back in finally blocks, so a failing check does not leave them changed.
 */
package com.example.rudraking

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.rudraking.Adapter.WalletHistoryAdapter
import com.example.rudraking.Api.ApiCall
import com.example.rudraking.Api.message
import com.example.rudraking.Fragment.WalletFragment
import com.example.rudraking.activity.MainActivity
import com.example.rudraking.activity.PaymentWebviewActivity
import com.example.rudraking.misc.CommonSharedPref
import com.example.rudraking.model.DataX
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone

/** The wallet screen: balance and history, add money and withdraw. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * main and wallet are set by open(), so text() and click() only work after it.
     */
    private lateinit var main: MainActivity
    private lateinit var wallet: WalletFragment

    @Before
    fun backend() {
        Host.backend
    }

    /** Opens the wallet and waits until its balance shows. */
    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        wallet = main.supportFragmentManager.findFragmentById(R.id.container) as WalletFragment
        // The balance text is empty until the wallet answer arrives, so a non-empty balance means
        // the first answer has been applied.
        Host.idleUntil { text(R.id.wallet_bal).isNotEmpty() }
    }

    /**
     * This looks only inside the fragment's view, so ids that the dialogs also use (amount,
     * addmoney) find the wallet screen's widgets.
     */
    private fun text(id: Int) = wallet.view!!.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = wallet.view!!.findViewById<View>(id).performClick()

    /** Sets the default time zone so that the local time now is hour:minute. */
    private fun localTime(hour: Int, minute: Int) {
        val now = LocalTime.now(ZoneOffset.UTC)
        // Moves the minute difference into -720..719 so the offset stays within 12 hours either
        // way. Example: target 10:45 is 645 minutes and UTC 22:00 is 1320; floorMod(645 - 1320 +
        // 720, 1440) - 720 = -675, which is UTC-11:15, and 22:00 - 11:15 = 10:45.
        val offset = Math.floorMod(hour * 60 + minute - now.hour * 60 - now.minute + 720, 1440) - 720
        // The seconds of now are ignored, so the local time reads hour:minute only until UTC
        // reaches the next minute.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)))
    }

    @Test
    fun walletShowsBalanceAndHistory() {
        // Deposits of 100 and 200 and a withdrawal of 50 should leave a balance of 250 and three
        // history entries.
        val user = Host.newUser("Asha")
        Host.deposit(user, 100)
        Host.deposit(user, 200)
        var withdrawn = false
        // The withdrawal goes straight to the API, bypassing the dialog's time window and field
        // checks.
        ApiCall().withdraw_api(hashMapOf("date" to "2026-12-02", "p_id" to user.PId, "amount" to "50"), object : message {
            override fun onSuccess(message: String) { withdrawn = true }
            override fun onFailure(fail: String) = throw AssertionError(fail)
        })
        Host.idleUntil { withdrawn }
        // A second wallet gets updatewallet() with its adapter cleared and is destroyed before the
        // answers arrive. The wait below passes only once the history answer sets a new adapter on
        // that destroyed fragment's list.
        val left = Robolectric.buildActivity(MainActivity::class.java).setup()
        val early = left.get().supportFragmentManager.findFragmentById(R.id.container) as WalletFragment
        early.walletrv.adapter = null
        early.updatewallet()
        left.destroy()
        Host.idleUntil { early.walletrv.adapter != null }
        open()
        val history = wallet.view!!.findViewById<RecyclerView>(R.id.wallet_history)
        // The history answer is separate from the balance answer, so it is awaited after open().
        Host.idleUntil { history.adapter != null }
        assertEquals("Asha", text(R.id.user_name))
        assertEquals("Rs. 250", text(R.id.wallet_bal))
        val rows = (history.adapter as WalletHistoryAdapter).list
        // The backend lists entries newest first, so the withdrawal comes first. Amounts come back
        // as whole numbers: Host.deposit sends "100.0" and the row reads "100".
        assertEquals(listOf("Withdraw 50", "Deposit 200", "Deposit 100"), rows.map { "${it.type} ${it.amount}" })
    }

    @Test
    fun walletOfUnknownUserShowsZeroAndHidesHistory() {
        // PId 999 was never registered, so the backend answers the wallet and history calls with a
        // 404.
        CommonSharedPref(RuntimeEnvironment.getApplication()).saveuser(DataX("999", "Nobody"))
        open()
        assertEquals("Rs. 0", text(R.id.wallet_bal))
        // The balance needs no extra wait after open(), but hiding the list follows a later
        // answer.
        Host.idleUntil { wallet.view!!.findViewById<View>(R.id.wallet_history).visibility == View.GONE }
    }

    /**
     * Taps the wallet's add money button, types into the newest dialog and taps the dialog's own
     * button. The same addmoney id names both buttons.
     */
    private fun addMoney(amount: String) {
        click(R.id.addmoney)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.amount).setText(amount)
        dialog.findViewById<View>(R.id.addmoney).performClick()
    }

    /** Adds money and returns the payment screen that it starts. */
    private fun pay(amount: String): Intent {
        addMoney(amount)
        // peekNextStartedActivity looks without removing, so the intent is still there for
        // nextStartedActivity to return.
        Host.idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun addMoneyOpensGatewayOrUpiPayment() {
        val user = Host.newUser("Asha")
        open()
        // This wait makes sure the getupi answer is stored in the fragment before paying.
        Host.idleUntil { wallet.upiid.isNotEmpty() }
        val gateway = pay("100")
        assertEquals(PaymentWebviewActivity::class.java.name, gateway.component!!.className)
        // With status "working", add money opens the gateway page with user_id and amount in its
        // URL.
        assertEquals("https://pay-gateway.example/phonepe/index.php?user_id=${user.PId}&amount=100", gateway.getStringExtra("url"))

        // Any other status sends add money down the UPI branch. The finally block restores
        // "working" even if pay times out.
        Host.backend.status = "non_working"
        val upi = try { pay("100") } finally { Host.backend.status = "working" }
        assertEquals(100, upi.getIntExtra("amt", 0))
        assertEquals("owner@upi", upi.getStringExtra("upiid"))
        assertEquals("Owner", upi.getStringExtra("upiname"))
    }

    @Test
    fun addMoneyRefusesSmallAmountAndMissingUpi() {
        Host.newUser("Asha")
        // An empty UPI name is what makes the valid amount of 100 fail with "Failed to deposit
        // money".
        Host.backend.upiName = ""
        try {
            open()
            addMoney("49")
            assertEquals("Minimum amount: Rs 50", ShadowToast.getTextOfLatestToast())
            // An amount too large for an Int must give the same minimum-amount toast as 49.
            addMoney("99999999999")
            assertEquals("Minimum amount: Rs 50", ShadowToast.getTextOfLatestToast())
            addMoney("100")
            assertEquals("Failed to deposit money", ShadowToast.getTextOfLatestToast())
        } finally {
            Host.backend.upiName = "Owner"
        }
    }

    @Test
    fun withdrawByUpiLowersTheBalance() {
        Host.deposit(Host.newUser("Asha"), 1000)
        open()
        // 10:45 falls inside the 9:00 to 12:30 withdrawal window.
        localTime(10, 45)
        click(R.id.withmoney)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.amount).setText("600")
        // Payment type UPI with the PhonePe app and a UPI id fills every field the dialog checks.
        dialog.findViewById<RadioButton>(R.id.upi).isChecked = true
        dialog.findViewById<RadioButton>(R.id.phonepe).isChecked = true
        dialog.findViewById<EditText>(R.id.editTextUPI).setText("asha@upi")
        dialog.findViewById<View>(R.id.addmoney).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Withdraw successful" }
        Host.idleUntil { text(R.id.wallet_bal) == "Rs. 400" }
    }

    @Test
    fun withdrawChecksTimeAndEachField() {
        Host.deposit(Host.newUser("Asha"), 600)
        open()
        // 15:00 is outside the window, so the dialog never opens and only the toast appears.
        localTime(15, 0)
        click(R.id.withmoney)
        assertEquals("Withdraw Timing is 9:00 am to 12:30 pm.", ShadowToast.getTextOfLatestToast())

        localTime(10, 45)
        click(R.id.withmoney)
        val dialog = ShadowDialog.getLatestDialog()
        // Reuses the one dialog: it sets the amount, applies any extra selections, taps submit and
        // reads the newest toast. Selections stay set for later calls.
        fun expect(message: String, amount: String, setUp: () -> Unit = {}) {
            dialog.findViewById<EditText>(R.id.amount).setText(amount)
            setUp()
            dialog.findViewById<View>(R.id.addmoney).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // The expected order of checks is empty amount, balance (600), minimum 500, payment type,
        // UPI app, UPI id, then bank fields.
        expect("Please Enter amount", "")
        expect("Insufficient Balance To Withdraw", "700")
        // 99999999999 exceeds Int, yet it must give the balance message.
        expect("Insufficient Balance To Withdraw", "99999999999")
        expect("Minimum withdrawal is 500", "400")
        expect("Please Select Payment type", "500")
        // UPI type is chosen with an id, but no UPI app is selected yet.
        expect("Please Select Upi Type", "500") {
            dialog.findViewById<RadioButton>(R.id.upi).isChecked = true
            dialog.findViewById<EditText>(R.id.editTextUPI).setText("asha@upi")
        }
        // PayTM is now selected while UPI type stays checked from before, so clearing the id
        // leaves only the id missing.
        expect("Please Enter Upi Number", "500") {
            dialog.findViewById<RadioButton>(R.id.paytm).isChecked = true
            dialog.findViewById<EditText>(R.id.editTextUPI).setText("")
        }
        // Switching to bank leaves the bank detail fields empty.
        expect("Please Enter All Field", "500") { dialog.findViewById<RadioButton>(R.id.bank).isChecked = true }
    }
}
