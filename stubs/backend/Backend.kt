// Stand-in for the app's backend (RetrofitInstance.Base_url), which can't be had here: an HTTP
// server on 127.0.0.1 serving every endpoint of ApiService from what was posted to it before.
// It keeps users, deposits and withdrawals in memory; upiId, upiName and status are its owner's
// settings. Nothing credits a wallet but an addmoney call: no payment gateway stands behind it.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class Backend(var upiId: String, var upiName: String, var status: String) {
    private class HttpError(val code: Int, message: String) : Exception(message)
    private class Entry(val pid: String, val date: String, val amount: Int, val type: String)

    private val users = mutableListOf<Map<String, String>>()
    private val entries = mutableListOf<Entry>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/api/"

    init {
        server.createContext("/api/") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split('&').filter { '=' in it }
                .associate { it.split('=', limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") }.let { (k, v) -> k to v } }
            val (code, answer) = try {
                200 to answer(exchange.requestURI.path.removePrefix("/api/"), form)
            } catch (e: HttpError) {
                e.code to mapOf("message" to e.message)
            }
            val body = Gson().toJson(answer).toByteArray()
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    private fun answer(path: String, form: Map<String, String>): Any = when (path) {
        "register" -> {
            val mobile = form.need("mobile")
            if (users.any { it["mobile"] == mobile }) {
                mapOf("res" to "Mobile number already registered", "data" to emptyList<Any>())
            } else {
                val user = mapOf("PId" to "${users.size + 1}", "PFName" to form.need("name"), "mobile" to mobile,
                    "fid" to form.need("fid"), "refer_id" to form["refer_id"].orEmpty())
                users += user
                mapOf("res" to "success", "data" to listOf(user))
            }
        }
        "wallet_history" -> mapOf("data" to entries.filter { it.pid == user(form) }.reversed()
            .map { mapOf("date" to it.date, "amount" to "${it.amount}", "type" to it.type) })
        "wallet", "wallet_withdrawal" -> mapOf("amount" to "${balance(user(form))}")
        "getupi" -> mapOf("upiid" to upiId, "upiname" to upiName)
        "changesys" -> mapOf("status" to status)
        "addmoney" -> record(form, "Deposit", "Money added")
        "withdraw" -> {
            if (amount(form) > balance(user(form))) throw HttpError(400, "Insufficient balance")
            record(form, "Withdraw", "Withdraw requested")
        }
        else -> throw HttpError(404, "No such endpoint")
    }

    private fun Map<String, String>.need(key: String) =
        get(key)?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "Missing $key")

    private fun user(form: Map<String, String>) =
        form.need("p_id").takeIf { pid -> users.any { it["PId"] == pid } } ?: throw HttpError(404, "Unknown user")

    private fun amount(form: Map<String, String>) =
        form.need("amount").toDoubleOrNull()?.toInt()?.takeIf { it > 0 } ?: throw HttpError(400, "Bad amount")

    private fun balance(pid: String) = entries.filter { it.pid == pid }.sumOf { if (it.type == "Deposit") it.amount else -it.amount }

    private fun record(form: Map<String, String>, type: String, message: String): Map<String, String> {
        entries += Entry(user(form), form.need("date"), amount(form), type)
        return mapOf("message" to message)
    }
}
