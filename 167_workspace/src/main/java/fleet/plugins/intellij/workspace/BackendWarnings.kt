package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.new
import fleet.api.BackendNotificationType
import fleet.api.HostId
import fleet.common.notifications.initSharedNotification
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity

/** Warns that the backend ran out of memory and is restarted with a larger heap. */
fun ChangeScope.issueBackendOOMWarningAutoRestart(oldVmOptionMb: Int, newVmOptionMb: Int) {
  new(SharedBackendNotificationEntity::class) {
    initSharedNotification()
    title = "IntelliJ Backend ran out of memory"
    description = "The backend heap was raised from $oldVmOptionMb MB to $newVmOptionMb MB and the backend is restarting."
    notificationType = BackendNotificationType.WARNING
  }
}

/** Warns that the backend on [fsdOwnerId] ran out of memory; its heap is set by the user, so only a size is suggested. */
fun ChangeScope.issueBackendOOMWarningNoRestart(fsdOwnerId: HostId, xmxIncreasedMb: Int) {
  new(SharedBackendNotificationEntity::class) {
    initSharedNotification()
    title = "IntelliJ Backend ran out of memory"
    description = "The backend on host $fsdOwnerId stopped for lack of memory. Raise its heap setting to $xmxIncreasedMb MB and turn Smart Mode on again."
    notificationType = BackendNotificationType.WARNING
  }
}

/** Warns that an already running backend was re-used. */
fun ChangeScope.issueBackendReuseWarningNotification() {
  new(SharedBackendNotificationEntity::class, IntellijWorkspacePluginIssueBackendReuseWarningNotificationClosure2)
}
