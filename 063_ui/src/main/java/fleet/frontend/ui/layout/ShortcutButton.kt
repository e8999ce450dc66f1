package fleet.frontend.ui.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.localContentColor

/**
 * A tile of the empty editor: the [shortcut] above the action [name]; a click calls [onClicked].
 */
@Composable
internal fun ShortcutButton(shortcut: String, name: String, modifier: Modifier = Modifier, onClicked: () -> Unit) {
  val theme = getTheme()
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val pressed = interactionSource.collectIsPressedAsState().value
  val background = when {
    pressed -> theme[ThemeKeys.tileButtonOnBackgroundPressed]
    hovered -> theme[ThemeKeys.tileButtonOnBackgroundHovered]
    else -> theme[ThemeKeys.tileButtonOnBackgroundDefault]
  }
  val border = when {
    pressed -> theme[ThemeKeys.tileButtonOnBorderPressed]
    hovered -> theme[ThemeKeys.tileButtonOnBorderHovered]
    else -> theme[ThemeKeys.tileButtonOnBorderDefault]
  }
  val text = when {
    pressed -> theme[ThemeKeys.tileButtonOnTextPressed]
    hovered -> theme[ThemeKeys.tileButtonOnTextHovered]
    else -> theme[ThemeKeys.tileButtonOnTextDefault]
  }
  val shape = RoundedCornerShape(6.dp)
  CompositionLocalProvider(localContentColor provides text) {
    Column(
      modifier = modifier
        .background(background, shape)
        .border(1.dp, border, shape)
        .hoverable(interactionSource)
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClicked)
        .padding(horizontal = 12.dp, vertical = 8.dp),
      verticalArrangement = Arrangement.spacedBy(4.dp),
      content = EditorEmptyStateShortcutButtonClosure1x1(shortcut, name),
    )
  }
}
