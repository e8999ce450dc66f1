package fleet.workspace.run.impl.alacritty

import fleet.api.ExitStatus
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.change
import fleet.protocol.run.AlacrittyProcess
import kotlinx.coroutines.CoroutineScope

internal class AlacrittyLauncherLaunchClosure2x3(
  private val alacrittyProcess: AlacrittyProcess,
  private val processInfoEntity: ProcessInfoEntity,
  private val runNodeEntity: RunNodeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the process exits; the exit status is recorded only after termination, never
    // while the process still runs.
    val exitStatus: ExitStatus = alacrittyProcess.awaitTermination()
    // Records the exit status against the process and run node in one change.
    change(AlacrittyLauncherLaunchClosure2x3x1x1(processInfoEntity, exitStatus, runNodeEntity))
  }
}
