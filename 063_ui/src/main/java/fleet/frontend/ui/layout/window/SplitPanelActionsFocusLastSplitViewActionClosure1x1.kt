/*
 * Reads the split panel requirement from the intent scope and climbs to its root split panel. It
 * registers an intent callback under the plugin scope only when that root has two or more splits,
 * handing the root and the window requirement to the callback object.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.rootSplitPanel
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsFocusLastSplitViewActionClosure1x1(
    private val splitPanelEntity: Requirement<SplitPanelEntity>,
    private val pluginScope: PluginScope,
    private val windowEntity: Requirement<WindowEntity>,
) :
    (IntentPresenterScope) -> Unit {
    override fun invoke(scope: IntentPresenterScope) {
        val splitPanel = scope.getValue(splitPanelEntity)
        val rootSplitPanel = splitPanel.rootSplitPanel()
        // With zero or one split there is nothing to move focus to, so no callback is registered
        // at all.
        if (rootSplitPanel.splits.size <= 1) {
            return
        }
        scope.intentCallback(pluginScope, SplitPanelActionsFocusLastSplitViewActionClosure1x1x1(rootSplitPanel, windowEntity))
    }
}
