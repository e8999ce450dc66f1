/*
 * A composable function object that, when invoked with an ElnoviaContext, binds the stored kernel
 * through withKernel and renders dockUiRoot inside it. It holds the analytics API and the four
 * mutable set flows, passing each flow instance through unchanged, so whoever owns those flows
 * controls what the root draws.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.runtime.Composable

import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import fleet.reporting.fus.api.FusApi
import fleet.supervisor.impl.dockui.licensing.LicenceAgreement

import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.flow.MutableStateFlow

import elnovia.ElnoviaContext

/**
 * Renders the dock UI root bound to the given kernel.
 */
internal class WithDockUiWithDockUiClosure2x1x1(
  private val kernel: Transactor,
  private val fusApi: FusApi,
  private val licenseAgreements: MutableStateFlow<PersistentSet<LicenceAgreement>>,
  private val unverifiedShips: MutableStateFlow<PersistentSet<UnverifiedShip>>,
  private val expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>>,
  private val incompatibleShips: MutableStateFlow<PersistentSet<IncompatibleShip>>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // dockUiRoot is called inside this block so the kernel binding is in place for everything it
    // composes.
    context.withKernel(transactor = kernel) {
      dockUiRoot(
        fusApi = fusApi,
        licenseAgreements = licenseAgreements,
        unverifiedShips = unverifiedShips,
        expiredShips = expiredShips,
        incompatibleShips = incompatibleShips,
      )
    }
  }
}
