/*
 * Initial scroll-to-end command: always null, meaning no scroll is pending.
 */
package fleet.ai.frontend.view

internal object AiChatAiChatMessageListScrollToTheEndCommandClosure : () -> Unit? {
  override fun invoke(): Unit? = null
}
