/*
 * Debug-mode Gradle run tasks get a generated init script and JVM auto-attach before they start,
 * while other tasks pass through unchanged. The task's JSON payload is decoded into a
 * GradleRunTask, extended, then re-encoded into a copy of the run task.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.gradle.protocol.GradleRunTask
import fleet.java.workspace.withJvmAutoAttach
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal data class AddDebugParametersPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  /**
   * Only tasks with the debug flag set are rewritten; others are returned as they are.
   */
  override suspend fun preprocess(runTask: RunTask): RunTask = if (runTask.debug) {
    val gradleScript = makeGradleScript()
    gradleScript.let {
      val gradleRunConfiguration = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<GradleRunTask>(runTask.task)
      val modifiedGradleRunConfiguration = gradleRunConfiguration.copy(
        initScripts = gradleRunConfiguration.initScripts + ("jvmTasksDebugInitScript" to gradleScript)
      )
      val modifiedConfiguration = Json.encodeToJsonElement(modifiedGradleRunConfiguration)
      // The copy keeps every field of runTask except task, and withJvmAutoAttach is applied to
      // that copy.
      runTask.copy(task = modifiedConfiguration).withJvmAutoAttach()
    }
  }
  else runTask

  /**
   * The companion is the entity type, built from the class, its EID constructor and
   * RunTaskPreprocessor.
   */
  companion object : EntityType<AddDebugParametersPreprocessor>(
    AddDebugParametersPreprocessor::class,
    ::AddDebugParametersPreprocessor,
    RunTaskPreprocessor
  )
}
