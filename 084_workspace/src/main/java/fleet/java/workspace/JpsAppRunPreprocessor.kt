/*
 * Adds a Java agent debug argument to a JPS application run task when the run task has a debug
 * port, by decoding its JSON task, prepending the argument to the options and encoding the result
 * back; without a port the run task is returned unchanged.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.protocol.JpsAppRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

internal data class JpsAppRunPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<JpsAppRunPreprocessor>(JpsAppRunPreprocessor::class, ::JpsAppRunPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val jpsAppRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JpsAppRunTask>(runTask.task)
    val debugPort = runTask.getDebugPort()
    return if (debugPort == null) {
      runTask
    }
    else {
      // Prepending keeps the existing options after the agent argument, so options [a, b] become
      // [agent argument, a, b].
      val optionsWithDebugPort = jpsAppRunTask.copy(options = listOf(buildJavaAgentDebugArgument(debugPort)) + jpsAppRunTask.options)
      runTask.copy(task = Json.encodeToJsonElement(JpsAppRunTask.serializer(), optionsWithDebugPort))
    }
  }
}
