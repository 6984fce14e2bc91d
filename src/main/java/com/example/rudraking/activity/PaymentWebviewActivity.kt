package com.example.rudraking.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the payment gateway's page given as "url", or hands a UPI pay link built from "amt",
 * "upiid" and "upiname" to the phone's UPI apps.
 */
class PaymentWebviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url != null) {
            val webView = WebView(this)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = WebViewClient()
            setContentView(webView)
            webView.loadUrl(url)
        } else {
            val upi = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", intent.getStringExtra("upiid"))
                .appendQueryParameter("pn", intent.getStringExtra("upiname"))
                .appendQueryParameter("am", intent.getIntExtra("amt", 0).toString())
                .build()
            startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, upi), null))
            finish()
        }
    }
}
