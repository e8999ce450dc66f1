/*
 * Mirrors each ShipHostEntity onto the welcome screen as a WelcomeScreenItemExtensionEntity
 * holding a HostEmptyStateItem, and deletes that item when the host is disposed. The item key
 * carries the host id and supervisor key, and the two converters map between host and key. A
 * focus-data modifier exposes the view model's host under the shipHost key.
 */
package fleet.supervisor.impl.welcomescreen.host

import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.entity
import fleet.compose.foundation.focusData
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.Rete
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.WelcomeScreenDataKeys
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

internal fun Modifier.hostFocusDataModifier(viewModel: HostViewModel): Modifier = this.focusData {
  put(WelcomeScreenDataKeys.shipHost, viewModel.host)
}

fun ShipHostEntity.toWelcomeScreenItemKey(): WelcomeScreenItemKey.Host {
  return WelcomeScreenItemKey.Host(hostId = hostId, supervisorKey = supervisorKey.key)
}

/**
 * Searches only hosts under that supervisor key and returns null if none has this hostId.
 */
fun WelcomeScreenItemKey.Host.toShipHostEntity(): ShipHostEntity? {
  return ShipHostEntity.bySupervisorKey(SupervisorKey(supervisorKey)).firstOrNull { host ->
    host.hostId == hostId
  }
}

fun ContributionScope.hostEmptyStateItem() {
  trackShipHostsWorker()
}

private fun ContributionScope.trackShipHostsWorker() {
  worker("Track Ship Host for Welcome Screen") {
    each(ShipHostEntity).launchOnEach { host ->
      val hostKey = host.toWelcomeScreenItemKey()
      val item = change {
        // Reuses an item already stored under this key, so a relaunch for the same host adds no
        // duplicate.
        entity(WelcomeScreenItemExtensionEntity.KeyAttr, hostKey)
                ?: new(WelcomeScreenItemExtensionEntity) {
                  it[WelcomeScreenItemExtensionEntity.KeyAttr] = hostKey
                  it[WelcomeScreenItemExtensionEntity.ItemAttr] = HostEmptyStateItem(hostKey)
                }
      }
      // Remove the welcome screen item once its host entity goes away
      host.onDispose(coroutineContext[Rete]!!) {
        // The delete is queued through changeAsync on the contributor scope, not run inside the
        // dispose callback.
        contributorScope.changeAsync {
          delete(item)
        }
      }
    }
  }
}
