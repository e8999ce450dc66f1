/*
 * Adapts the dock UI body and its four state flows into a suspend function object, which hands
 * them to a second closure type that coroutineScope runs as its block; the same flow instances are
 * forwarded, so both closures share that state.
 */
package fleet.supervisor.impl.dockui

import fleet.supervisor.impl.dockui.licensing.LicenceAgreement
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// Runs the dock UI body together with the ship state flows inside a nested coroutine scope.
internal class WithDockUiWithDockUiClosure2x2(
    private val body: suspend CoroutineScope.(DockUi) -> Any?,
    private val licenseAgreements: MutableStateFlow<PersistentSet<LicenceAgreement>>,
    private val unverifiedShips: MutableStateFlow<PersistentSet<UnverifiedShip>>,
    private val expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>>,
    private val incompatibleShips: MutableStateFlow<PersistentSet<IncompatibleShip>>,
) : suspend (CoroutineScope) -> Any? {
    /**
     * coroutineScope suspends until the block and every child it launches finish, returns the
     * block's result, and cancels the rest if one fails; the new scope takes the caller's
     * coroutine context, not the scope argument.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        coroutineScope(
            WithDockUiWithDockUiClosure2x2x1(body, licenseAgreements, unverifiedShips, expiredShips, incompatibleShips)
        )
}
