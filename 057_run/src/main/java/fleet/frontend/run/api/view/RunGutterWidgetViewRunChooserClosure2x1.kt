/*
 * Renders the loading content for the run chooser row: a spinner, a 4 dp gap and a "Loading
 * configurations…" label.
 */
package fleet.frontend.run.api.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText

internal object RunGutterWidgetViewRunChooserClosure2x1 : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    Spinner()
    Spacer(Modifier.width(4.dp))
    UiText("Loading configurations\u2026")
  }
}
