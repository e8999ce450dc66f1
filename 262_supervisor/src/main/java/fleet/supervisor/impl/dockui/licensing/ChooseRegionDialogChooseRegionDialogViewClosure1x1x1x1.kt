/*
 * Renders the dialog's heading as one line of text in the primary theme colour with the header1
 * style.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

internal object ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x1 : @Composable (RowScope) -> Unit {
  /**
   * The row scope is only brought into scope, and the text uses no row-specific modifier.
   */
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      UiText(
        text = "Choose Your Region",
        color = theme[ThemeKeys.textPrimary],
        textStyle = TextStyleKeys.header1,
      )
    }
  }
}
