/*
 * Builds the children of a host node. It reads every legacy service provider entity whose host
 * attribute refers to the given host and maps each one to its tree item.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.entities
import fleet.common.topology.HostEntity
import fleet.common.topology.LegacyServiceProviderEntity
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class HealthCheckTabEntityTreeItemClosure2(private val hostEntity: HostEntity) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(scope: ReadScope): List<TreeItem<Any>> {
    // legacy service providers of the host, sorted by presentable name
    return LegacyServiceProviderEntity.hostAttr.entities(hostEntity).sortedBy { it.presentableName }.map {
      it.treeItem()
    }
  }

}
