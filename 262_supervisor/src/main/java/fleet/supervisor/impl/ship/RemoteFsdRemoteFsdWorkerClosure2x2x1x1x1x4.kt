/*
 * Applies a TopologyUpdate.Remove in a shared change, deleting either the provider or its whole
 * endpoint.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.topology.TopologyUpdate
import fleet.common.topology.providerById
import fleet.common.topology.providers
import fleet.kernel.shared

internal class RemoteFsdRemoteFsdWorkerClosure2x2x1x1x1x4(
  private val update: TopologyUpdate,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      // An unknown provider id gives null here, and nothing is deleted.
      providerById((update as TopologyUpdate.Remove).providerId)?.let {
        // the endpoint goes too when this was its only provider
        if (it.endpoint.providers.size == 1) {
          delete(it.endpoint)
        } else {
          // With, say, three providers on the endpoint, only this one is deleted, leaving two.
          delete(it)
        }
      }
    }
  }
}
