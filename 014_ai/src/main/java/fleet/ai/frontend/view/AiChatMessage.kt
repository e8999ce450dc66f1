/*
 * Renders chat entries in the AI panel as a row with a round owner avatar next to a column of
 * content. Message and commit-widget entities count as user or assistant by whether their message
 * is an AiChatUserMessage. renderMessageEntity places the message data inside an overlay host
 * keyed by AiChatOverlayHostKey and lays it out through renderPayloadComponent. Smaller pieces
 * draw progress text with an optional cancel row, a stopped-generation notice, a regenerate button
 * in two sizes, and dimmed info text.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.ChatCommitWidgetEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.getTheme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiLargeSquareButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.overlay.OverlayHost
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * Any message that is not an AiChatUserMessage is treated as the assistant's, since an is-check
 * fails for every other type and for null.
 */
internal val ChatMessageEntity.owner
  get() = if (message is AiChatUserMessage) {
    ChatMessageOwner.User
  }
  else {
    ChatMessageOwner.Assistant
  }

/**
 * Uses the same rule as ChatMessageEntity.owner, so both entity kinds get matching avatars and
 * colors.
 */
internal val ChatCommitWidgetEntity.owner
  get() = if (message is AiChatUserMessage) {
    ChatMessageOwner.User
  }
  else {
    ChatMessageOwner.Assistant
  }

/**
 * Only owner picks the row layout here. Content, entity, tab, meta and both flags go unchanged
 * into the closure that runs inside the overlay host.
 */
@Composable
internal fun ElnoviaContext.renderMessageEntity(
  aiTab: AiAssistantTabEntity,
  messageEntity: ChatComponentEntity,
  owner: ChatMessageOwner,
  content: List<ChatMessageChunk>,
  meta: ChatMessageMeta?,
  hasSingleAssistantMessage: Boolean,
  isLastMessage: Boolean,
) {
  renderPayloadComponent(owner = owner, block = {
    OverlayHost(key = AiChatOverlayHostKey, block = AiChatMessageRenderMessageEntityClosure1x1(content, messageEntity, aiTab, isLastMessage, hasSingleAssistantMessage, meta))
  })
}

@Composable
internal fun ElnoviaContext.renderPayloadComponent(
  owner: ChatMessageOwner,
  block: @Composable ElnoviaContext.() -> Unit,
) {
  // Padding covers top, end and bottom only. The spacing at the start comes from the avatar box's
  // 8 dp horizontal padding.
  Row(modifier = Modifier.padding(top = 12.dp, end = 12.dp, bottom = 16.dp)) {
    // Only Assistant gets the assistant icon and colors; every other owner gets the user icon and
    // user colors.
    val (icon: ThemeKey, iconBg: Color, iconSecondaryBg: Color) = if (owner == ChatMessageOwner.Assistant) {
      Triple(IconKeys.Ai.assistant, getTheme()[AiThemeKeys.aiIconBackground], getTheme()[AiThemeKeys.aiIconBackgroundSecondary])
    }
    else {
      Triple(IconKeys.user, getTheme()[AiThemeKeys.aiUserIconBackground], getTheme()[AiThemeKeys.aiUserIconBackgroundSecondary])
    }
    // Draws a 24 dp circle filled with the secondary color. The closure gets the icon and the
    // primary color to draw centered inside it.
    Box(modifier = Modifier
      .padding(horizontal = 8.dp)
      .size(24.dp)
      .background(iconSecondaryBg, shape = CircleShape),
        contentAlignment = Alignment.Center,
        content = AiChatMessageRenderPayloadComponentClosure1x1(icon, iconBg))
    // The closure gets owner as well as block, so the content column can differ for each owner.
    Column(content = AiChatMessageRenderPayloadComponentClosure1x2(owner, block))
  }
}

@Composable
internal fun ElnoviaContext.renderProgress(contentIsEmpty: Boolean, meta: ChatMessageMeta.InProgress) {
  // Read during composition and handed to the cancel row's closure.
  val pluginScope = LocalPluginScope.current
  Column {
    // Adds the 8 dp gap only when message text sits above; an empty message starts directly with
    // the progress text.
    if (!contentIsEmpty) {
      Spacer(modifier = Modifier.size(8.dp))
    }
    renderProgressText(meta.progressText)
    // The cancel row appears only when meta carries a cancel value; otherwise only the progress
    // text shows.
    if (meta.cancel != null) {
      Spacer(modifier = Modifier.size(8.dp))
      Row(content = AiChatMessageRenderProgressClosure1x1(pluginScope, meta))
    }
  }
}

@Composable
internal fun ColumnScope.GenerationStopped(text: String) {
  // Together with InfoText's own 8 dp top gap, the notice sits 12 dp below the content and 8 dp
  // above the button row.
  Spacer(modifier = Modifier.size(4.dp))
  InfoText(text = text)
  Spacer(modifier = Modifier.size(8.dp))
  Row(content = AiChatMessageGenerationStoppedClosure)
}

@Composable
internal fun RowScope.RegenerateButton(small: Boolean, waitingForResponse: Boolean) {
  // small gives an icon-only reload button in the large square style; otherwise a text button is
  // shown. Both are disabled while a response is awaited.
  if (small) {
    Button(
      icon = IconKeys.reload,
      onClick = AiChatMessageRegenerateButtonClosure,
      style = aiLargeSquareButtonStyle(),
      enabled = !waitingForResponse,
    )
  }
  else {
    Button(
      text = "Regenerate",
      onClick = AiChatMessageRegenerateButtonClosure2,
      style = buttonStyle(),
      enabled = !waitingForResponse,
    )
  }
}

@Composable
internal fun ColumnScope.InfoText(text: String) {
  // This 8 dp gap is always added, so any spacer the caller puts before it stacks on top.
  Spacer(modifier = Modifier.size(8.dp))
  Row(verticalAlignment = Alignment.CenterVertically) {
    // The icon and the text share the dimmed theme color. nonFocusable keeps keyboard focus from
    // stopping on the text.
    Icon(key = IconKeys.infoOutline, size = DpSize(14.dp, 14.dp), theme = mapOf("icon" to getTheme()[ThemeKeys.textDimmed]))
    Spacer(modifier = Modifier.width(4.dp))
    UiText(text = text,
           color = getTheme()[ThemeKeys.textDimmed],
           modifier = Modifier.nonFocusable(),
           paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}
