/*
 * Configures the default location of the solution view. The new action and the jump action each
 * trigger a dotnet action by id, and the resulting default location is built to start from
 * SolutionViewLocation.None.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId

internal object SolutionViewSetupSolutionViewClosure1x1 : (DefaultLocationBuilder<SolutionViewLocation>) -> DefaultLocation<SolutionViewLocation> {
  override fun invoke(defaultLocation: DefaultLocationBuilder<SolutionViewLocation>): DefaultLocation<SolutionViewLocation> {
    defaultLocation.defineNewAction { trigger(DotnetActionId.NewSolutionView.id) }
    defaultLocation.defineJumpAction { trigger(DotnetActionId.JumpToSolutionView.id) }
    return defaultLocation.DefaultLocation { SolutionViewLocation.None }
  }
}
