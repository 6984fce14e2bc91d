/*
 * Holds one status string as an immutable data value.
 */
package com.example.rudraking.model

data class statuswork(
    val status: String,
)
