/*
 * Before a Java source run starts, this preprocessor adds debugging when the run task carries a
 * debug port. It decodes the task's JSON payload, puts a debug agent argument first in the options
 * and encodes the payload again. Without a port, it returns the task unchanged.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.protocol.JavaSourceRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal data class JavaSourceRunPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<JavaSourceRunPreprocessor>(
    JavaSourceRunPreprocessor::class,
    ::JavaSourceRunPreprocessor,
    RunTaskPreprocessor
  )

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JavaSourceRunTask>(runTask.task)
    val debugPort = runTask.getDebugPort()
    return if (debugPort != null) {
      // The debug agent argument goes before the user's options
      val debugTask = task.copy(
        options = listOf(
          buildJavaAgentDebugArgument(debugPort)
        ) +
        task.options
      )
      // Only the payload changes; every other field of the run task is copied as is.
      runTask.copy(task = Json.encodeToJsonElement(debugTask))
    }
    else {
      runTask
    }
  }
}
