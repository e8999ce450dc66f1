/*
 * Watches the status of the backend LRP task and acts only when it reaches Completed. On
 * completion it logs a message whose level depends on the exit reason, records the backend process
 * status in a kernel change, and then completes processFinished. The constructor fields exist to
 * pass memory settings, the fsdaemon and the internal flag into that change.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ExitStatus
import fleet.api.lrp.LrpTaskStatus
import fleet.common.lrp.LrpStatus
import fleet.common.topology.Fsdaemon
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.plugins.intellij.protocol.IntellijExitReason
import fleet.preferences.isFleetTestMode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the status of the backend LRP task. Once the task has completed, logs the exit reason,
 * records the backend process status and completes [processFinished] with the exit status.
 */
internal class IntellijWorkspacePluginRunBackendStatusProcessingJobClosure2x1x2x1x1(
  private val status: LrpStatus,
  private val processFinished: CompletableDeferred<ExitStatus>,
  private val xmxMb: Int,
  private val xmxMbFromSetting: Int?,
  private val fsdaemon: Fsdaemon,
  private val isInternal: Boolean
) : suspend (CoroutineScope) -> Unit {

  /**
   * Suspends while collecting the status flow. systemMemoryMbLazy is read on every emission, not
   * only on completion.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // Only completion is handled; any other status is ignored.
    queryAsFlow(IntellijWorkspacePluginRunBackendStatusProcessingJobClosure2x1x2x1x1x1(status))
      .collect { status: LrpTaskStatus ->
        val systemMemoryMb = systemMemoryMbLazy
        if (status is LrpTaskStatus.Completed) {
          val exitStatus = status.exitStatus
          if (exitStatus is ExitStatus.ExitCode) {
            // Only ExitCode statuses are mapped to a reason here. Codes that match none of the
            // named reasons fall through to the else branch.
            when (IntellijExitReason.fromExitCode(exitStatus.code)) {
              IntellijExitReason.RestartRequested -> {
                IntellijWorkspacePlugin.logger.info { "IntelliJ Backend exited voluntarily and is requesting restart, code " + exitStatus.code }
              }
              IntellijExitReason.AlreadyRunning -> {
                // In test mode, reusing an existing backend is expected, so the message is logged
                // at info instead of warn.
                if (isFleetTestMode()) {
                  IntellijWorkspacePlugin.logger.info { "Connecting to an existing IntelliJ Backend, code " + exitStatus.code }
                } else {
                  IntellijWorkspacePlugin.logger.warn { "Connecting to an existing IntelliJ Backend, code " + exitStatus.code }
                }
              }
              IntellijExitReason.GcLimitExceeded -> {
                IntellijWorkspacePlugin.logger.warn { "IntelliJ Backend exited with OOM, code " + exitStatus.code }
              }
              IntellijExitReason.NotInitializedYet -> {
                IntellijWorkspacePlugin.logger.warn { "Connecting to an existing IntelliJ Backend exited with \"Initializing..\", code " + exitStatus.code }
              }
              else -> {
                // Exit code 0 is treated as a normal exit and logs nothing.
                if (exitStatus.code != 0) IntellijWorkspacePlugin.logger.error { "IntelliJ Backend exited with code " + exitStatus.code }
              }
            }
          } else {
            IntellijWorkspacePlugin.logger.warn { "IntelliJ Backend exit with status $exitStatus" }
          }

          // The change is applied before processFinished completes, so code awaiting the deferred
          // runs after the status has been recorded.
          change(IntellijWorkspacePluginRunBackendStatusProcessingJobClosure2x1x2x1x1x2x7(status, xmxMb, systemMemoryMb, xmxMbFromSetting, fsdaemon, isInternal))
          // A second Completed emission runs the change again, but complete returns false and
          // leaves the first exit status in place.
          processFinished.complete(status.exitStatus)
        }
      }
  }
}
