package fleet.ai.frontend.api.internal

/** Matched items that can be represented by this provider. */
internal sealed class GotoRecentAiChatItem {
  /**
   * A previously existing chat matched by the goto panel.
   */
  data class RecentAiChat(val chat: AiChatEntity) : GotoRecentAiChatItem()

  data object NewAiAssistantTool : GotoRecentAiChatItem()
}
