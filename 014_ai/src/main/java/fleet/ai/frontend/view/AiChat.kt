/*
 * Renders the AI assistant chat tab. aiAssistantTool shows the auth screen or a column that stacks
 * the message list, an optional input and a feedback control. The list area gets its scroll state
 * from durable state and passes it through invertedScroll. The message content and the overlay
 * buttons both receive the same scroll-to-end command cell. When an authentication error exists,
 * the overlay shows it instead of the buttons.
 */
package fleet.ai.frontend.view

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
import fleet.ai.frontend.api.internal.AiChatRole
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
fun ElnoviaContext.aiAssistantTool(assistantTabEntity: AiAssistantTabEntity) {
  val focusRequester: FocusRequester = remember(Unit) { FocusRequester() }
  // The key string includes the tab's eid, so each tab stores its own scroll state.
  val scrollModel = durableState(
    assistantTabEntity,
    "ai assistant tab scroll state: ${assistantTabEntity.eid}",
    AiChatAiAssistantToolScrollModelClosure,
  )

  val messages = messages(assistantTabEntity.chat)

  // The auth screen replaces the chat only when both conditions hold: no active license and no
  // messages. An existing conversation stays visible without a license.
  if (!isAiLicenseActive() && messages.isEmpty()) {
    assistantLoggedOutState()
    return
  }
  Column(
    modifier = Modifier.defaultFocusOnEnter(focusRequester).fillMaxWidth().focusData { put(AiDataKeys.aiChatTab, assistantTabEntity) },
    propagateMinConstraints = true,
  ) {
    aiChatMessageList(scrollModel, messages, assistantTabEntity)
    // Whether the input shows depends only on the chat type's empty-state setting, even when
    // messages exist.
    if (assistantTabEntity.chatType.emptyState.inputVisible) {
      aiChatInput(assistantTabEntity, focusRequester)
    }
    aiChatSendFeedback()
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
  // The same cell goes to both messageList and statusAndScrollButtons, so the two share one
  // command state.
  val scrollToTheEndCommand = state(AiChatAiChatMessageListScrollToTheEndCommandClosure)
  // The overlay buttons receive the raw scrollModel, while the list scrolls through this derived
  // state.
  val scrollState = invertedScroll(scrollModel)

  // weight(1F) gives the list all the column height left after the input and the feedback control.
  Box(modifier = Modifier.weight(1F), propagateMinConstraints = true) {
    if (messages.isNotEmpty()) {
      messageList(assistantTabEntity, messages, scrollState, scrollToTheEndCommand)
      // It is declared after the list inside the Box, so it draws on top of the messages.
      statusAndScrollButtons(assistantTabEntity, scrollModel, scrollToTheEndCommand)
    }
    else {
      chatEmptyState(assistantTabEntity.chatType.emptyState)
    }
  }
}

@Composable
private fun BoxScope.messageList(
  aiTab: AiAssistantTabEntity,
  messages: List<ChatComponentEntity>,
  scrollState: StateCell<ScrollState>,
  scrollToTheEndCommand: StateCell<Unit>,
) {
  scroll(
    direction = ScrollDirection.VERTICAL,
    scrollState = scrollState,
  ) {
    ElnoviaSelectionContainer(content = AiChatMessageListClosure1x1(messages, aiTab, scrollToTheEndCommand))
  }
}

/**
 * Returns false for any component that is not a ChatMessageEntity, and for messages with a role
 * other than Assistant.
 */
internal fun ChatComponentEntity.isAssistantMessage(): Boolean = this is ChatMessageEntity && message.role == AiChatRole.Assistant

internal val SCROLL_TO_END_SHOWING_DISTANCE: Dp = 40.dp
internal val SCROLL_TO_END_APPEARING_ANIMATION_LENGTH: Dp = 90.dp

@Composable
private fun BoxScope.statusAndScrollButtons(
  tabEntity: AiAssistantTabEntity,
  scrollModel: StateCell<ScrollState>,
  scrollToTheEndCommand: StateCell<Unit>,
) {
  // A non-null error takes over the overlay, and the early return skips the scroll buttons
  // completely.
  val error = obtainAiCloudAuthenticationStatus().toError()
  if (error != null) {
    // matchParentSize makes the overlay take the list box's size without changing how that box is
    // measured.
    Box(modifier = Modifier.matchParentSize()) {
      Box(
        modifier = Modifier.align(Alignment.BottomCenter).padding(vertical = 8.dp).padding(horizontal = 12.dp),
        contentAlignment = Alignment.BottomCenter,
        content = AiChatStatusAndScrollButtonsClosure1x1(error),
      )
    }
    return
  }

  Box(modifier = Modifier.matchParentSize(), propagateMinConstraints = true) {
    Box(
      contentAlignment = Alignment.BottomStart,
      content = AiChatStatusAndScrollButtonsClosure2x1(tabEntity, scrollModel, scrollToTheEndCommand),
    )
  }
}

// Button height plus the 8dp padding above and below it.
@Composable
internal fun ElnoviaContext.chatStatusButtonPreservedSpaceHeight(): Dp {
  // For example, a 32dp button height gives 32 + 2 × 8 = 48dp.
  return buttonStyle().decorations.height + 2 * 8.dp
}
