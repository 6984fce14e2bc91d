/*
 * Registers a user from a form. The screen expects "fid" and "mobile" in its launching intent and
 * prefills the mobile field with the mobile value. On a button tap it checks the mobile, name and
 * fid, then passes them with the optional referral code and a LoginRes callback to
 * ApiCall.Register. A reply whose res is "success" stores the first returned user through
 * CommonSharedPref and opens MainActivity. Any other reply, or a failure, is shown as a short
 * toast.
 */
package com.example.rudraking.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.rudraking.Api.ApiCall
import com.example.rudraking.Api.ApiService
import com.example.rudraking.Api.LoginRes
import com.example.rudraking.Api.RetrofitInstance
import com.example.rudraking.R
import com.example.rudraking.misc.CommonSharedPref
import com.example.rudraking.model.Login_res
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class RegisterActivity : AppCompatActivity() {

    private lateinit var registerButton: MaterialButton
    private lateinit var ApiService: ApiService
    var fid: String? = "";
    private lateinit var mobileNumberEditText: TextInputEditText
    private lateinit var fullNameEditText: TextInputEditText
    private lateinit var referralEditText: TextInputEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        initializeViews()
        // On first access anywhere, the lazy instance is built from whatever
        // RetrofitInstance.Base_url holds at that moment.
        ApiService = RetrofitInstance.instance
        // Without a "fid" extra this is null, and the fid!! check in the click handler then throws
        // instead of showing a toast.
        fid = intent.getStringExtra("fid");
        val mobile = intent.getStringExtra("mobile");

        mobileNumberEditText.setText(mobile)

        registerButton.setOnClickListener {
            var referid = if (referralEditText.text.toString().isEmpty()) "" else referralEditText.text.toString()

            // The checks run in order and only the first failing one shows a toast, so with both
            // fields empty only "Mobile Number is Empty" appears.
            if (mobileNumberEditText.text.toString().isEmpty()) {
                Toast("Mobile Number is Empty")

            } else if (fullNameEditText.text.toString().isEmpty()) {
                Toast("Name is Empty")

            } else if (fid!!.isEmpty()) {
                Toast("Failed To Register")
            } else {
                CheckFirebaseinServer(fid!!,referid, fullNameEditText.text.toString(), mobileNumberEditText.text.toString())
            }
        }

    }

    private fun CheckFirebaseinServer(user_f_id: String, referid: String, name: String, mobile: String) {
        val apicall = ApiCall()
        apicall.Register(referid, name, mobile, user_f_id, object : LoginRes {
            override fun onSucess(response: Login_res) {
                // The comparison is exact and case-sensitive, so "Success" goes to the else branch
                // and is shown as a toast.
                if (response.res == "success") {
                    val csp = CommonSharedPref(this@RegisterActivity)
                    // A success reply must carry at least one user in data, or get(0) throws.
                    csp.saveuser(response.data.get(0))
                    gotomain()
                } else {
                    Toast(response.res)
                }
            }

            override fun onFailure(failure: String) {
                Toast(failure)
            }

        })
        Log.d("referid", user_f_id)
    }

    /**
     * Inside this method, Toast.makeText still refers to the Android widget class, since the call
     * is qualified by the class name.
     */
    private fun Toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun gotomain() {
        // This activity is not finished, so pressing back from MainActivity returns to the
        // filled-in form.
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun initializeViews() {
        mobileNumberEditText = findViewById(R.id.mobile_number)
        fullNameEditText = findViewById(R.id.fullName)
        referralEditText = findViewById(R.id.referall)
        registerButton = findViewById(R.id.next_number)
    }
}
