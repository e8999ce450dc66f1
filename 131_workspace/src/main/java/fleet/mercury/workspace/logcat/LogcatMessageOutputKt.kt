/*
 * Decides whether a logcat message belongs to the selected apps and builds a LogcatMessageOutput
 * from a device serial object.
 */
@file:JvmName("LogcatMessageOutputKt")

package fleet.mercury.workspace.logcat

import fleet.api.ProjectRootId
import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.protocol.AndroidDeviceSerial
import fleet.mercury.protocol.MercuryLogcatApi
import fleet.mercury.protocol.logcat.LogcatMessage

/**
 * None accepts any id, All accepts only known ids, and an empty Ids set accepts every id.
 */
private fun AndroidAppSelection.isSelected(id: String, allAppIds: Set<String>): Boolean {
    return when (this) {
        is AndroidAppSelection.All -> id in allAppIds
        is AndroidAppSelection.None -> true
        is AndroidAppSelection.Ids -> id in this.ids || this.ids.isEmpty()
    }
}

internal fun AndroidAppSelection.isAppRelatedMessage(message: LogcatMessage, allAppIds: Set<String>): Boolean {
    // A message from an unselected app still counts when isRelatedError holds for the known app
    // ids.
    return isSelected(id = message.header.appName, allAppIds = allAppIds) || message.isRelatedError(allAppIds)
}

fun LogcatMessageOutput(logcatApi: MercuryLogcatApi, projectId: ProjectRootId, deviceSerial: AndroidDeviceSerial): LogcatMessageOutput {
    // A null serial id is passed on as an empty string.
    return LogcatMessageOutput(logcatApi, projectId, deviceSerial.id ?: "")
}
