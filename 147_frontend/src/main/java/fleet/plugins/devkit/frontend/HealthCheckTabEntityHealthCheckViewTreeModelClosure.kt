/*
 * Concatenates three lists into the tree's roots, so clients always come before hosts and exactly
 * one document item ends the list.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.HostEntity
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

// Tree roots: clients, hosts sorted by label, then the document item.
internal class HealthCheckTabEntityHealthCheckViewTreeModelClosure(private val clients: Set<ClientConnectionEntity>, private val hosts: Set<HostEntity>, private val context: ElnoviaContext) : Function1<ReadScope, List<TreeItem<Any>>> {
    override fun invoke(readScope: ReadScope): List<TreeItem<Any>> {
      // Clients keep the set's iteration order; only the hosts are sorted.
      val clientItems = clients.map { client -> client.treeItem() }
      // sortedWith returns a new list and leaves the hosts set unchanged. Its sort is stable, so
      // hosts with equal labels keep their set order.
      val agentItems = hosts.sortedWith(HostLabelComparator()).map { host -> treeItem(host) }
      elnovia.impl.Runtime.enterScope(context, 35)
      val result = clientItems + agentItems + context.documentTreeItem()
      elnovia.impl.Runtime.exitScope(context)
      return result
    }
}
