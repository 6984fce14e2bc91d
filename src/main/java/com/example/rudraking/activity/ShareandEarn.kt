/*
 * Builds a referral message from a string resource, the stored user's PId used as the referral
 * code, and a fixed link. A tap on the share button hands that message to the system share sheet
 * as plain text.
 */
package com.example.rudraking.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.rudraking.R
import com.example.rudraking.misc.CommonSharedPref
import com.google.android.material.button.MaterialButton

class ShareandEarn : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shareand_earn)

        val share = findViewById<MaterialButton>(R.id.share)
        // This screen requires a user saved at registration. With none stored, getuser()!! throws.
        val user = CommonSharedPref(this@ShareandEarn).getuser()!!.PId

        val url = "https://referral-app.example/api/"
        val message =
            getString(R.string.refernessage) + "Use Referal code " + user + " Application ko Download is Link se kare " + url + " Add money and play Game."

        share.setOnClickListener { shareTextOnWhatsApp(message) }
    }

    /**
     * Despite the method's name, ACTION_SEND is not tied to one app. createChooser with a null
     * title lets the user pick any app that accepts text/plain.
     */
    private fun shareTextOnWhatsApp(text: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        sendIntent.type = "text/plain"

        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }
}
