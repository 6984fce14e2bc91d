/*
 * Each interface pairs a success method with onFailure(String), which receives the message built
 * in ApiCall's send. walletamt serves both wallet checks. message and addmoney have the same shape
 * but are separate types, so a listener written for one cannot be passed where the other is
 * expected.
 */
package com.example.rudraking.Api

import com.example.rudraking.model.Login_res
import com.example.rudraking.model.statuswork
import com.example.rudraking.model.walletHistory

/** What ApiCall reports back: the parsed answer, or a message when the call fails. */
interface LoginRes {
    fun onSucess(response: Login_res)
    fun onFailure(failure: String)
}

interface wallet_History_callback {
    fun onSuccess(walletHistory: walletHistory)
    fun onFailure(fail: String)
}

interface walletamt {
    fun onSuccess(amt: String)
    fun onFailure(fail: String)
}

interface upipay {
    fun onSuccess(upiid: String, upiname: String)
    fun onFailure(fail: String)
}

interface changesyscall {
    fun onSucess(statuswork: statuswork)
    fun onFailure(Failure: String)
}

interface message {
    fun onSuccess(message: String)
    fun onFailure(fail: String)
}

interface addmoney {
    fun onSuccess(message: String)
    fun onFailure(fail: String)
}
