/*
 * Renders the status parts of an AI chat message: a spinner with selectable progress text, and
 * error or warning cards. Errors and warnings share one private card renderer and differ only in
 * their fill and border theme keys and their icon. The card reads the plugin scope and window
 * manager from composition locals and passes them to the copy-details link row. It then shows the
 * same original content in a selectable container. renderInfoBlock wraps caller content in a
 * padded column.
 */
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
import fleet.compose.theme.theme
import fleet.compose.theme.surface
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.api.WindowManager
import elnovia.model.ThemeKey

@Composable
internal fun ElnoviaContext.renderProgressText(progressMessage: String, modifier: Modifier = Modifier) {
  // The hover icon is set on the whole row, so the pointer over both the spinner and the text is
  // the default one.
  Row(modifier.pointerHoverIcon(PointerIcon.Default)) {
    Spinner { }
    Spacer(Modifier.width(4.dp))
    // Only the message text is wrapped for selection; the spinner and spacer sit outside it.
    ElnoviaSelectionContainer {
      UiText(progressMessage)
    }
  }
}

@Composable
internal fun ElnoviaContext.renderError(error: ChatMessageMeta.Error, useSmallGap: Boolean) {
  // useSmallGap is passed as isNotLastInGroup, so true gives an 8 dp top gap and false gives 12
  // dp.
  renderMessage(
    title = error.title,
    message = error.description,
    stacktrace = error.originalContent,
    fill = AiThemeKeys.aiErrorFill,
    border = AiThemeKeys.aiErrorBorder,
    icon = IconKeys.error,
    isNotLastInGroup = useSmallGap
  )
}

@Composable
internal fun ElnoviaContext.renderWarning(warning: ChatMessageMeta.Warning, useSmallGap: Boolean) {
  renderMessage(
    title = warning.title,
    message = warning.description,
    stacktrace = warning.originalContent,
    fill = AiThemeKeys.aiWarningFill,
    border = AiThemeKeys.aiWarningBorder,
    icon = IconKeys.warning,
    isNotLastInGroup = useSmallGap
  )
}

@Composable
private fun ElnoviaContext.renderMessage(title: String, message: String, stacktrace: String, fill: ThemeKey<Color>, border: ThemeKey<Color>, icon: ThemeKey<String>, isNotLastInGroup: Boolean) {
  // For example, a card followed by another in its group gets 8 dp above it, and the last card
  // gets 12 dp.
  val padding = if (isNotLastInGroup) 8.dp else 12.dp
  // The copy link's saga runs in the plugin scope and writes through the window manager.
  val pluginScope: PluginScope = getCurrent(LocalPluginScope)
  val windowManager: WindowManager = getCurrent(LocalWindowManager)
  // Modifier order matters: the first padding lies outside the filled, bordered surface as a gap,
  // while the padding after surface insets the content 16 dp horizontally and 8 dp vertically
  // inside the border.
  Row(
    Modifier.padding(top = padding)
      .surface(
        fill = theme[fill],
        border = Thickness.regular,
        borderBrush = theme[border],
        shape = RoundedCornerShape(4.dp),
      )
      .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
  ) {
    Icon(icon, DpSize(16.dp, 16.dp))
    Spacer(Modifier.width(4.dp))
    Column {
      UiText(title)
      UiText(message)
      // Link that copies the original content to the clipboard, followed by the selectable content itself
      Row(content = ErrorDetailsRow(pluginScope, windowManager, stacktrace))
      // The same stacktrace string feeds both the link and this container, so the copied text
      // matches the text shown.
      ElnoviaSelectionContainer(content = ContentSelection(stacktrace))
    }
  }
}

@Composable
private fun ElnoviaContext.renderInfoBlock(content: (ElnoviaContext) -> Unit) {
  Row(
    Modifier.padding(end = 12.dp, bottom = 16.dp)
  ) {
    // this@renderInfoBlock hands content the outer ElnoviaContext receiver rather than the
    // Column's scope.
    Column { content(this@renderInfoBlock) }
  }
}
