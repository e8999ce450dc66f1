/*
 * Serializable value that places a chat by optional id, starting source and type.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatType
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class AiChatLocation(val chatId: UID?, val source: AiChatSource, val type: AiChatType = AiChatType.Default)
