/*
 * Renders the panel's provider tabs, passing activeBaseProviderState as the selected tab so that
 * the tab strip and that state cell refer to the same provider. Each tab's body comes from a
 * nested content closure built from the current provider, plugin scope, export type, action
 * context collector reference and results cell.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.ActionContextCollector
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x2(
  private val tabs: List<Tab<GotoProviderFactory<*>>>,
  private val activeBaseProviderState: StateCell<GotoProviderFactory<*>>,
  private val currentProvider: GotoProvider<Any>,
  private val results: Cell<Any>,
  private val pluginScope: PluginScope,
  private val exportType: GotoProvider.ExportType,
  private val actionContextCollectorRef: AtomicRef<ActionContextCollector>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Every tab gets the same content closure, so only the selected state decides which provider
    // the body reflects.
    context.tabs(
      tabs,
      selected = activeBaseProviderState,
      content = GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x2x1(
        currentProvider,
        pluginScope,
        exportType,
        actionContextCollectorRef,
        results,
      ),
    )
  }
}
