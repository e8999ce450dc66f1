/*
 * Closes the AltEnterEntity held in the state cell, if any, inside an asynchronous change on the
 * plugin scope.
 */
package fleet.frontend.code.daemon.ui

import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class ProblemsViewMoreFixesLinkClosure2(
    private val pluginScope: PluginScope,
    private val elnoviaContext: ElnoviaContext,
    private val altEnterEntityState: StateCell<AltEnterEntity?>,
) : (((Boolean) -> Boolean)) -> Unit {
    override fun invoke(update: (Boolean) -> Boolean) {
        pluginScope.changeAsync {
            // The cell is read when the change runs; if it holds null, the safe call skips the
            // close.
            elnoviaContext.read(altEnterEntityState)?.close(this)
        }
    }
}
