package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.ProduceStateScope

import fleet.dock.api.DockContextElement
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.IsNewUser

import kotlinx.coroutines.CoroutineScope

internal class CustomizeFleetBannerRememberCustomizeFleetBannerStateIsBannerAvailableClosure2x1(
    private val produceState: ProduceStateScope<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The banner is offered once, to a new user: the check records it as shown.
        produceState.value = isNewUser(scope) && !wasBannerShown(scope)
    }
}

private fun isNewUser(scope: CoroutineScope): Boolean {
    val element = scope.coroutineContext[IsNewUser] as DockContextElement<*>?
    return if (element != null) element.value as Boolean else false
}

private fun wasBannerShown(scope: CoroutineScope): Boolean {
    val localStorage: LocalStorage? = scope.coroutineContext[LocalStorage]
    val wasShown = !(localStorage != null && !localStorage.wasCustomizeFleetBannerShown())
    if (!wasShown && localStorage != null) {
        localStorage.setCustomizeFleetBannerShown()
    }
    return wasShown
}
