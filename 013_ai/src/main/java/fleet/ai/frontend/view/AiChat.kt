/*
 * Renders the AI assistant tab, either as the authentication screen when there is no active
 * license and the chat has no messages, or as a column holding the message list, an optional input
 * field and the feedback control. The scroll position lives in durable state keyed by the tab
 * entity, and the list reads it through an inverted scroll. A scroll-to-end command cell is
 * created once per list and shared by the messages and the overlay buttons. The overlay shows an
 * authentication error when there is one, and status and scroll buttons otherwise.
 */
package fleet.ai.frontend.view

import ai.grazie.model.llm.chat.LLMChatRole

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.toError
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.auth.pickAuthScreen
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.focusData
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.components.buttonStyle
import fleet.frontend.ui.db.durableState

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.invertedScroll
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

@Composable
fun ElnoviaContext.aiAssistantTool(
  assistantTabEntity: AiAssistantTabEntity,
) {
  // Remembered so that defaultFocusOnEnter and the input field use the same requester across
  // recompositions.
  val focusRequester = remember { FocusRequester() }
  // The key includes the entity id, so each tab keeps its own scroll position instead of sharing
  // one.
  val scrollModel = durableState(
    assistantTabEntity,
    "ai assistant tab scroll state: ${assistantTabEntity.eid}",
    AiChatAiAssistantToolScrollModelClosure
  )
  val chatEntity = assistantTabEntity.chat

  val messages = chatEntity.messages()
  when {
    // A chat that already has messages stays readable without a license; the login screen only
    // replaces an empty chat.
    !isAiLicenseActive() && messages.isEmpty() -> assistantLoggedOutState()
    else -> Column(
      Modifier.defaultFocusOnEnter(focusRequester).fillMaxWidth().focusData {
        put(AiDataKeys.aiChatTab, assistantTabEntity)
      }, exclusiveGap = true) {
      aiChatMessageList(scrollModel, messages, assistantTabEntity)
      // The chat type's empty-state settings decide whether the input is shown at all, whatever
      // the message count.
      if (assistantTabEntity.chatType.emptyState.inputVisible) {
        aiChatInput(assistantTabEntity, focusRequester)
      }
      aiChatSendFeedback()
    }
  }
}

@Composable
fun ElnoviaContext.assistantLoggedOutState() {
  pickAuthScreen()
}

@Composable
fun ColumnScope.aiChatMessageList(
  scrollModel: StateCell<ScrollState>,
  messages: List<ChatComponentEntity>,
  assistantTabEntity: AiAssistantTabEntity,
) {
  // Shared by the messages and the overlay buttons so both act on the same scroll-to-end request.
  val scrollToTheEndCommand = state(AiChatAiChatMessageListScrollToTheEndCommandClosure)
  val scrollState = invertedScroll(scrollModel)

  // Weight 1 gives the list all the height left after the input and the feedback control.
  Box(Modifier.weight(1f), focusable = true) {
    if (messages.isNotEmpty()) {
      messageList(assistantTabEntity, messages, scrollState, scrollToTheEndCommand)
      // Overlay buttons are drawn only over a non-empty list; an empty chat shows the chat type's
      // empty state instead.
      statusAndScrollButtons(assistantTabEntity, scrollModel, scrollToTheEndCommand)
    }
    else {
      chatEmptyState(assistantTabEntity.chatType.emptyState)
    }
  }
}

internal val SCROLL_TO_END_SHOWING_DISTANCE = 40.dp

internal val SCROLL_TO_END_APPEARING_ANIMATION_LENGTH = 90.dp

/**
 * False for any component that is not a ChatMessageEntity, and for messages from other roles such
 * as the user.
 */
internal fun ChatComponentEntity.isAssistantMessage() =
  (this is ChatMessageEntity) && message.role == LLMChatRole.Assistant

@Composable
private fun BoxScope.messageList(
  aiTab: AiAssistantTabEntity, messages: List<ChatComponentEntity>, scrollState: StateCell<ScrollState>,
  scrollToTheEndCommand: StateCell<Unit?>,
) {
  scroll(
    ScrollDirection.VERTICAL,
    state = scrollState
  ) {
    ElnoviaSelectionContainer(content = AiChatMessageListClosure1x1(messages, aiTab, scrollToTheEndCommand))
  }
}

@Composable
private fun BoxScope.statusAndScrollButtons(
  tabEntity: AiAssistantTabEntity,
  scrollModel: StateCell<ScrollState>,
  scrollToTheEndCommand: StateCell<Unit?>,
) {
  // A non-null error replaces the scroll buttons entirely rather than being stacked with them.
  val authError = obtainAiCloudAuthenticationStatus().toError()
  if (authError != null) {
    // matchParentSize lets the overlay cover the list without changing the list's measured size.
    Box(Modifier.matchParentSize()) {
      Box(
        Modifier.align(Alignment.BottomCenter).padding(vertical = 8.dp).padding(horizontal = 12.dp),
        contentAlignment = Alignment.BottomCenter,
        content = AiChatStatusAndScrollButtonsClosure1x1(authError)
      )
    }
  }
  else {
    // Without an error, the overlay holds the status and scroll buttons, anchored at the bottom
    // start.
    Box(Modifier.matchParentSize(), focusable = true) {
      Box(
        contentAlignment = Alignment.BottomStart,
        content = AiChatStatusAndScrollButtonsClosure2x1(tabEntity, scrollModel, scrollToTheEndCommand)
      )
    }
  }
}

// Button height plus 8dp of space above and below it
@Composable
internal fun ElnoviaContext.chatStatusButtonPreservedSpaceHeight(): Dp =
  buttonStyle().decorations.height + 2 * 8.dp

/**
 * [chatStatusButtonPreservedSpaceHeight] in the content of a Box: the scopes that the view-context layouts give their
 * content are view contexts too; any other scope uses the root context.
 */
@Composable
internal fun BoxScope.chatStatusButtonPreservedSpaceHeight(): Dp =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).chatStatusButtonPreservedSpaceHeight()
