/*
 * Rewrites a generic run task into a PhpTask. The incoming JSON is read as a PhpRunTask with
 * unknown keys ignored, and its optional file becomes the new task's file list.
 */
package fleet.workspace.php

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.php.protocol.PhpRunTask
import fleet.php.protocol.PhpTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

internal data class PhpRunPreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<PhpRunPreprocessor>(PhpRunPreprocessor::class, ::PhpRunPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val phpRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<PhpRunTask>(runTask.task)
    /**
     * A null file gives an empty list rather than a list holding null.
     */
    val newPhpTask = PhpTask(listOfNotNull(phpRunTask.file))
    /**
     * Only type and task are replaced, and the copy keeps every other field of the run task.
     */
    return runTask.copy(type = PhpTask.TYPE, task = Json.encodeToJsonElement(PhpTask.serializer(), newPhpTask))
  }
}
