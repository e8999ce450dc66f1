/*
 * Gives the debug-port printing step a fifteen-second limit, passing the fsdaemon and stdout path
 * to the inner step.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Fsdaemon
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

internal class IntellijWorkspacePluginRunBackendDebugPortPrinterJobClosure2x1x2(
  private val fsdaemon: Fsdaemon,
  private val stdoutFile: ProtocolPath,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // withTimeout cancels the inner step once fifteen seconds pass, so this job cannot wait
    // forever.
    withTimeout(15.toDuration(DurationUnit.SECONDS),
                IntellijWorkspacePluginRunBackendDebugPortPrinterJobClosure2x1x2x1(fsdaemon, stdoutFile))
  }
}
