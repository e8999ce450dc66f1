/*
 * Provides the preferred rendering API as a composition local, then runs a nested composable
 * closure inside that provider. The kernel, FUS API and the four prompt state flows pass through
 * unchanged to that closure. The nested closure, like its content, therefore reads
 * LocalPreferredRenderingApi.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.runtime.Composable

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import fleet.compose.theme.LocalPreferredRenderingApi
import fleet.kernel.Transactor
import fleet.reporting.fus.api.FusApi
import fleet.supervisor.impl.dockui.licensing.LicenceAgreement
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonPrimitive
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class WithDockUiWithDockUiClosure2x1(
  private val preferredRenderingApi: JsonPrimitive?,
  private val kernel: Transactor,
  private val fusApi: FusApi,
  private val licenseAgreements: MutableStateFlow<PersistentSet<LicenceAgreement>>,
  private val unverifiedShips: MutableStateFlow<PersistentSet<UnverifiedShip>>,
  private val expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>>,
  private val incompatibleShips: MutableStateFlow<PersistentSet<IncompatibleShip>>,
) : @Composable (ElnoviaContext)->Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // enterScope and the exitScope below bracket the provider call, so both run around the whole
    // nested composition.
    Runtime.enterScope(context, 106)
    // The safe call makes a null JsonPrimitive provide a null value instead of failing.
    val values = arrayOf<ProvidedValue<*>>(LocalPreferredRenderingApi provides preferredRenderingApi?.content)
    // Runtime.closure receives an array of the same captured values that construct the nested
    // closure, and its result is invoked with the current context.
    CompositionLocalProvider(*values) { Runtime.closure(arrayOf<Any?>(kernel, fusApi, licenseAgreements, unverifiedShips, expiredShips, incompatibleShips), WithDockUiWithDockUiClosure2x1x1(kernel, fusApi, licenseAgreements, unverifiedShips, expiredShips, incompatibleShips))(context) }
    Runtime.exitScope(context)
  }
}
