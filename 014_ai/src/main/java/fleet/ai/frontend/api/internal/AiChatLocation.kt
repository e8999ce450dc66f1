/*
 * Serializable value naming a chat by optional id, its source, and a type defaulting to
 * AiChatType.default.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatType
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class AiChatLocation(
  val chatId: UID?,
  val source: AiChatSource,
  val type: AiChatType = AiChatType.default,
)
