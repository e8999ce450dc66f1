/*
 * Renders a chat transcript as a single column. Each visible component goes by type to a message
 * or commit-widget renderer. A spacer and a scroll target follow. The scroll-to-end cell is only
 * read here: while it is non-null, the target requests an exact scroll and hands the cell to the
 * scroll action.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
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
) : (ElnoviaContext) -> Unit {
  override fun invoke(selectionContainer: ElnoviaContext) {
    selectionContainer.Column {
      // singleOrNull with a predicate is non-null only when exactly one component matches. Hidden
      // components count too, so zero matches or two or more give false.
      val hasSingleAssistantMessage = messages.singleOrNull { it.isAssistantMessage() } != null
      // idx runs over the full list, hidden items included, so a hidden last item leaves no
      // rendered message with isLatest true.
      for ((idx, messageEntity) in messages.withIndex()) {
        if (messageEntity.hidden) {
          continue
        }
        // Each message's rendering is wrapped in scope keyed by its time value.
        scope(messageEntity.time) {
          // This when is a statement, so component subtypes not listed below render nothing.
          when (messageEntity) {
            is ChatMessageEntity -> {
              renderMessageEntity(
                aiTab = aiTab,
                messageEntity = messageEntity,
                owner = messageEntity.getOwner(),
                chunkedText = messageEntity.chunkedContent ?: emptyList(),
                meta = messageEntity.meta,
                hasSingleAssistantMessage = hasSingleAssistantMessage,
                isLatest = idx == messages.lastIndex,
              )
            }
            is ChatAgentMessageEntity -> {
              // Agent messages always pass owner Assistant instead of asking the entity for its
              // owner.
              renderMessageEntity(
                aiTab = aiTab,
                messageEntity = messageEntity,
                owner = ChatMessageOwner.Assistant,
                chunkedText = messageEntity.chunkedContent ?: emptyList(),
                meta = messageEntity.meta,
                hasSingleAssistantMessage = hasSingleAssistantMessage,
                isLatest = idx == messages.lastIndex,
              )
            }
            is ChatCommitWidgetEntity -> {
              renderCommitWidgetEntity(messageEntity)
            }
          }
        }
      }
      // offset scroll so the last message is always above chat status button:
      Spacer(Modifier.height(chatStatusButtonPreservedSpaceHeight()))
      // scrolls here while a scroll-to-end command is pending
      ScrollTarget { scrollTarget ->
        if (read(scrollToTheEndCommand) != null) {
          // The current density is passed along, and the action is built around the same command
          // cell.
          scrollTo(
            scrollTarget,
            LocalDensity.current,
            scrollKind = ScrollKind.Exact,
            action = AiChatMessageListClosure1x1x1x2x1(scrollToTheEndCommand),
          )
        }
      }
    }
  }
}
