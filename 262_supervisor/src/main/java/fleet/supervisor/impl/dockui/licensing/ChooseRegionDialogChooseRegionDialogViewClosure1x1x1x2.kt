/*
 * Renders the explanatory paragraph under the heading. The first text line sits directly in the
 * column. The rest of the sentence shares a row with a "Learn more" web link.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ui.text.WebLink

internal object ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x2 : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      // The sentence is split across this text and the row below, so the break after "region-" is
      // fixed rather than wrapped.
      UiText(text = "Select a region to ensure that licensing, AI Assistant, and other region-", color = theme[ThemeKeys.textPrimary], textStyle = TextStyleKeys.default)
      // The row keeps the link on the same line as the end of the sentence.
      Row {
        UiText(text = "specific features work correctly. ", color = theme[ThemeKeys.textPrimary], textStyle = TextStyleKeys.default)
        WebLink("https://docs.example/help/installation.html#configuring-language-and-region-settings", "Learn more")
      }
    }
  }
}
