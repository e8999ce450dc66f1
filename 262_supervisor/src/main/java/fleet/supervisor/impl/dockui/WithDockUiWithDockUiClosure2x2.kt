package fleet.supervisor.impl.dockui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// Runs the dock UI body together with the ship state flows inside a nested coroutine scope.
internal class WithDockUiWithDockUiClosure2x2(
    private val body: Function3<*, *, *, *>,
    private val licenseAgreements: MutableStateFlow<*>,
    private val unverifiedShips: MutableStateFlow<*>,
    private val expiredShips: MutableStateFlow<*>,
    private val incompatibleShips: MutableStateFlow<*>,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope argument goes unused; coroutineScope opens a fresh child scope, so this call
     * returns only after every coroutine launched by the nested closure has completed.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        coroutineScope(
            WithDockUiWithDockUiClosure2x2x1(body, licenseAgreements, unverifiedShips, expiredShips, incompatibleShips)
        )
}
