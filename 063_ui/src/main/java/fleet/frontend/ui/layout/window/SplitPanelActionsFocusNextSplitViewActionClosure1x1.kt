/*
 * Moves focus to the next split. It skips registration when the root split panel has fewer than
 * two leaves. Otherwise it registers a callback under the plugin scope that shows the leaf after
 * the panel's active one, focused, in the required window.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.findNextLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.show
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsFocusNextSplitViewActionClosure1x1(
    private val splitPanelEntity: Requirement<SplitPanelEntity>,
    private val pluginScope: PluginScope,
    private val windowEntity: Requirement<WindowEntity>,
) :
    (IntentPresenterScope) -> Unit {
    override fun invoke(scope: IntentPresenterScope) {
        val splitPanel = scope.getValue(splitPanelEntity)
        if (splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
            return
        }
        // findNextLeaf runs when the callback executes, using the active item at that time rather
        // than at registration.
        scope.intentCallback(pluginScope) {
            show(
                splitPanel.findNextLeaf(splitPanel.active),
                opts = ShowOpts(focus = true, window = getValue(windowEntity)),
            )
        }
    }
}
