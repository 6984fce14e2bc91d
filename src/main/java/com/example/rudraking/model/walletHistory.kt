package com.example.rudraking.model

/**
 * Field names must match the response JSON keys for Gson to fill them.
 */
class walletHistory(@JvmField val data: List<WalletHistoryData>) {
    fun getData() = data
}

data class WalletHistoryData(
    val date: String,
    val amount: String,
    val type: String
)
