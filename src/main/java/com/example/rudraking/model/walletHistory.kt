/*
 * Gson parses a wallet history reply into these dated, typed, string amounts.
 */
package com.example.rudraking.model

data class walletHistory(
    val data: List<WalletHistoryData>
)

data class WalletHistoryData(
    val date: String,
    val amount: String,
    val type: String
)
