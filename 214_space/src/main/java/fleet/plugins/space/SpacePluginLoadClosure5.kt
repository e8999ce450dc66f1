/*
 * Builds an action presenter with the code canvas icon and supervisor permission, and passes the
 * required window, along with the contribution scope, to the callback.
 */
package fleet.plugins.space

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class SpacePluginLoadClosure5(private val load: ContributionScope) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter = with(builder) {
    setDefaultIcon(IconKeys.codeCanvas)
    allowSupervisor()
    // Read before the callback is built so that the callback can capture it.
    val window = required(FleetDataKeys.window)

    callback(SpacePluginLoadClosure5x1(load, window))
  }
}
