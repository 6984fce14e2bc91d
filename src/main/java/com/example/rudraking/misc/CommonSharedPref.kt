package com.example.rudraking.misc

import android.content.Context
import com.example.rudraking.model.DataX
import com.google.gson.Gson

/**
 * Keeps the current user, saved at registration, in the app's preferences.
 */
class CommonSharedPref(context: Context) {
    private val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    fun saveuser(user: DataX) = prefs.edit().putString("user", Gson().toJson(user)).apply()

    fun getuser(): DataX? = prefs.getString("user", null)?.let { Gson().fromJson(it, DataX::class.java) }
}
