/*
 * Serializable wrapper for a notification timestamp held as an Int.
 */
package fleet.plugins.misc.workspace.notifications

import kotlinx.serialization.Serializable

@Serializable
data class ErrorNotificationTimestamp(val ts: Int)
