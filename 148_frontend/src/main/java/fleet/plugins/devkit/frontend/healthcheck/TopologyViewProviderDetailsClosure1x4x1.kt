/*
 * Handles a click by selecting a node in the given tree model, using the path that
 * contractTreePath derives from the captured contract entry; the handler scope is ignored.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ContractIndexEntry
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.events.HandlerScope

/**
 * Click handler that selects [entry]'s contract node in [tree].
 */
internal class TopologyViewProviderDetailsClosure1x4x1(
    private val tree: TreeModel<Any>,
    private val entry: ContractIndexEntry,
) : (HandlerScope) -> Unit {
    override fun invoke(handler: HandlerScope) {
        tree.select(contractTreePath(entry))
    }
}
