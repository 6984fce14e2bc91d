package com.example.rudraking.model

/**
 * One registered user. Field names must match the response JSON keys for Gson to fill them.
 */
class DataX(@JvmField val PId: String, @JvmField val PFName: String) {
    fun getPId() = PId
    fun getPFName() = PFName
}
