/*
 * Draws the chat message list inside a column. Each message that is not hidden goes to the
 * renderer that matches its entity type, under a scope keyed by its time. A spacer and then a
 * scroll target close the list. The scroll-to-end cell is shared with the button handler: a
 * non-null value makes the target scroll into view, and completing that scroll sets the cell back
 * to null.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatCommitWidgetEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.compose.theme.components.ScrollTarget
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.ScrollKind
import elnovia.scope
import elnovia.ui.core.scrollTo

internal class AiChatMessageListClosure1x1(
  private val messages: List<ChatComponentEntity>,
  private val aiTab: AiAssistantTabEntity,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(selectionContainer: ElnoviaContext) = with(selectionContainer) { Column {
  // True only when exactly one message passes isAssistantMessage; with zero or with two or more,
  // singleOrNull gives null and this is false.
  val hasSingleAssistantMessage =
    messages.asSequence()
      .filter { message -> message.isAssistantMessage() }
      .singleOrNull() != null

  // The index also counts hidden messages, so if the last message is hidden, no visible message
  // gets isLastMessage true.
  messages.forEachIndexed { index, message ->
    if (message.hidden.not()) {
      scope(message.time) {
        // Chat messages fall back to an empty list when chunkedContent is null. Agent messages are
        // always drawn with the Assistant owner.
        when (message) {
          is ChatMessageEntity ->
            renderMessageEntity(
              aiTab = aiTab,
              messageEntity = message,
              owner = message.owner,
              content = message.chunkedContent ?: listOf(),
              meta = message.meta,
              hasSingleAssistantMessage = hasSingleAssistantMessage,
              isLastMessage = index == messages.lastIndex,
            )
          is ChatAgentMessageEntity ->
            renderMessageEntity(
              aiTab = aiTab,
              messageEntity = message,
              owner = ChatMessageOwner.Assistant,
              content = message.chunkedContent,
              meta = message.meta,
              hasSingleAssistantMessage = hasSingleAssistantMessage,
              isLastMessage = index == messages.lastIndex,
            )
          is ChatCommitWidgetEntity -> renderCommitWidgetEntity(commitWidgetEntity = message)
        }
      }
    }
  }

  // The spacer sits before the scroll target, so scrolling to the end also brings this reserved
  // height into view.
  Spacer(modifier = Modifier.height(chatStatusButtonPreservedSpaceHeight()))

  // Scrolls to this target while a scroll-to-end command is pending, then clears the command
  ScrollTarget {
    val scrollTarget = this
    val scrollToTheEnd = read(scrollToTheEndCommand)
    if (scrollToTheEnd != null) {
      scrollTo(
        scrollTarget,
        LocalDensity.current,
        scrollKind = ScrollKind.Exact,
      ) {
        // Resetting to null in the completion stops a repeat scroll on later recompositions, until
        // a handler sets the command again.
        scrollToTheEndCommand.update { null }
      }
    }
  }
} }
}
