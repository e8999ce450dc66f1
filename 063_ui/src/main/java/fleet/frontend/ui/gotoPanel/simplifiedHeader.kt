package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs

/**
 * The header of a goto panel whose scope is no tab of the panel: one fixed tab named after
 * [scope], followed in the same row by [content].
 */
@Composable
fun ElnoviaContext.simplifiedHeader(scope: GotoProviderFactory<*>, content: @Composable (RowScope) -> Unit) {
  tabs(
    listOf(Tab(scope, GotoPanelSimplifiedHeaderClosure4x1(scope.name), GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x2)),
    scrollable = false,
    content = content,
  )
}
