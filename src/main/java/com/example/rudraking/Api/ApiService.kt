/*
 * Declares the backend's endpoints for Retrofit; ApiCall queues the Call each one returns. The
 * paths have no leading slash, so they resolve relative to the base URL RetrofitInstance is built
 * with. POST endpoints send form-encoded fields and the GET endpoints take no arguments.
 */
package com.example.rudraking.Api

import com.example.rudraking.model.Login_res
import com.example.rudraking.model.statuswork
import com.example.rudraking.model.walletHistory
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The backend's endpoints. Answers that carry one or two values come as JSON objects of strings.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("register")
    fun register(
        @Field("refer_id") referid: String,
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("fid") fid: String
    ): Call<Login_res>

    @FormUrlEncoded
    @POST("wallet_history")
    fun walletHistory(@Field("p_id") pid: String): Call<walletHistory>

    /**
     * wallet and wallet_withdrawal take the same field and return the same map shape, and ApiCall
     * reads only the "amount" key from either.
     */
    @FormUrlEncoded
    @POST("wallet")
    fun wallet(@Field("p_id") pid: String): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("wallet_withdrawal")
    fun walletWithdrawal(@Field("p_id") pid: String): Call<Map<String, String>>

    @GET("getupi")
    fun getupi(): Call<Map<String, String>>

    /**
     * Unlike wallet and getupi, this answer is parsed into the statuswork model rather than a map.
     */
    @GET("changesys")
    fun changesys(): Call<statuswork>

    @FormUrlEncoded
    @POST("withdraw")
    fun withdraw(@FieldMap map: HashMap<String, String>): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("addmoney")
    fun addmoney(@FieldMap map: HashMap<String, String>): Call<Map<String, String>>
}
