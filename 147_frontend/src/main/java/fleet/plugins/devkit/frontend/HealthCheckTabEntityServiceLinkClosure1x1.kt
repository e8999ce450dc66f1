/*
 * Event handler that selects the given service's node in the tree model, at the path returned by
 * treePath(), and ignores its HandlerScope receiver.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.ServiceEntity

import elnovia.ui.components.tree.TreeModel
import elnovia.ui.events.HandlerScope

internal class HealthCheckTabEntityServiceLinkClosure1x1(private val treeModel: TreeModel<Any>, private val service: ServiceEntity<*>) :
    Function1<HandlerScope, Unit> {
  override operator fun invoke(`$recv`: HandlerScope) {
    treeModel.select(service.treePath())
  }
}
