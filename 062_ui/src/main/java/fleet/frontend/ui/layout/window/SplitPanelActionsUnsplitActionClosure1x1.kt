/*
 * Presents the unsplit action. It registers an intent callback only when the split panel has more
 * than one split; that callback passes the active view of the window's active tab group, and the
 * window, to unsplit.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsUnsplitActionClosure1x1(
    private val splitPanelEntity: Requirement<SplitPanelEntity>,
    private val pluginScope: PluginScope,
    private val windowEntity: Requirement<FleetWindowLayoutEntity>
) : (IntentPresenterScope) -> Unit {
    override fun invoke(manager: IntentPresenterScope) {
        val splitPanel = manager.getValue(splitPanelEntity)
        // With zero or one split there is nothing to merge, so no callback is registered.
        if (splitPanel.splits.size <= 1) return
        manager.intentCallback(pluginScope) {
            // The window is resolved when the callback runs, while splitPanel was resolved during
            // presentation.
            val window = getValue(windowEntity)
            window.activeTabGroup?.let {
                // The cast throws if the active item is not a ViewEntity, and the !! throws if
                // window() returns null.
                unsplit(splitPanel, it.active as ViewEntity<*>, window.window()!!)
            }
        }
    }
}
