/*
 * Presents the unsplit-all action. It is available only for a split panel in the main window
 * panel, and only while the main panel has a nested split. Its intent callback passes the whole
 * main panel, the active view and the window to recursivelyUnsplit.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.window
import fleet.frontend.layout.windowPanel
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsUnsplitAllActionClosure1x1(
    private val windowEntity: Requirement<FleetWindowLayoutEntity>,
    private val splitPanelEntity: Requirement<SplitPanelEntity>,
    private val pluginScope: PluginScope
): (IntentPresenterScope) -> Unit {
    override fun invoke(manager: IntentPresenterScope) {
        val window = manager.getValue(windowEntity)
        val splitPanel = manager.getValue(splitPanelEntity)
        // For example, a split panel in the bottom panel returns here even when the main panel is
        // nested.
        if (splitPanel.windowPanel() != WindowPanel.Main || !window.mainPanel.hasNestedSplit()) return
        manager.intentCallback(pluginScope) {
            // This window was resolved during presentation, unlike the single unsplit action,
            // which reads it inside the callback.
            window.activeTabGroup?.let {
                // The target is window.mainPanel, not the resolved splitPanel, so the whole main
                // split tree is processed.
                recursivelyUnsplit(
                    window.mainPanel,
                    it.active as ViewEntity<*>,
                    window.window()!!
                )
            }
        }
    }
}
