/*
 * Each public method queues one ApiService request through the private send helper and returns at
 * once. The answer arrives later, on the main thread as Retrofit does on Android. Model answers
 * such as Login_res and walletHistory reach the callback whole, while map answers are cut down to
 * the keys the callback needs.
 */
package com.example.rudraking.Api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Makes each backend call through RetrofitInstance and reports to its callback: the parsed
 * answer on success, a message on an HTTP error or a network failure.
 */
class ApiCall {
    /**
     * This is a getter rather than a stored field, so RetrofitInstance.instance is read again on
     * every call instead of once per ApiCall.
     */
    private val api get() = RetrofitInstance.instance

    fun Register(referid: String, name: String, mobile: String, fid: String, callback: LoginRes) =
        api.register(referid, name, mobile, fid).send(callback::onFailure) { callback.onSucess(it) }

    fun walllet_history_api(pid: String, callback: wallet_History_callback) =
        api.walletHistory(pid).send(callback::onFailure) { callback.onSuccess(it) }

    /**
     * getValue throws NoSuchElementException when "amount" is absent, and that throw happens
     * inside onResponse rather than reaching onFailure.
     */
    fun walletcheck(pid: String, callback: walletamt) =
        api.wallet(pid).send(callback::onFailure) { callback.onSuccess(it.getValue("amount")) }

    fun walletcheck_withdrawal(pid: String, callback: walletamt) =
        api.walletWithdrawal(pid).send(callback::onFailure) { callback.onSuccess(it.getValue("amount")) }

    fun getupi(callback: upipay) =
        api.getupi().send(callback::onFailure) { callback.onSuccess(it.getValue("upiid"), it.getValue("upiname")) }

    fun changesys(callback: changesyscall) =
        api.changesys().send(callback::onFailure) { callback.onSucess(it) }

    fun withdraw_api(map: HashMap<String, String>, callback: message) =
        api.withdraw(map).send(callback::onFailure) { callback.onSuccess(it.getValue("message")) }

    fun addmoney(map: HashMap<String, String>, callback: addmoney) =
        api.addmoney(map).send(callback::onFailure) { callback.onSuccess(it.getValue("message")) }

    /**
     * Adapts a Retrofit Call to two lambdas: fail gets a readable message and done gets the
     * non-null body.
     */
    private fun <T> Call<T>.send(fail: (String) -> Unit, done: (T) -> Unit) = enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A 2xx answer with an empty body also counts as a failure. A 404 with reason "Not
            // Found", for example, gives "Error 404: Not Found".
            if (response.isSuccessful && body != null) done(body) else fail("Error ${response.code()}: ${response.message()}")
        }

        // Network errors report the throwable's message, or its toString when that message is
        // null.
        override fun onFailure(call: Call<T>, t: Throwable) = fail(t.message ?: t.toString())
    })
}
