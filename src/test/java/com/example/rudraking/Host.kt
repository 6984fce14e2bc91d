package com.example.rudraking

import android.os.Looper
import backend.Backend
import com.example.rudraking.Api.ApiCall
import com.example.rudraking.Api.LoginRes
import com.example.rudraking.Api.RetrofitInstance
import com.example.rudraking.Api.addmoney
import com.example.rudraking.misc.CommonSharedPref
import com.example.rudraking.model.DataX
import com.example.rudraking.model.Login_res
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the phone's part for the tests and the start: the backend stand-in and the main looper. */
object Host {
    val backend by lazy { Backend("owner@upi", "Owner", "working").also { RetrofitInstance.Base_url = it.url } }
    private var mobiles = 9000000000

    /** Runs the main looper until done() holds, as answers arrive from the backend. */
    fun idleUntil(done: () -> Boolean) {
        repeat(400) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
        }
        throw AssertionError("timed out")
    }

    /** Registers a new user with the backend and saves it as the current user. */
    fun newUser(name: String): DataX {
        var user: DataX? = null
        ApiCall().Register("", name, "${mobiles++}", "fid", object : LoginRes {
            override fun onSucess(response: Login_res) { user = response.data[0] }
            override fun onFailure(failure: String) = throw AssertionError(failure)
        })
        idleUntil { user != null }
        CommonSharedPref(RuntimeEnvironment.getApplication()).saveuser(user!!)
        return user!!
    }

    /** Records a deposit through the app's ApiCall.addmoney, as WalletFragment's addMoney does. */
    fun deposit(user: DataX, amount: Int) {
        var done = false
        ApiCall().addmoney(hashMapOf("date" to "2026-12-01", "p_id" to user.PId, "amount" to "$amount.0"), object : addmoney {
            override fun onSuccess(message: String) { done = true }
            override fun onFailure(fail: String) = throw AssertionError(fail)
        })
        idleUntil { done }
    }
}
