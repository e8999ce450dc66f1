/*
 * Lays out a provider's services sorted by api. Each service with a health check renderer gets its
 * own scoped block: a link, the renderer's output, and spacing. Services without a renderer are
 * collected and shown together afterwards as one list of links.
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.topology.ServiceEntity
import elnovia.scope
import elnovia.ui.components.tree.TreeModel

internal class HealthCheckTabEntityServicesViewClosure1x1(
  private val services: Set<ServiceEntity<*>>,
  private val treeModel: TreeModel<Any>,
  private val healthCheckTab: HealthCheckTabEntity,
):@Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column:ColumnScope) {
    val servicesWithoutRenderer = ArrayList<ServiceEntity<*>>()
    for (service in services.sortedBy { it.api }) {
      val healthCheckRenderer = getHealthCheckRenderer(service)
      if (healthCheckRenderer != null) {
        with(column as ElnoviaContext) {
          scope(service) {
            serviceLink(service, treeModel)
            Spacer(Modifier.height(4.dp))
            healthCheckRenderer(this, service, treeModel, healthCheckTab)
            Spacer(Modifier.height(20.dp))
          }
        }
        // Skips the collection step, so a service never appears both as a rendered block and in
        // the plain list.
        continue
      }
      servicesWithoutRenderer.add(service)
    }
    with(column as ElnoviaContext) {
      // Runs after the loop, so services without a renderer always come after every rendered
      // block.
      serviceLinksList(servicesWithoutRenderer, treeModel)
    }
  }
}
