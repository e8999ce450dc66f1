/*
 * Serializable value type wrapping a UID, used as an error notification key.
 */
package fleet.common.notifications

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class ErrorNotificationId(val id: UID)
