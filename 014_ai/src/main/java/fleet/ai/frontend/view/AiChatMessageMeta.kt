package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.common.ChatMessageMeta
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.Thickness
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

@Composable
fun ElnoviaContext.renderProgressText(
  progressMessage: String,
  modifier: Modifier = Modifier,
) {
  // The default pointer icon keeps the cursor an arrow over the selectable progress text instead
  // of a text caret.
  Row(
    modifier = modifier.pointerHoverIcon(PointerIcon.Default),
  ) {
    // The spinner comes first so the message text sits to its right, 4dp apart.
    Spinner(body = AiChatMessageMetaRenderProgressTextClosure1x1)
    Spacer(Modifier.width(4.dp))
    ElnoviaSelectionContainer(content = AiChatMessageMetaRenderProgressTextClosure1x2(progressMessage))
  }
}

@Composable
fun ElnoviaContext.renderError(
  error: ChatMessageMeta.Error,
  useSmallGap: Boolean,
) {
  // Errors and warnings share one layout and differ only in theme colors and icon.
  renderMessage(
    title = error.title,
    description = error.description,
    content = error.content,
    fillKey = AiThemeKeys.aiErrorFill,
    borderKey = AiThemeKeys.aiErrorBorder,
    icon = IconKeys.error,
    useSmallGap = useSmallGap,
  )
}

@Composable
fun ElnoviaContext.renderWarning(
  warning: ChatMessageMeta.Warning,
  useSmallGap: Boolean,
) {
  renderMessage(
    title = warning.title,
    description = warning.description,
    content = warning.content,
    fillKey = AiThemeKeys.aiWarningFill,
    borderKey = AiThemeKeys.aiWarningBorder,
    icon = IconKeys.warning,
    useSmallGap = useSmallGap,
  )
}

/**
 * Renders a message container with an icon followed by a column with the title, description and content.
 *
 * @param title The title text of the message
 * @param description The description text of the message
 * @param content The detailed content of the message
 * @param fillKey Theme key for the background fill color
 * @param borderKey Theme key for the border color
 * @param icon Theme key for the icon to display
 * @param useSmallGap If true, uses 8dp top padding; if false, uses 12dp
 */
@Composable
private fun ElnoviaContext.renderMessage(
  title: String,
  description: String,
  content: String,
  fillKey: ThemeKey<Color>,
  borderKey: ThemeKey<Color>,
  icon: ThemeKey<String>,
  useSmallGap: Boolean,
) {
  // Padding before surface adds outer space above the bordered box; padding after it insets the
  // content inside the border by 16dp sideways and 8dp vertically.
  Row(
    modifier = Modifier
      .padding(top = if (useSmallGap) 8.dp else 12.dp)
      .surface(
        fill = theme[fillKey],
        lineWidth = Thickness.regular,
        stroke = theme[borderKey],
        shape = RoundedCornerShape(4.dp),
      )
      .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
  ) {
    Icon(
      key = icon,
      size = DpSize(16.dp, 16.dp),
    )
    Spacer(Modifier.width(4.dp))
    // Title, description and content are laid out by the closure; the icon stays a fixed 16dp
    // square to their left.
    Column(content = AiChatMessageMetaRenderMessageClosure1x1(title, description, content))
  }
}

/**
 * Wraps any composable block in a column with 12dp on the right and 16dp below.
 */
@Composable
private fun ElnoviaContext.renderInfoBlock(block: @Composable ElnoviaContext.() -> Unit) {
  Row(
    modifier = Modifier
      .padding(end = 12.dp, bottom = 16.dp),
  ) {
    Column(content = AiChatMessageMetaRenderInfoBlockClosure1x1(block))
  }
}
