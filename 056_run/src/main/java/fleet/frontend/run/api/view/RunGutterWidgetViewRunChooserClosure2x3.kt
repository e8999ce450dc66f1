package fleet.frontend.run.api.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText

// Row content shown when the run chooser has no configurations to offer
internal val RunGutterWidgetViewRunChooserClosure2x3: @Composable RowScope.() -> Unit = {
  UiText("No suitable configurations found")
}
