package fleet.rust.workspace

import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoDebugTask
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The lldb launch configuration that starts [executablePath] with the arguments of this cargo debug task, in its
 * working directory and with its environment.
 */
internal fun RunTask.toDebuggerLaunchArguments(executablePath: String): JsonObject {
  val cargoTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(CargoDebugTask.serializer(), task)
  return buildJsonObject {
    put("name", title)
    put("type", "lldb")
    put("request", "launch")
    put("program", executablePath)
    put("args", JsonArray(cargoTask.executableArgs.map { JsonPrimitive(it) }))
    put("cwd", workingDir.path.joinToString())
    put("env", JsonObject(environment.mapValues { (_, value) -> JsonPrimitive(value) }))
    put("_adapterSettings", buildJsonObject {
      put("sourceLanguages", JsonArray(listOf(JsonPrimitive("rust"))))
    })
  }
}
