package fleet.maven.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.maven.protocol.MavenTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.serialization.json.decodeFromJsonElement

internal data class MavenLauncher(override val eid: Int) : RunTaskLauncher {
  companion object : EntityType<MavenLauncher>(MavenLauncher::class, ::MavenLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    /**
     * Unknown JSON keys are ignored, so extra fields in the task payload do not fail decoding.
     */
    val mavenTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MavenTask>(runTask.task)
    val sanitizedTasks = mavenTask.tasks.dequote()
    /**
     * Dequoted task names come before the extra arguments, preserving Maven's goal-then-option
     * order.
     */
    val args = sanitizedTasks + mavenTask.args

    return runMaven(runTask, args)
  }
}
