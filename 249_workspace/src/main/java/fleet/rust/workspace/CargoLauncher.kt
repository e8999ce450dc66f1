/*
 * Decodes a run task's JSON payload into cargo arguments and launches `cargo` as a process tied to
 * the Rust workspace plugin scope. When the task meta carries the build-artifact key, no console
 * is opened and the output goes through postProcessBuildArtifactNoRun with that key's value.
 * Otherwise the process output is returned directly.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

internal data class CargoLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<CargoLauncher>(CargoLauncher::class, ::CargoLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    /**
     * Fields in the task payload that CargoRunTask lacks are skipped instead of failing the
     * decode.
     */
    val json = jsonIgnoreUnknownKeys.value
    val cargoRunTask = json.decodeFromJsonElement<CargoRunTask>(runTask.task)
    val program = "cargo"
    /**
     * Order is cargoArgs, extra args, `--`, then executable args, e.g. [run] + [--release] + [a]
     * gives `run --release -- a`. The `--` is added even when there are no executable args.
     */
    val allArgs = cargoRunTask.cargoArgs + cargoRunTask.cargoExtraArgs +
                  listOf("--") + cargoRunTask.executableArgs
    // Build-only runs don't write to the output document and are post-processed afterwards
    val buildArtifactNoRun = runTask.meta.containsKey("CARGO_BUILD_ARTIFACT_RUN_TASK_ID")

    val runOutput = runProcess(title = runTask.title,
                               executable = program,
                               arguments = allArgs,
                               workingDir = runTask.workingDir,
                               env = runTask.environment,
                               shouldOpenConsole = !buildArtifactNoRun,
                               plugin = findPluginScope(RustWorkspacePlugin))

    return if (buildArtifactNoRun) {
      // The empty default is unreachable here, because this branch runs only when the key is
      // present.
      val debugTaskId = runTask.meta.getOrDefault("CARGO_BUILD_ARTIFACT_RUN_TASK_ID", "")
      postProcessBuildArtifactNoRun(runSessionOutput = runOutput, debugTaskId)
    }
    else {
      runOutput
    }
  }
}
