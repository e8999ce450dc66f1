/*
 * Launches a run task through the Mercury run service. It resolves the task's location and the
 * enclosing project root marked "intellij", then picks the single registered service. It creates a
 * debug configuration only for debug tasks and runs the launch block under durable.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.EntityType

import fleet.common.fs.lookupProjectRoot
import fleet.common.run.api.debug
import fleet.common.run.api.location
import fleet.common.topology.all
import fleet.mercury.protocol.MercuryDebugConfiguration
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.requestorId
import fleet.protocol.run.RunTask
import fleet.rpc.client.durable
import fleet.util.UID
import fleet.util.singleOrNullOrThrow
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher

private data class MercuryTaskLauncher(override val eid: Int) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    if (logger.isInfoEnabled()) {
      logger.info("MercuryTaskLauncher launching task $runTask")
    }
    // The !! throws when the task carries no requestor id, so callers must set one before
    // launching.
    val requestor = runTask.requestorId!!
    // A missing location or project root returns a failed output titled with the task; a missing
    // service returns the not-supported report instead.
    val location = runTask.location() ?: return failedOutput(runTask.title)
    val projectBaseAddress = lookupProjectRoot(location.fileAddress, "intellij") ?: return failedOutput(runTask.title)
    val service = MercuryRunApi.all().singleOrNullOrThrow()?.api ?: return reportLaunchNotSupported(runTask)
    // Each debug launch gets a fresh random id; non-debug launches pass null.
    val debugConfig = if (runTask.debug) MercuryDebugConfiguration(UID.random()) else null
    return durable(launchTaskBlock(projectBaseAddress, service, requestor, runTask, debugConfig))
  }

  companion object : EntityType<MercuryTaskLauncher>(MercuryTaskLauncher::class, ::MercuryTaskLauncher, RunTaskLauncher)
}
