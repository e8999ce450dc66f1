/*
 * An object implementing the composable RowScope function type, drawing dimmed “Loading…” text
 * from the theme's textDimmed key inside the given row.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

internal object GotoProviderWithLoadingListLoadingClosure1x1 : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      UiText("Loading…", theme.get(ThemeKeys.textDimmed))
    }
  }

}
