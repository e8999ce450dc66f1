/*
 * Renders chat messages in the AI assistant panel. Each message becomes a row with an owner avatar
 * beside a content column, wrapped in an overlay host keyed by AiChatOverlayHostKey. Ownership
 * comes from whether the stored message is an LLMChatUserMessage. Progress, stop notices and
 * regenerate controls are separate composables built from dimmed info text, spacers and buttons.
 * Click handling and the inner content are delegated to closure objects.
 */
package fleet.ai.frontend.view

import ai.grazie.model.llm.chat.v5.LLMChatUserMessage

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
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatCommitWidgetEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiLargeSquareButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.overlay.OverlayHost
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.localPluginScope
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

/**
 * Only LLMChatUserMessage maps to User; any other message type is attributed to the assistant and
 * gets the assistant avatar.
 */
val ChatMessageEntity.owner: ChatMessageOwner
  get() = when (message) {
    is LLMChatUserMessage -> ChatMessageOwner.User
    else -> ChatMessageOwner.Assistant
  }

/**
 * Applies the same rule as ChatMessageEntity.owner, so commit widgets get the same avatar as plain
 * messages.
 */
val ChatCommitWidgetEntity.owner: ChatMessageOwner
  get() = when (message) {
    is LLMChatUserMessage -> ChatMessageOwner.User
    else -> ChatMessageOwner.Assistant
  }

@Composable
fun ElnoviaContext.renderMessageEntity(
  aiTab: AiAssistantTabEntity,
  messageEntity: ChatComponentEntity,
  owner: ChatMessageOwner,
  content: List<ChatMessageChunk>,
  meta: ChatMessageMeta?,
  hasSingleAssistantMessage: Boolean,
  isLastMessage: Boolean
) {
  // The overlay host sits inside the payload row's content column, so overlays keyed by
  // AiChatOverlayHostKey are scoped to this message's body. Content, entity, tab and flags are
  // passed unchanged to the closure that draws that body.
  renderPayloadComponent(owner) {
    OverlayHost(key = AiChatOverlayHostKey) {
      AiChatMessageRenderMessageEntityClosure1x1(
        content,
        messageEntity,
        aiTab,
        isLastMessage,
        hasSingleAssistantMessage,
        meta
      )(this)
    }
  }
}

@Composable
internal fun ElnoviaContext.renderProgress(contentIsEmpty: Boolean, meta: ChatMessageMeta.InProgress) {
  val pluginScope = localPluginScope.current
  Column {
    // The top gap appears only when chunks were already rendered above it, so an empty message
    // shows the progress text without leading space.
    if (!contentIsEmpty) {
      Spacer(Modifier.size(8.dp))
    }
    renderProgressText(meta.progressText)
    // The extra spacer and the row of controls appear only while meta carries a cancel action. The
    // plugin scope read above is handed to the closure that builds those controls.
    if (meta.cancel != null) {
      Spacer(Modifier.size(8.dp))
      Row {
        AiChatMessageRenderProgressClosure1x1(pluginScope, meta)(this)
      }
    }
  }
}

@Composable
fun ElnoviaContext.renderPayloadComponent(owner: ChatMessageOwner, block: @Composable ElnoviaContext.() -> Unit) {
  Row(modifier = Modifier.padding(top = 12.dp, end = 12.dp, bottom = 16.dp)) {
    // The assistant gets the AI icon and AI colors; any other owner falls back to the user icon
    // and user colors. The third value fills the outer circle, and the second is passed to the
    // icon closure.
    val (icon, bgColor, bgRingColor) = if (owner == ChatMessageOwner.Assistant) Triple(IconKeys.Ai.assistant, theme.get(AiThemeKeys.aiIconBackground), theme.get(AiThemeKeys.aiIconBackgroundSecondary))
    else Triple(IconKeys.user, theme.get(AiThemeKeys.aiUserIconBackground), theme.get(AiThemeKeys.aiUserIconBackgroundSecondary))
    // With 8dp of horizontal padding on each side around a 24dp circle, the avatar column is 40dp
    // wide before the content column starts.
    Box(modifier = Modifier.padding(horizontal = 8.dp).size(24.dp).background(bgRingColor, CircleShape), contentAlignment = Alignment.Center) {
      AiChatMessageRenderPayloadComponentClosure1x1(icon, bgColor)(this)
    }

    Column {
      AiChatMessageRenderPayloadComponentClosure1x2(owner, block)(this)
    }
  }
}

@Composable
internal fun ColumnScope.GenerationStopped(text: String) {
  // InfoText adds its own 8dp spacer, so the info icon ends up 12dp below the previous content.
  Spacer(Modifier.size(4.dp))
  InfoText(text)
  Spacer(Modifier.size(8.dp))
  Row {
    AiChatMessageGenerationStoppedClosure(this)
  }
}

@Composable
fun ColumnScope.InfoText(text: String) {
  Spacer(Modifier.size(8.dp))
  Row(verticalAlignment = Alignment.CenterVertically) {
    // The icon and the text share the textDimmed color so the notice reads as secondary. The text
    // is non-focusable and can wrap across several lines.
    Icon(
      icon = IconKeys.infoOutline,
      DpSize(14.dp, 14.dp),
      props = mapOf("icon" to theme.get(ThemeKeys.textDimmed)),
    )
    Spacer(Modifier.width(4.dp))
    UiText(
      text = text,
      color = theme[ThemeKeys.textDimmed],
      modifier = Modifier.nonFocusable(),
      paragraphStyle = ElnoviaParagraphStyle.multiline,
    )
  }
}

@Composable
fun RowScope.RegenerateButton(small: Boolean, waitingForResponse: Boolean) {
  // Small mode shows an icon-only reload button; otherwise a labelled button is shown. Both are
  // disabled while a response is pending, and each uses its own click closure.
  if (small) {
    Button(
      icon = IconKeys.reload,
      style = aiLargeSquareButtonStyle(),
      enabled = !waitingForResponse,
      onClick = AiChatMessageRegenerateButtonClosure,
    )
  }
  else {
    Button(
      text = "Regenerate",
      style = buttonStyle(),
      enabled = !waitingForResponse,
      onClick = AiChatMessageRegenerateButtonClosure2,
    )
  }
}
