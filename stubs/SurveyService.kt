/*
 * Stand-in for the survey web service, which can't be had here: a small working server that the
 * tests start in-process on a free loopback port and point APIConfig.BASE_URL at. It keeps the
 * service's rules for the three calls the SDK makes, computing each answer from the request and
 * what it has stored: check identifies a user of a known app key and issues a token, survey records
 * an activity for a uniqueid, submit stores that activity's score and feedback.
 */
package io.zenrorix.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class SurveyService(private val apps: Map<String, App>) {

    /** What an app key is set up with; nps goes out as the service's nps object. */
    class App(val brandName: String, val campaignId: Int, val nps: Map<String, Any>)

    /** A started survey, with the score and feedback submitted for it. */
    data class Activity(
        val activityId: Int,
        val storeId: String,
        val emailId: String,
        val campaignId: Int,
        val attributes: Map<String, String>?,
        var score: Int? = null,
        var feedback: String? = null
    )

    /** Started surveys by the uniqueid the SDK sent, for the tests to read. */
    val activities = mutableMapOf<String, Activity>()
    private val contactIds = mutableMapOf<String, Int>()
    private val tokenAppKeys = mutableMapOf<String, String>()
    private var lastActivityId = 0
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    private class Reply(val status: Int, val body: Map<String, Any?>, val token: String? = null)

    init {
        server.createContext("/web/v2_0/check/") { serve(it, ::check) }
        server.createContext("/web/v1_0/survey/") { serve(it, ::survey) }
        server.createContext("/web/v1_0/submit/") { serve(it, ::submit) }
        server.start()
    }

    private fun serve(exchange: HttpExchange, call: (String, String?, JsonObject) -> Reply) {
        val appKey = exchange.requestURI.path.substringAfterLast('/')
        val request = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        val reply = call(appKey, exchange.requestHeaders.getFirst("x-gsauthtoken"), request)
        val bytes = gson.toJson(reply.body).toByteArray()
        reply.token?.let { exchange.responseHeaders.add("x-gsauthtoken", it) }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun check(appKey: String, token: String?, user: JsonObject): Reply {
        val app = apps[appKey] ?: return failure(401, "Unknown app key")
        val email = user.text("emailid")
        val existing = email in contactIds
        val contactId = contactIds.getOrPut(email) { contactIds.size + 1 }
        val newToken = UUID.randomUUID().toString()
        tokenAppKeys[newToken] = appKey
        return Reply(200, mapOf(
            "success" to true, "statuscode" to 200, "message" to "OK", "brandname" to app.brandName,
            "firstname" to user.text("firstname"), "lastname" to user.text("lastname"),
            "contactid" to contactId, "isexistinguser" to existing, "campaignid" to app.campaignId,
            "nps" to app.nps
        ), newToken)
    }

    private fun survey(appKey: String, token: String?, request: JsonObject): Reply {
        if (tokenAppKeys[token] != appKey) return failure(401, "Invalid token")
        val activity = Activity(
            ++lastActivityId, request.text("storeid"), request.text("emailid"), request.get("campaignid").asInt,
            request.getAsJsonObject("attributes")?.entrySet()?.associate { it.key to it.value.asString }
        )
        activities[request.text("uniqueid")] = activity
        return success(activity, "Survey started")
    }

    private fun submit(appKey: String, token: String?, request: JsonObject): Reply {
        if (tokenAppKeys[token] != appKey) return failure(401, "Invalid token")
        val activity = activities[request.text("uniqueid")] ?: return failure(404, "No survey for this uniqueid")
        val score = request.text("score").toIntOrNull()?.takeIf { it in 0..10 }
            ?: return failure(400, "Score must be from 0 to 10")
        activity.score = score
        activity.feedback = request.get("feedback")?.asString
        return success(activity, "Score saved")
    }

    private fun success(activity: Activity, message: String) = Reply(200, mapOf(
        "success" to true, "activityid" to activity.activityId, "statuscode" to 200, "message" to message
    ))

    private fun failure(status: Int, message: String) =
        Reply(status, mapOf("success" to false, "statuscode" to status, "message" to message))

    private fun JsonObject.text(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
}
