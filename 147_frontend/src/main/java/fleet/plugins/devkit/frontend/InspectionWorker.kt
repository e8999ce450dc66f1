/*
 * Keeps each InternalInspectionsApi service's internal-inspections default in step with internal
 * mode. A worker combines every such service with a distinct internal-mode query and calls
 * changeInternalInspectionsDefault for each pair. Failures are logged and do not stop the worker.
 */
package fleet.plugins.devkit.frontend

import fleet.common.isInternalMode
import fleet.common.topology.each
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.distinct
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.plugins.devkit.protocol.InternalInspectionsApi
import fleet.util.async.catching
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger {  }

fun ContributionScope.inspectionWorker() {
  worker {
    val internalModeQuery = distinct(query {
      isInternalMode()
    })

    product(each(InternalInspectionsApi), internalModeQuery)
      .collect { (service, isInternalMode) ->
        catching { service.api.changeInternalInspectionsDefault(isInternalMode) }.onFailure {
          logger.error(it) { "Failed to change inspections state" }
        }
      }
  }
}
