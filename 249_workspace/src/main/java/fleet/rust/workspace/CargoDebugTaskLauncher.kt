/*
 * Launches a Cargo debug task under LLDB. It decodes the task JSON and waits for the shared
 * entity, looked up by the id the task carries, that holds the built executable path. It then
 * deletes that entity and starts an LLDB launch session whose arguments come from the run task and
 * that path.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.lldb.workspace.startLldbDebugSession
import fleet.plugins.dap.workspace.RequestType
import fleet.plugins.dap.workspace.StartSessionParameters
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoDebugTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.coroutines.withTimeoutOrNull

data class CargoDebugTaskLauncher(
  override val eid: EID,
) : RunTaskLauncher {
  companion object : EntityType<CargoDebugTaskLauncher>(CargoDebugTaskLauncher::class, ::CargoDebugTaskLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(CargoDebugTask.serializer(), runTask.task)
    // Waits up to 10 seconds for the shared entity holding the built artifact path
    val cargoArtifactPathSharedEntity = withTimeoutOrNull(10000L) {
      waitForNotNull { entity(CargoArtifactPathSharedEntity.idAttr, task.cargoArtifactPathSharedEntityId) }
    }
    val executablePath = cargoArtifactPathSharedEntity?.path
    /**
     * The shared entity is deleted before the null check, so it is cleared even when its path is
     * null; after a timeout there is nothing to delete.
     */
    change {
      shared {
        cargoArtifactPathSharedEntity?.delete()
      }
    }
    /**
     * A timeout or a missing path leaves executablePath null, and check then throws
     * IllegalStateException before any debug session starts.
     */
    check(executablePath != null) {
      "Executable path was not found in cargo output"
    }
    val parameters = StartSessionParameters(
      RequestType.Launch,
      "lldb",
      runTask.toDebuggerLaunchArguments(executablePath).toString(),
    )
    return startLldbDebugSession(
      runTask,
      parameters,
    )
  }
}
