/*
 * Wraps a navigation target and a window in a suspendable callback, so a caller can hold the jump
 * as a value and run it later with any coroutine scope.
 */
package fleet.ai.frontend.markdown

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

/**
 * Navigates to [navigation] in the window identified by [windowEntity].
 */
internal class InlineLinkInfoCompanionNavigateClosure(
    private val navigation: NavigationParameters,
    private val windowEntity: WindowEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The options ask for a split view and no new tab, in the window captured at construction.
        navigation.navigate(ShowOpts(split = true, showInNewTab = false, windowEntity = windowEntity))
    }
}
