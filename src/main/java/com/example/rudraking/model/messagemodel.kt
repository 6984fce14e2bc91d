/*
 * Groups lists of messages and news with a result string.
 */
package com.example.rudraking.model

import com.example.onlinehubs.model.MessageX
import com.example.onlinehubs.model.New

data class messagemodel(
    val message: List<MessageX>,
    val news: List<New>,
    val result: String
)
