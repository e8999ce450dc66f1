/*
 * Header widget callback that draws the branch selector into the given context, using the plugin
 * scope supplied at construction.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class GitUiWorkersRegisterHeaderWidgetClosure3x1x1(
    private val pluginScope: PluginScope
) : (ElnoviaContext, StateCell<Boolean>) -> Unit {
    override fun invoke(context: ElnoviaContext, state: StateCell<Boolean>) {
        context.branchSelector(pluginScope)
    }
}
