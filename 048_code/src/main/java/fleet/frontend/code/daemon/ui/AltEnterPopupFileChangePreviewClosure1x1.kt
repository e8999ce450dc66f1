/*
 * Renders one row for a changed file: its file-type icon, its name in semibold text coloured by
 * the kind of change, and, when a path is given, that path in dimmed default text. The caller
 * supplies the RowScope, and the elements appear left to right in call order.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.api.getName
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.fsd.fileIcon

internal class AltEnterPopupFileChangePreviewClosure1x1(
  private val fileAddress: FileAddress,
  private val fileInfo: ChangedFile,
  private val filePath: String?,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(withModifier: RowScope) {
    // Every UI call here sits between an enterScope and an exitScope on the same receiver, and
    // each pair must stay balanced around its call.
    elnovia.impl.Runtime.enterScope(withModifier, 184)
    withModifier.Icon(
      fileIcon(fileAddress)
    )
    elnovia.impl.Runtime.exitScope(withModifier)
    val name = fileAddress.getName()
    val fontStyle = TextStyleKeys.defaultSemiBold
    // The colour comes from the current theme, using a key chosen by the file's change kind, so
    // different kinds of change get different colours.
    val color = withModifier.theme.get(
      colorForFileChangeKind(
        fileInfo.changeKind
      )
    )
    val modifier = Modifier.padding(4.dp)
    elnovia.impl.Runtime.enterScope(withModifier, 185)
    withModifier.UiText(
      text = name,
      fontStyle = fontStyle,
      color = color,
      modifier = modifier
    )
    elnovia.impl.Runtime.exitScope(withModifier)
    // A null path leaves out the third element entirely rather than showing empty text.
    if (filePath != null) {
      elnovia.impl.Runtime.enterScope(withModifier, 186)
      withModifier.UiText(
        text = filePath, color = withModifier.theme.get(
          ThemeKeys.TextDimmed
        ), fontStyle = TextStyleKeys.default
      )
      elnovia.impl.Runtime.exitScope(withModifier)
    }
  }
}
