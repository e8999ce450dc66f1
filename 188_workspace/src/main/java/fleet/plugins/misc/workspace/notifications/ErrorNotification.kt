/*
 * Serializable record of one error notification: its code, identifier and timestamp wrapper.
 */
package fleet.plugins.misc.workspace.notifications

import fleet.plugins.misc.common.notifications.ErrorNotificationId
import kotlinx.serialization.Serializable

@Serializable
data class ErrorNotification(val errorCode: String, val id: ErrorNotificationId, val ts: ErrorNotificationTimestamp)
