/*
 * Navigates to several targets inside a given window. All of this runs through
 * runOrShowDialogIfIndexingIfNeeded, which is passed the process name and smart-mode flag from
 * navigationData. Inside it, one shared set of show options is built, and a separate coroutine
 * runs navigate for each parameter.
 */
package fleet.plugins.misc.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.navigate
import fleet.frontend.smartMode.runOrShowDialogIfIndexingIfNeeded
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class NavigationActionsNavigationActionsClosure3x1(
    private val navigationData: NavigationData,
    private val window: WindowEntity,
    private val parameters: List<NavigationParameters>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is never used. The inner coroutineScope is the parent of every launch.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        runOrShowDialogIfIndexingIfNeeded(
            navigationData.navigationProcessName,
            navigationData.requireSmartMode
        ) {
            val showOpts = ShowOpts(
                makeFocused = true,
                ensureTabOpened = true,
                targetWindow = window
            )

            // Navigate to every target concurrently
            coroutineScope {
                // An empty list launches nothing, and the block returns at once. If one navigate
                // throws, the scope cancels the sibling launches and rethrows.
                parameters.forEach { parameter ->
                    launch {
                        navigate(parameter, showOpts)
                    }
                }
            }
        }
    }
}
