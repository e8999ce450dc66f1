/*
 * Holds the perform body of the connect-to-CodeCanvas action. It resolves the window it requires
 * and opens the welcome screen there, with connection navigation parameters built from
 * `spaceSupervisorKey.key`.
 */
package fleet.plugins.space

import fleet.dock.connectors.NewConnectionNavigationParams
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.ContributionScope

import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class SpacePluginLoadClosure5x1(private val contributionScope: ContributionScope,
                                         private val window: Requirement<WindowEntity>) : (PerformScope) -> Unit {
    override fun invoke(performScope: PerformScope) {
        // `getValue(window)` reads the window that the action declared as a requirement when it
        // was built.
        launchWelcomeScreen(
            contributionScope.contributorScope,
            performScope.getValue(window),
            NewConnectionNavigationParams(spaceSupervisorKey.key),
            null
        )
    }
}
