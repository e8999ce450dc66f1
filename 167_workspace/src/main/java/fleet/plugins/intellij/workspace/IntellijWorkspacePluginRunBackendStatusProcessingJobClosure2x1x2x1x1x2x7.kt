/*
 * Reacts to a finished IntelliJ backend task inside a database change transaction, choosing what
 * to do from the task's exit code. A heap-exhaustion exit records memory stats and then either
 * raises the heap and restarts the backend or only warns, depending on whether a heap size was set
 * explicitly. Restart-type exits restart the backend, a reused running backend raises a warning,
 * and other non-zero codes report a start failure. Completed statuses with a non-exit-code status
 * are only logged.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendNotificationType
import fleet.api.ExitStatus
import fleet.api.lrp.LrpTaskStatus
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.isActive
import fleet.common.notifications.initSharedNotification
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.common.topology.Fsdaemon
import fleet.kernel.shared
import fleet.plugins.intellij.common.createXmxStatsEntity
import fleet.plugins.intellij.protocol.IntellijExitReason
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withDescriptor
import fleet.plugins.smartMode.common.withHost
import fleet.plugins.smartMode.common.withTitle
import fleet.util.openmap.SerializableOpenMap

/**
 * Holds everything the transaction needs, so it can run later as a plain ChangeScope callback; a
 * null xmxMbFromSetting means no explicit heap size was configured.
 */
internal class IntellijWorkspacePluginRunBackendStatusProcessingJobClosure2x1x2x1x1x2x7(
  private val status: LrpTaskStatus,
  private val xmxMb: Int,
  private val systemMemoryMb: Int,
  private val xmxMbFromSetting: Int?,
  private val fsdaemon: Fsdaemon,
  private val isInternal: Boolean,
) : (ChangeScope) -> Unit {

  /**
   * with(tx) makes the transaction the receiver, so shared, new and the entity queries below run
   * against it.
   */
  override fun invoke(tx: ChangeScope) = with(tx) {
    // Precondition: status must be Completed; any other LrpTaskStatus makes this cast throw
    // ClassCastException.
    when (val exitStatus = (status as LrpTaskStatus.Completed).exitStatus) {
      is ExitStatus.ExitCode -> {
        // Reasons not named in the branches below, including a successful exit, fall to the final
        // else.
        when (IntellijExitReason.fromExitCode(exitStatus.code)) {
          IntellijExitReason.GcLimitExceeded -> {
            // grow the heap by 75%, capped by the maximum available memory
            val xmxIncreasedMb = minOf(maxMemoryMbLazy, (xmxMb * 1.75).toInt())
            // The stats entity is recorded before either branch, so both the restart and
            // no-restart paths are counted, always as a run that ran out of memory.
            createXmxStatsEntity(xmxMb = xmxMb,
                                 systemMemoryMb = systemMemoryMb,
                                 startedAndNotOOM = false)
            // Without an explicit setting the heap can be tuned automatically; for example, xmxMb
            // 1024 becomes 1792 unless the memory cap is lower.
            if (xmxMbFromSetting == null) {
              shared {
                issueBackendOOMWarningAutoRestart(oldVmOptionMb = xmxMb,
                                                  newVmOptionMb = xmxIncreasedMb)
              }

              // no explicit heap setting: store the increased heap size and restart the backend
              tx.set(IJSettingCacheEntity.single(), IJSettingCacheEntity.xmxMbAttr, xmxIncreasedMb)
              // The restart targets only the backend on this fsdaemon's host.
              requestRestart(targetFsdName = fsdaemon.host.hostId, tx = this)
            }
            else {
              shared {
                // With an explicit setting nothing is stored or restarted; the warning only
                // reports the suggested size.
                issueBackendOOMWarningNoRestart(fsdOwnerId = fsdaemon.host.hostId,
                                                xmxIncreasedMb = xmxIncreasedMb)
              }
            }
          }
          // These exits restart the backend with no notification and no stats entity.
          IntellijExitReason.RestartRequested, IntellijExitReason.NotInitializedYet, IntellijExitReason.ShuttingDown -> requestRestart(targetFsdName = fsdaemon.host.hostId, tx = this)
          IntellijExitReason.AlreadyRunning -> {
            // Picks the first active project tagged "intellij" that is served by this fsdaemon's
            // host; it is null if none matches.
            val project = SharedProjectRootEntity.all().firstOrNull {
              it.isActive && it.tag.label == "intellij" &&
              fsService(it.fileAddress)?.servingHost?.hostId == fsdaemon.host.hostId
            }
            shared {
              issueBackendReuseWarningNotification()
              // When no project matches, only the reuse notification is issued.
              if (project != null) {
                createOrUpdateSmartModeProblemEntity(
                  problemId = SmartModeProblemId("intellij.backend.already.running"),
                  sharedProjectRootEntity = project,
                  severity = SmartModeProblemSeverity.Warning,
                  problemData = SerializableOpenMap.empty<SmartModeProblemDomain>().withCategory("Smart Mode").withTitle("Re-used an already running IntelliJ Backend"))
              }
            }
          }
          else -> {
            // An exit code of 0 with an unrecognized reason does nothing.
            if (exitStatus.code != 0) {
              val errorText = "IntelliJ Backend failed to start with code ${exitStatus.code}"
              shared {
                // The start-failure problem is recorded only while smart mode is running or
                // starting, and it is tied to this host rather than to a project.
                if (smartModeState() in listOf(SmartModeState.RUNNING, SmartModeState.STARTING)) {
                  createOrUpdateSmartModeProblemEntity(
                    problemId = IntelliJStartFailed, sharedProjectRootEntity = null, severity = SmartModeProblemSeverity.Error,
                    problemData = SerializableOpenMap.empty<SmartModeProblemDomain>().withTitle("IntelliJ failed to start")
                      .withCategory("Smart Mode").withDescriptor(errorText).withHost(fsdaemon.host.hostId))
                }
                // Internal runs also get an error notification that carries the same text.
                if (isInternal) {
                  new(SharedBackendNotificationEntity::class) {
                    // The shared notification is initialized before its title and type are set.
                    initSharedNotification()
                    this.title = errorText
                    this.notificationType = BackendNotificationType.ERROR
                  }
                }
              }
            }
          }
        }
      }
      else -> IntellijWorkspacePlugin.logger.warn { "IntelliJ Backend exited with exit status $exitStatus" }
    }
  }
}
