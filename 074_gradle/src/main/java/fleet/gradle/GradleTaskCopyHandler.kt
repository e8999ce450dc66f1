/*
 * Normalizes a Gradle run task when it is copied. The task JSON is decoded leniently, each
 * init-script body is rewritten onto one line, and the task is re-encoded.
 */
package fleet.gradle

import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.frontend.run.api.ConfigurationCopyHandler
import fleet.gradle.protocol.GradleRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object GradleTaskCopyHandler : ConfigurationCopyHandler {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<GradleRunTask>(runTask.task)
    // Only the outer whitespace is trimmed before the newlines become semicolons. For example,
    // "a\nb\n" becomes "a;b".
    val initScripts = task.initScripts.mapValues { (_, content) -> content.trim().replace('\n', ';') }
    val newTask = task.copy(initScripts = initScripts)
    return runTask.copy(task = Json.encodeToJsonElement(newTask))
  }
}
