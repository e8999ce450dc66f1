package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.configuration
import fleet.common.run.api.projectDir
import fleet.common.settings.querySettingsKey
import fleet.java.common.JpsSettings
import fleet.java.protocol.JpsTestRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json

/**
 * Puts the project's default JUnit VM options ("intellij.junit.default.vm.options") before the
 * options of a JPS test task; a blank setting leaves the task as is.
 */
data class JvmTestPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val projectDir = runTask.projectDir() ?: runTask.workingDir
    val defaultVmOptions = querySettingsKey(JpsSettings.junitDefaultVmOptionsSettingKey, projectDir)
      .split(Regex("\\s+"))
      .filter { it.isNotEmpty() }
    if (defaultVmOptions.isEmpty()) return runTask
    val jpsTestRunTask = runTask.configuration<JpsTestRunTask>()
    val withVmOptions = jpsTestRunTask.copy(options = defaultVmOptions + jpsTestRunTask.options)
    return runTask.copy(task = Json.encodeToJsonElement(JpsTestRunTask.serializer(), withVmOptions))
  }

  companion object : EntityType<JvmTestPreprocessor>(
    JvmTestPreprocessor::class,
    ::JvmTestPreprocessor,
    RunTaskPreprocessor
  )
}
