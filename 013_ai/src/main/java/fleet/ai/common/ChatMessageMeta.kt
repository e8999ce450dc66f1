package fleet.ai.common

import fleet.ai.frontend.api.internal.ChatMessageChunk
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** What a chat message shows besides its text: a progress line, an error or a warning. */
sealed class ChatMessageMeta {
  @Serializable
  data class InProgress(
    val progressText: String,
    val loading: Boolean = false,
    // Action behind the progress row's cancel button; kept in memory only, null when the work cannot be cancelled.
    @Transient val cancel: (suspend () -> Unit)? = null,
    // The chunk of the message after which the progress row is drawn; null draws it after the whole message.
    @Transient val anchor: ChatMessageChunk? = null,
    // Whether the progress row also shows below a message that already has content (and no anchor chunk).
    val renderWithContent: Boolean = false,
  ) : ChatMessageMeta()

  @Serializable
  data class Error(val title: String, val description: String, val content: String = "") : ChatMessageMeta()

  @Serializable
  data class Warning(val title: String, val description: String, val content: String = "") : ChatMessageMeta()

  companion object {
    private val metaSerializer by lazy(ChatMessageMetaCompanionClosure)

    @Suppress("UNCHECKED_CAST")
    fun serializer(): KSerializer<ChatMessageMeta> = metaSerializer as KSerializer<ChatMessageMeta>
  }
}
