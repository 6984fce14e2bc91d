/*
 * Shows the signed-in user's wallet balance and history, and runs the deposit and withdrawal
 * dialogs through ApiCall. onCreateView reads the stored user into pid and then calls
 * updatewallet. That fires three independent requests whose callbacks fill the history list, the
 * shown balance and the withdrawable amount kept in withdrawamount. The same view fetches UPI
 * details into upiid and upiname, and the deposit dialog needs both before it opens
 * PaymentWebviewActivity. The withdraw dialog checks its input against withdrawamount, and after a
 * successful withdrawal it calls updatewallet again.
 */
package com.example.rudraking.Fragment

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.rudraking.Adapter.WalletHistoryAdapter
import com.example.rudraking.Api.ApiCall
import com.example.rudraking.Api.addmoney
import com.example.rudraking.Api.changesyscall
import com.example.rudraking.Api.message
import com.example.rudraking.Api.upipay
import com.example.rudraking.Api.wallet_History_callback
import com.example.rudraking.Api.walletamt
import com.example.rudraking.R
import com.example.rudraking.activity.PaymentWebviewActivity
import com.example.rudraking.misc.CommonSharedPref
import com.example.rudraking.model.statuswork
import com.example.rudraking.model.walletHistory
import com.google.android.material.button.MaterialButton
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Fragment whose state is filled in by network callbacks, so its fields hold placeholder values
 * until each request answers.
 */
class WalletFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    lateinit var wallet_bal: TextView
    lateinit var walletrv: RecyclerView
    var upiid = ""
    var upiname = ""
    /**
     * Set in onCreateView before updatewallet runs; every request in this class reads it, so
     * calling updatewallet before then would throw for an uninitialized lateinit.
     */
    lateinit var pid : String
    /**
     * Both start at Int.MAX_VALUE and keep that value until the matching balance callback in
     * updatewallet replaces it.
     */
    private  var amount :Int = Int.MAX_VALUE
    private  var withdrawamount :Int = Int.MAX_VALUE
    val apicall = ApiCall()

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies the two strings that newInstance stored in the arguments bundle; a fragment
        // created without arguments leaves both null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Sends three requests without waiting, so they can finish in any order and each callback
     * writes only its own target. A history failure hides the list, and a balance failure shows
     * Rs. 0 but leaves amount unchanged.
     */
    fun updatewallet(){
        apicall.walllet_history_api(pid,object : wallet_History_callback {
            override fun onSuccess(walletHistory: walletHistory) {
                walletrv.visibility =View.VISIBLE
                // A new adapter is made on each refresh, which replaces the list rather than
                // appending to it.
                walletrv.adapter =
                    WalletHistoryAdapter(walletrv.context, walletHistory.data)
                walletrv.adapter?.notifyDataSetChanged()
            }
            override fun onFailure(fail: String) {
                walletrv.visibility = View.GONE
            }
        })
        apicall.walletcheck_withdrawal(pid,object : walletamt{
            override fun onSuccess(amt: String) {
               // An empty reply counts as 0, so "" gives 0 and "1200" gives 1200; a failure also
               // sets 0, which makes every withdrawal fail the balance check.
               withdrawamount =  if (amt.length  >0 ){amt.toInt()}else{0}
            }

            override fun onFailure(fail: String) {
                withdrawamount = 0
            }

        })
        apicall.walletcheck(pid,object: walletamt{
            override fun onSuccess(amt: String) {
                // The server text is shown as received, while amount keeps its integer form.
                wallet_bal.text = "Rs. "+amt
                amount = if (amt.length  >0 ){amt.toInt()}else{0}

            }

            override fun onFailure(fail: String) {
                wallet_bal.text = "Rs. 0"
            }

        })
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)
        val addmoney = view.findViewById<MaterialButton>(R.id.addmoney)
        val withdraw = view.findViewById<MaterialButton>(R.id.withmoney)
        val username = view.findViewById<TextView>(R.id.user_name)
        wallet_bal = view.findViewById(R.id.wallet_bal)
        walletrv = view.findViewById(R.id.wallet_history)

        // Uses the user saved in shared preferences; the !! calls throw if no user has been
        // stored.
        val cp = CommonSharedPref(requireContext())
        val user=cp.getuser();
        val name = user!!.PFName;
        pid = cp.getuser()!!.PId
        // The layout manager and pid must be in place before updatewallet, because its history
        // callback assigns an adapter to walletrv.
        walletrv.layoutManager = LinearLayoutManager(activity)
        updatewallet()

        username.text = name



        // Runs once per view creation; a failure leaves upiid and upiname empty, which later
        // blocks deposits.
        apicall.getupi(object : upipay {
            override fun onSuccess(
                upiid: String,
                upiname: String
            ) {
                this@WalletFragment.upiid = upiid
                this@WalletFragment.upiname = upiname
            }

            override fun onFailure(fail: String) {

            }

        })
        // Each click builds a new non-cancelable dialog, so it closes only through the cancel icon
        // or after a valid deposit.
        addmoney.setOnClickListener {
            val dialog = Dialog(requireContext())
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.addmoney_dialog)
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val cancel = dialog.findViewById<ImageView>(R.id.cancel)
            cancel.setOnClickListener {
                dialog.cancel()
            }
            val addmoney = dialog.findViewById<MaterialButton>(R.id.addmoney)
            val add_amt = dialog.findViewById<EditText>(R.id.amount)
            val addnotice = dialog.findViewById<TextView>(R.id.addnotice)
            addmoney.setOnClickListener{

                // Empty or non-numeric input becomes 0, and input too large for an Int also
                // becomes 0 through toIntOrNull, so all of these hit the Rs 50 minimum message.
                val amt = if (add_amt.text.length >0){
                    add_amt.text.toString().toIntOrNull() ?: 0
                }else{
                    0
                }
                if (amt < 50){
                    Toast.makeText(activity,"Minimum amount: Rs 50", Toast.LENGTH_SHORT).show()
                }else {
                    // Both UPI fields come from the getupi callback; if it has not answered yet or
                    // has failed, the deposit is refused with a toast.
                    if (upiid.length > 0 && upiname.length > 0) {
                        // changesys decides the payment path: the status "non_working" sends the
                        // amount and UPI details as extras, and any other status sends a gateway
                        // URL built from pid and the amount.
                        ApiCall().changesys(object : changesyscall{
                            override fun onSucess(statuswork: statuswork) {
                                // The reply can arrive after the fragment has been detached, and
                                // startActivity would then throw, so the callback returns early.
                                if (!isAdded) return
                                Log.d("statuswork",statuswork.toString())
                                if (statuswork.status.equals("non_working")){
                                    val intent = Intent(activity,PaymentWebviewActivity::class.java)
                                    intent.putExtra("amt",amt)
                                    intent.putExtra("upiid",upiid)
                                    intent.putExtra("upiname",upiname)
                                    startActivity(intent)
                                }
                                else {
                                    val intent = Intent(activity,PaymentWebviewActivity::class.java)
                                    val url = "https://pay-gateway.example/phonepe/index.php?user_id=${pid}&amount=${amt}"
                                    intent.putExtra("url",url)
                                    startActivity(intent)
                                }
                            }

                            override fun onFailure(Failure: String) {
                                if (!isAdded) return
                                Toast.makeText(activity,Failure, Toast.LENGTH_SHORT).show()
                            }

                        })
                        // The dialog closes as soon as the request is sent, without waiting for
                        // its result.
                        dialog.cancel()
                    }else{
                        Toast.makeText(activity,"Failed to deposit money", Toast.LENGTH_SHORT).show()
                    }

                }

            }

            dialog.show()
        }

        // Withdrawals open only inside the time window; on devices below API 26 the window check
        // always returns false, so only the timing toast appears.
        withdraw.setOnClickListener{
            if (isCurrentTimeInTimeRange()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showwithdrawdialog()
                }
            }else{
                Toast.makeText(activity,"Withdraw Timing is 9:00 am to 12:30 pm.",Toast.LENGTH_LONG).show()
            }
        }
        return view
    }

    /**
     * Builds the withdrawal form. The UPI and bank radio buttons switch which input block is
     * visible, and the submit button validates the input and then posts one of two field maps to
     * withdraw_api.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun showwithdrawdialog() {
        val dialog = Dialog(requireContext())
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.withdrawdialog)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val cancel = dialog.findViewById<ImageView>(R.id.cancel)
        val amount = dialog.findViewById<EditText>(R.id.amount)
        val withhist = dialog.findViewById<TextView>(R.id.withhist)
        val ll1 = dialog.findViewById<LinearLayout>(R.id.ll1)
        val upi = dialog.findViewById<RadioButton>(R.id.upi)
        val account = dialog.findViewById<RadioButton>(R.id.bank)
        val upill = dialog.findViewById<LinearLayout>(R.id.upill)
        val upirg = dialog.findViewById<RadioGroup>(R.id.upirg)
        val radioButtonphnepe = dialog.findViewById<RadioButton>(R.id.phonepe)
        val radioButtongpay = dialog.findViewById<RadioButton>(R.id.googlepay)
        val radioButtonpaytm = dialog.findViewById<RadioButton>(R.id.paytm)
        val editTextUPI = dialog.findViewById<EditText>(R.id.editTextUPI)
        val linearBankDetails = dialog.findViewById<LinearLayout>(R.id.accountll)
        val editTextAccNo = dialog.findViewById<EditText>(R.id.editTextAccNo)
        val editTextIfsc = dialog.findViewById<EditText>(R.id.editTextIfsc)
        val editTextHolderName = dialog.findViewById<EditText>(R.id.editTextHolderName)
        val button = dialog.findViewById<MaterialButton>(R.id.addmoney)


        cancel.setOnClickListener {
            dialog.cancel()
        }

        // Each listener reacts only to becoming checked, so the block that ends up visible is the
        // one for the button selected last.
        upi.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                upill.visibility = View.VISIBLE
                linearBankDetails.visibility = View.GONE
            }
        }
        account.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                upill.visibility = View.GONE
                linearBankDetails.visibility = View.VISIBLE
            }
        }

        button.setOnClickListener {

            val cp = CommonSharedPref(requireContext())
            val user = cp.getuser()
            val transactionDetails = HashMap<String, String>()
            // Checks run in order: empty, over the withdrawable balance, then under 500. For
            // example, 300 with a balance of 1000 passes the balance check and fails the minimum.
            if (amount.text.toString().length == 0){
                Toast.makeText(activity,"Please Enter amount", Toast.LENGTH_SHORT).show()
            }else if ((amount.text.toString().toLongOrNull() ?: Long.MAX_VALUE) > withdrawamount){
                Toast.makeText(activity,"Insufficient Balance To Withdraw", Toast.LENGTH_SHORT).show()
            }else if (amount.text.toString().toInt() < 500){
                Toast.makeText(activity,"Minimum withdrawal is 500", Toast.LENGTH_SHORT).show()
            }else{
                // Only the UPI branch assigns type, so the bank request sends it empty.
                var type :String=""
                val amount = amount.text.toString()
            if (upi.isChecked){
                if (radioButtonphnepe.isChecked){
                    type ="PhonePe"
                }else if (radioButtongpay.isChecked){
                    type = "Google Pay"
                }else if (radioButtonpaytm.isChecked){
                    type = "Paytm"
                }else{
                    Toast.makeText(activity,"Please Select Upi Type",Toast.LENGTH_SHORT).show()
                }
                // The request is sent only when a UPI number is entered and one of the three apps
                // is selected.
                if (editTextUPI.text.toString().length == 0) {
                    Toast.makeText(activity,"Please Enter Upi Number",Toast.LENGTH_SHORT).show()
                }

                else if (type.length > 0){
                    // The UPI request leaves the bank fields blank; the date is the device's local
                    // ISO date, such as 2024-01-31.
                    val map = hashMapOf(
                    "date" to LocalDate.now().toString(),
                    "p_id" to user!!.PId,
                    "name" to user.PFName,
                    "bank" to "",
                    "mobile" to "",
                    "amount" to amount,
                    "acc_no" to "",
                    "type" to type,
                    "ifsc" to "",
                    "upi_id" to editTextUPI.text.toString(),
                    "holder_name" to ""
                    )
                    ApiCall().withdraw_api(map,object : message{
                        override fun onSuccess(message: String) {
                            dialog.cancel()
                            // Refreshes the balances so that withdrawamount reflects the
                            // withdrawal before the next attempt.
                            updatewallet()
                            Toast.makeText(activity,"Withdraw successful", Toast.LENGTH_SHORT).show()
                        }

                        override fun onFailure(fail: String) {
                            Toast.makeText(activity,"Failed to withdraw", Toast.LENGTH_SHORT).show()
                            Log.d("withdraw",fail)
                            dialog.cancel()
                        }

                    })
                }

            }else if(account.isChecked){
                // All three bank fields must be non-empty; their contents are not otherwise
                // checked.
                if (editTextAccNo.text.toString().length== 0 || editTextIfsc.text.toString().length== 0 || editTextHolderName.text.toString().length==0){
                    Toast.makeText(activity,"Please Enter All Field",Toast.LENGTH_SHORT).show()
                }else{
                    val map = hashMapOf(
                        "date" to LocalDate.now().toString(),
                        "p_id" to user!!.PId,
                        "name" to user.PFName,
                        "bank" to "",
                        "type" to type,
                        "mobile" to "",
                        "amount" to amount,
                        "acc_no" to editTextAccNo.text.toString(),
                        "ifsc" to editTextIfsc.text.toString(),
                        "upi_id" to "",
                        "holder_name" to editTextHolderName.text.toString()
                    )
                    ApiCall().withdraw_api(map,object : message{
                        override fun onSuccess(message: String) {
                            dialog.cancel()
                            updatewallet()
                            Toast.makeText(activity,"Withdraw successful", Toast.LENGTH_SHORT).show()
                        }

                        override fun onFailure(fail: String) {
                            Toast.makeText(activity,"Failed to withdraw", Toast.LENGTH_SHORT).show()
                            Log.d("withdraw",fail)
                            dialog.cancel()
                        }
                    })
                }
            }else {
                Toast.makeText(activity,"Please Select Payment type",Toast.LENGTH_SHORT).show()
            }
        }

        }

        dialog.show()
    }

    /**
     * The bounds are strict: exactly 9:00:00 and exactly 12:30:00 both return false, while
     * 12:29:59 returns true.
     */
    fun isCurrentTimeInTimeRange(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentTime = LocalTime.now()
            val startTime = LocalTime.of(9, 0) // 9:00 AM
            val endTime = LocalTime.of(12, 30) // 12:30 PM
            return currentTime.isAfter(startTime) && currentTime.isBefore(endTime)
        }
        return false
    }

    /**
     * Refreshes the wallet first, then on API 26 and above posts the date, time, user data, amount
     * and transaction id to addmoney; transactionId must be non-null or the !! throws.
     */
    private fun addMoney(amt:Double, transactionId: String?, pId:String,pFName:String,pMobile:String) {

        updatewallet()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDateTime = LocalDateTime.now()
            val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

            val currentDate = currentDateTime.format(dateFormatter)
            val currentTime = currentDateTime.format(timeFormatter)
            val map = HashMap<String,String>()
            map["date"] = currentDate
            map["time"] = currentTime
            map["name"] = pFName
            map["p_id"] = pId
            map["mobile"] = pMobile
            // Double.toString gives 100.0 for an amount of 100, so the server receives the decimal
            // form.
            map["amount"] = amt.toString()
            map["transaction_id"] = transactionId!!
            ApiCall().addmoney(map,object : addmoney {
                override fun onSuccess(message: String) {
                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show()
                }

                override fun onFailure(fail: String) {
                    Toast.makeText(activity,fail,Toast.LENGTH_SHORT).show()
                }

            })
        }
    }


    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments bundle so that onCreate can read them back,
         * including after the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WalletFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
