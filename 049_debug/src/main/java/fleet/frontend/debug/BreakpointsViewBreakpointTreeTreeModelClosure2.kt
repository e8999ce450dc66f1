package fleet.frontend.debug

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

/**
 * Handles activation of selected tree items by navigating to their breakpoints in the given
 * window.
 */
internal class BreakpointsViewBreakpointTreeTreeModelClosure2(private val pluginScope: PluginScope, private val window: WindowEntity) : (HandlerScope, List<TreeItem<*>>) -> Unit {
  override fun invoke(treeModel: HandlerScope, selected: List<TreeItem<*>>) {
    // Opens with transient = true and onlyOpen = false, passing this window in ShowOpts: in the preview tab, the focus
    // left in the tree (the confirm gives it to the editor), as a file selected in the files tree is shown.
    navigateToBreakpoints(selected, pluginScope, showOpts = ShowOpts(preferPreviewTab = true, focus = false, window = window))
  }
}
