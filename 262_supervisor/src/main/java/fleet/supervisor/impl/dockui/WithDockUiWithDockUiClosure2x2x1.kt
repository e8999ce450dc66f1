/*
 * Runs a suspending body with a freshly built DockUiImpl and returns whatever the body returns.
 * The DockUiImpl is wired to the four shared state flows, so prompts raised by the body appear in
 * those sets.
 */
package fleet.supervisor.impl.dockui

import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import fleet.supervisor.impl.dockui.licensing.LicenceAgreement

internal class WithDockUiWithDockUiClosure2x2x1(
  private val body: suspend CoroutineScope.(DockUi) -> Any?,
  private val licenseAgreements: MutableStateFlow<PersistentSet<LicenceAgreement>>,
  private val unverifiedShips: MutableStateFlow<PersistentSet<UnverifiedShip>>,
  private val expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>>,
  private val incompatibleShips: MutableStateFlow<PersistentSet<IncompatibleShip>>,
) : suspend (CoroutineScope) -> Any? {
  /**
   * Each invocation creates a new DockUiImpl, yet all instances share the same flows.
   */
  override suspend fun invoke(scope: CoroutineScope): Any? = body(
    scope,
    DockUiImpl(
      licenseAgreements = licenseAgreements,
      unverifiedShips = unverifiedShips,
      expiredShips = expiredShips,
      incompatibleShips = incompatibleShips,
    ))
}
