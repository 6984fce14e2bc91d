/*
 * Reads the saved user once in onCreate. Without one, it passes PhoneSignIn's uid and phone number
 * as the "fid" and "mobile" extras to RegisterActivity and closes. With one, it shows
 * activity_main with a WalletFragment and a share button.
 */
package com.example.rudraking.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.rudraking.Fragment.WalletFragment
import com.example.rudraking.R
import com.example.rudraking.misc.CommonSharedPref
import com.example.rudraking.signin.PhoneSignIn

/**
 * The launcher: the wallet for the saved user, or registration when none is saved.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (CommonSharedPref(this).getuser() == null) {
            val signIn = PhoneSignIn(this)
            startActivity(
                Intent(this, RegisterActivity::class.java)
                    .putExtra("fid", signIn.uid)
                    .putExtra("mobile", signIn.phoneNumber)
            )
            // Finishing and returning here keeps the layout, fragment and click code below from
            // running when there is no user.
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing WalletFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, WalletFragment()).commit()
        }
        findViewById<View>(R.id.share_earn).setOnClickListener {
            startActivity(Intent(this, ShareandEarn::class.java))
        }
    }
}
