// Stand-in for the phone sign-in service, which is not rebuilt here. It signs nobody in: it
// gives one user id per install, kept in the app's preferences, and knows no mobile number.
package com.example.rudraking.signin

import android.content.Context
import java.util.UUID

class PhoneSignIn(context: Context) {
    private val prefs = context.getSharedPreferences("signin", Context.MODE_PRIVATE)

    val uid: String = prefs.getString("uid", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("uid", it).apply() }

    val phoneNumber: String? = null
}
