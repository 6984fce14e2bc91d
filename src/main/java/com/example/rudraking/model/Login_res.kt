/*
 * Gson fills this from a reply holding a result text and users.
 */
package com.example.rudraking.model

data class Login_res(
    val res: String,
    val data: List<DataX>
)
