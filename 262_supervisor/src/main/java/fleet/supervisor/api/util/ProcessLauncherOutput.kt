package fleet.supervisor.api.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.transformWhile
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Reads the stdout lines of the launcher started with `--machine-readable-output`. A line that is a
 * JSON object is a launcher message: `host` and `port` tell where the launched ship listens, and
 * `error` (or `message` of a message whose `type` or `level` is `error`) is an error report; any
 * other line is kept as plain output. Reading stops at the message that gives the port, so a
 * launcher that stays alive after reporting it does not hold the caller.
 */
suspend fun Flow<String>.processLauncherOutput(): LauncherResult {
  var host: String? = null
  var port: Int? = null
  val errors = mutableListOf<String>()
  val output = mutableListOf<String>()
  transformWhile { line ->
    emit(line)
    port == null
  }.collect { line ->
    output.add(line)
    val message = launcherMessage(line) ?: return@collect
    message.string("host")?.let { host = it }
    (message["port"] as? JsonPrimitive)?.let { it.intOrNull ?: it.contentOrNull?.trim()?.toIntOrNull() }?.let { port = it }
    val kind = (message.string("type") ?: message.string("level"))?.lowercase()
    val error = message.string("error") ?: message.string("message")?.takeIf { kind == "error" }
    if (error != null) errors.add(error)
  }
  return LauncherResult(host = host, port = port, errors = errors, output = output)
}

/** [processLauncherOutput] of the given launcher stdout [lines]. */
@JvmName("processLauncherOutputOf")
suspend fun processLauncherOutput(lines: Flow<String>): LauncherResult = lines.processLauncherOutput()

private fun launcherMessage(line: String): JsonObject? {
  val text = line.trim()
  if (!text.startsWith("{")) return null
  return runCatching { Json.parseToJsonElement(text) as? JsonObject }.getOrNull()
}

private fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
