// Stand-in for the mediation server, for tests and the example: a small HTTP server on 127.0.0.1
// (random port) that answers init, waterfall and events from stubs/mediation-server.json.
package com.drabenex.xmediator.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** Serves the apps of [configPath] (relative to the working directory, the project root). */
class MediationServerStub(configPath: String = "stubs/mediation-server.json") {
    private val gson = Gson()
    private val apps: JsonObject = gson.fromJson(File(configPath).readText(), JsonObject::class.java).getAsJsonObject("apps")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Every event received, in order. */
    val events = CopyOnWriteArrayList<Map<*, *>>()

    /** How many event batches were received. */
    val batches = AtomicInteger()

    /** The headers of the last request, names in lower case. */
    @Volatile
    var lastHeaders: Map<String, String> = emptyMap()
        private set

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { handle(it) }
    }

    fun start(): MediationServerStub = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.first() }
        lastHeaders = headers
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val app = headers["x-app-key"]?.let { apps.getAsJsonObject(it) }
        val (code, answer) = when {
            app == null -> 401 to mapOf("error" to "unknown app key")
            path == "init" -> 200 to (app.get("settings") ?: JsonObject())
            path == "waterfall" -> waterfall(app, gson.fromJson(body, JsonObject::class.java))
            path == "events" -> 200 to JsonObject().also { record(body) }
            else -> 404 to mapOf("error" to "unknown endpoint $path")
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The waterfall configured for the requested placement and ad type. */
    private fun waterfall(app: JsonObject, request: JsonObject): Pair<Int, Any> {
        if (app.get("disabled")?.asBoolean == true) return 200 to mapOf("status" to "app_disabled")
        val placement = app.getAsJsonObject("placements")?.getAsJsonObject(request.get("placementId")?.asString ?: "")
        if (placement == null || !placement.get("adType").asString.equals(request.get("adType")?.asString, true)) {
            return 404 to mapOf("error" to "unknown placement")
        }
        if (placement.get("disabled")?.asBoolean == true) return 200 to mapOf("status" to "placement_disabled")
        placement.get("httpStatus")?.takeUnless { it.isJsonNull }?.let { return it.asInt to mapOf("error" to "configured failure") }
        val instances = placement.getAsJsonArray("waterfall").map { it.asJsonObject }.map {
            mapOf(
                "network" to it.get("network").asString,
                "instanceId" to it.get("instanceId").asString,
                "ecpm" to it.get("ecpm").asDouble,
                "params" to mapOf("fill" to it.get("fill").asBoolean.toString()),
            )
        }
        return 200 to mapOf("status" to "ok", "lifecycleId" to UUID.randomUUID().toString(), "instances" to instances)
    }

    private fun record(body: String) {
        (gson.fromJson(body, Map::class.java)["events"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.let { events.addAll(it) }
        batches.incrementAndGet()
    }
}
