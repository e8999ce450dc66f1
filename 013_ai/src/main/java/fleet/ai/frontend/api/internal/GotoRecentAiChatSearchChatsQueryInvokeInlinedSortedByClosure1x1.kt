package fleet.ai.frontend.api.internal

// Orders chats newest first by their date.
internal class GotoRecentAiChatSearchChatsQueryInvokeInlinedSortedByClosure1x1<T : AiChatEntity> : Comparator<T> {
  override fun compare(a: T, b: T): Int = b.date.compareTo(a.date)
}
