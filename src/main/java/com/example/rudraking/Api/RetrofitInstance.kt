package com.example.rudraking.Api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {

    /**
     * Lenient parsing tolerates slightly malformed JSON from the server.
     */
    var gson: Gson = GsonBuilder().setLenient().create()
    /**
     * Retrofit requires a base URL ending in a slash. A setting: set it before the first call.
     */
    var Base_url = "https://api-host.example/api/"

    /**
     * Built on first access, then reused for every later call.
     */
    val instance: ApiService by lazy {
        val retrofit = Retrofit.Builder()
            .baseUrl(Base_url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        retrofit.create(ApiService::class.java)
    }
}
