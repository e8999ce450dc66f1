/*
 * Wraps a UID as a serializable identifier for error notifications.
 */
package fleet.plugins.misc.common.notifications

import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
data class ErrorNotificationId(val id: UID)
