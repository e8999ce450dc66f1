/*
 * Decides whether the banner may appear and writes the answer into the produceState scope. The
 * banner is available only for a new user whose local storage has not yet recorded it. Both facts
 * come from elements of the running coroutine's context.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.ProduceStateScope

import fleet.dock.api.DockContextElement
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.IsNewUser

import kotlinx.coroutines.CoroutineScope

internal class RecruitBannerRememberRecruitBannerStateIsBannerAvailableClosure1x1(
    private val produceState: ProduceStateScope<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The && short-circuits, so wasBannerShown, which marks the banner as shown, runs only for
        // new users.
        produceState.value = isNewUser(scope) && !wasBannerShown(scope)
    }
}

private fun isNewUser(scope: CoroutineScope): Boolean {
    // A missing IsNewUser element counts as not a new user.
    val element = scope.coroutineContext[IsNewUser] as DockContextElement<*>?
    return if (element != null) element.value as Boolean else false
}

// The first check records the banner as shown, so later checks report it as already shown.
private fun wasBannerShown(scope: CoroutineScope): Boolean {
    val localStorage: LocalStorage? = scope.coroutineContext[LocalStorage]
    // With no LocalStorage in the context, wasShown is true and nothing gets stored.
    val wasShown = !(localStorage != null && !localStorage.wasRecruitBannerShown())
    if (!wasShown && localStorage != null) {
        localStorage.setRecruitBannerShown()
    }
    return wasShown
}
