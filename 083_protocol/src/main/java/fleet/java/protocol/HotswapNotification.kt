/*
 * Serializable notification streamed by subscribeToNotifications, where withRestart falls back to
 * false when absent from the input.
 */
package fleet.java.protocol

import kotlinx.serialization.Serializable

@Serializable
data class HotswapNotification(val title: String,
                               val message: String,
                               val type: HotswapNotificationType,
                               val withRestart: Boolean = false)
