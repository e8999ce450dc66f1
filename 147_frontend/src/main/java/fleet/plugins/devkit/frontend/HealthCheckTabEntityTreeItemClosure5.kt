/*
 * Builds the child tree items for a legacy service provider: every ServiceEntity whose
 * legacyProvider is the captured provider, sorted by api and turned into a tree item.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.lookup
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class HealthCheckTabEntityTreeItemClosure5(
  private val provider: LegacyServiceProviderEntity,
) : (ReadScope) -> List<TreeItem<Any>> {

  /**
   * When no service references the provider, the result is an empty list.
   */
  override fun invoke(scope: ReadScope): List<TreeItem<Any>> =
    lookup(ServiceEntity<*>::legacyProvider, provider)
      .sortedBy { it.api }
      .map { it.treeItem() }
}
