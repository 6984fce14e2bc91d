/*
 * Binds a list of WalletHistoryData to wallet_history_item rows. Each row shows an entry's date,
 * its type, and its amount with "Rs. " in front.
 */
package com.example.rudraking.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.rudraking.R
import com.example.rudraking.model.WalletHistoryData

class WalletHistoryAdapter(val context: Context, val list: List<WalletHistoryData>) :
    RecyclerView.Adapter<WalletHistoryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.date)
        val amount: TextView = view.findViewById(R.id.amount)
        val type: TextView = view.findViewById(R.id.type)
    }

    /**
     * The row is inflated against parent so it gets layout params, but with attachToRoot false
     * because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.wallet_history_item, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.date.text = item.date
        // The amount string is shown as given, so "250" becomes "Rs. 250" and no number formatting
        // is applied.
        holder.amount.text = "Rs. " + item.amount
        holder.type.text = item.type
    }
}
