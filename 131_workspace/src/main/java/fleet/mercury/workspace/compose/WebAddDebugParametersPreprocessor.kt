/*
 * Rewrites Gradle run tasks that launch a Kotlin/JS or Wasm browser development run so that they
 * carry one extra init script, and passes any other task through unchanged. The task's JSON is
 * decoded into a GradleRunTask. The script is added under a fixed name, and the result is encoded
 * back into a copy of the run task.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.gradle.protocol.GradleRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

data class WebAddDebugParametersPreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<WebAddDebugParametersPreprocessor>(WebAddDebugParametersPreprocessor::class, ::WebAddDebugParametersPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val gradleRunConfiguration = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<GradleRunTask>(runTask.task)

    /**
     * The decision rests only on the task names; see wasmOrJsRunTask.
     */
    if (!gradleRunConfiguration.isWasmOrJsRunTask())
      return runTask

    val gradleScript = makeGradleScript()

    val modifiedInitScripts = gradleRunConfiguration.initScripts + ("wasmJsTasksDebugInitScript" to gradleScript)

    val modifiedGradleRunConfiguration = gradleRunConfiguration.copy(initScripts = modifiedInitScripts)

    return runTask.copy(task = Json.encodeToJsonElement(modifiedGradleRunConfiguration))
  }
}
