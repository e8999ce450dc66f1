package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.GhostButton
import fleet.util.AtomicRef
import elnovia.ElnoviaContext

/**
 * The button at the end of the goto panel header that opens the current results in a tab; shown
 * for providers that export through the panel ([GotoProvider.ExportType.YES]), disabled for
 * [GotoProvider.ExportType.DISABLED].
 */
@Composable
fun ElnoviaContext.exportToTabSuffix(exportType: GotoProvider.ExportType, actionContextCollectorRef: AtomicRef<ActionContextCollector?>) {
  if (exportType != GotoProvider.ExportType.YES && exportType != GotoProvider.ExportType.DISABLED) return
  GhostButton(
    text = "Open in Tab",
    enabled = exportType != GotoProvider.ExportType.DISABLED,
    onClick = GotoPanelExportToTabSuffixClosure1x1(actionContextCollectorRef),
  )
}
