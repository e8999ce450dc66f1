/*
 * Shows dock prompts by publishing pending entries into shared state flows and suspending until
 * each entry's deferred is completed. Every method follows one sequence: create a
 * CompletableDeferred, wrap it in an entry, add the entry to its set, await the deferred, then
 * remove the entry. Whoever observes these flows answers a prompt by completing the entry's
 * deferred.
 */
package fleet.supervisor.impl.dockui

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.supervisor.impl.dockui.licensing.LicenceAgreement
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class DockUiImpl(
  private val licenseAgreements: MutableStateFlow<PersistentSet<LicenceAgreement>>,
  private val unverifiedShips: MutableStateFlow<PersistentSet<UnverifiedShip>>,
  private val expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>>,
  private val incompatibleShips: MutableStateFlow<PersistentSet<IncompatibleShip>>,
) : DockUi {
  /**
   * Yields true only when the deferred completes with PROCEED; any other DockWindowResult yields
   * false. The `also` step removes the entry after the result is computed.
   */
  override suspend fun showLicenseAgreement(): Boolean {
    val deferred = CompletableDeferred<DockWindowResult>()
    val ship = LicenceAgreement(deferred = deferred)
    // `update` applies the change atomically, so concurrent prompts adding to the same set do not
    // drop each other's entries.
    licenseAgreements.update { it.add(ship) }

    return (deferred.await() == DockWindowResult.PROCEED)
      .also { licenseAgreements.update { it.remove(ship) } }
  }

  /**
   * Uses the same publish, await and remove sequence as the licence prompt, with the descriptor
   * carried on the entry.
   */
  override suspend fun processUnverifiedShipDescriptor(shipDescriptor: ShipDescriptor): Boolean {
    val deferred = CompletableDeferred<DockWindowResult>()
    val ship = UnverifiedShip(shipDescriptor = shipDescriptor, deferred = deferred)
    unverifiedShips.update { it.add(ship) }

    return (deferred.await() == DockWindowResult.PROCEED)
      .also { unverifiedShips.update { it.remove(ship) } }
  }

  /**
   * The deferred carries no value, so this waits only until the prompt is acknowledged.
   */
  override suspend fun handleExpiredShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor) {
    val deferred = CompletableDeferred<Unit>()
    val expiredShip = ExpiredShip(shipDescriptor = shipDescriptor, deferred = deferred)
    expiredShips.update { it.add(expiredShip) }
    deferred.await()
    // Removal runs only after `await` returns normally.
    expiredShips.update { it.remove(expiredShip) }
  }

  override suspend fun handleIncompatibleShipDescriptor(
    shipId: ShipId,
    currentApiVersion: String,
    requiredApiVersion: String,
  ) {
    val deferred = CompletableDeferred<Unit>()
    val incompatibleShip = IncompatibleShip(
      currentApiVersion = currentApiVersion,
      requiredApiVersion = requiredApiVersion,
      deferred = deferred,
    )
    incompatibleShips.update { it.add(incompatibleShip) }
    deferred.await()
    incompatibleShips.update { it.remove(incompatibleShip) }
  }
}
