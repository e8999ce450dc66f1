package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.servicesByProvider
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

/**
 * Lists the services of [provider] as tree items, sorted by their match text.
 */
internal class TopologyViewProviderTreeItemClosure(
    private val provider: ServiceProviderEntity,
) : (ReadScope) -> List<TreeItem<Any>> {
    /**
     * Sorting after mapping orders by the rendered tree item's match text, not by the service
     * itself.
     */
    override fun invoke(rscope: ReadScope): List<TreeItem<Any>> =
        provider.servicesByProvider().map { rscope.serviceTreeItem(it) }.sortedBy { it.textToMatch }
}
