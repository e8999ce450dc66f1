package fleet.workspace

import fleet.bundles.workspaceLayers
import fleet.common.plugins.loadShip
import fleet.dock.api.ShipBundle
import fleet.dock.connectors.toShipLayerSelector
import fleet.kernel.hackyNonBlockingChange
import fleet.kernel.transactor
import fleet.rpc.core.Serialization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

/** Loads the workspace layers of [shipBundle] into the db; the loaded plugins live in [shipScope]. */
internal class WithWorkspaceServerWithWorkspaceTransactorViewClosure3x1x1x1(
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
  private val shipScope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(spannedScope: CoroutineScope) {
    hackyNonBlockingChange(transactor()) {
      loadShip(
        shipBundle,
        workspaceLayers.map { it.toShipLayerSelector() }.toSet(),
        serialization,
        shipScope.coroutineContext.job,
        shipScope.coroutineContext
      )
    }
  }
}
