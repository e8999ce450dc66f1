/*
 * Builds the tree's top-level items from a read scope. There are four fixed roots, in order
 * clients, endpoints, contracts and documents, and each comes from its own ReadScope extension.
 */
package fleet.plugins.devkit.frontend.healthcheck

import kotlin.jvm.functions.Function1
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal object HealthCheckTabHealthCheckViewTreeModelClosure : Function1<ReadScope, List<TreeItem<Any>>> {
    override fun invoke(readScope: ReadScope): List<TreeItem<Any>> =
        listOf(
            readScope.clientsTreeItem(),
            readScope.endpointsTreeItem(),
            readScope.contractsTreeItem(),
            readScope.documentsTreeItem(),
        )
}
