package com.example.rudraking.model

/**
 * One registered user. Field names must match the response JSON keys for Gson to fill them.
 */
data class DataX(
    val PId: String,
    val PFName: String
)
