/*
 * Serializable sealed root of chat messages, each implementation exposing an AiChatRole.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
sealed interface AiChatMessage {
  val role: AiChatRole
}
