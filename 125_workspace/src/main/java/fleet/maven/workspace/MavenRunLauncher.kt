/*
 * Launches a Maven run task: decodes its JSON payload as a MavenRunTask, builds exec:java
 * arguments from it, and passes them with the original task to runMaven.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.maven.protocol.MavenRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.serialization.json.decodeFromJsonElement

internal data class MavenRunLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<MavenRunLauncher>(
    MavenRunLauncher::class,
    ::MavenRunLauncher,
    RunTaskLauncher
  )

  override suspend fun launch(runTask: RunTask): RunOutput {
    val mavenRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MavenRunTask>(runTask.task)

    val runArgs = buildList {
      add("exec:java")
      add("-Dexec.mainClass=${mavenRunTask.mainClass}")

      // A null or blank module skips -pl, so the goal runs on the whole project; the !! below
      // cannot fail here.
      if (!mavenRunTask.module.isNullOrBlank()) {
        val module = mavenRunTask.module!!
        add("-pl")
        add(module)
      }
      if (mavenRunTask.args.isNotEmpty()) {
        // Empty arguments are dropped before quoting, so ["a b", ""] becomes -Dexec.args='a b'.
        val args = mavenRunTask.args
          .asSequence()
          .filter { it.isNotEmpty() }
          .toList()
          .toMavenExecArgs()
        add("-Dexec.args=$args")
      }
    }

    return runMaven(runTask, runArgs)
  }
}
