/*
 * Configures an action for a new-tool slot: it tags the action, declares the window and the window
 * layout as required data, and returns a dynamic presenter built from both together with the
 * contribution scope.
 */
package fleet.language.python

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class PythonReplViewRegisterPythonReplClosure2x1(private val scope: ContributionScope) : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.tags(NEW_TOOL_ACTION_TAG)
    val windowEntity = action.required(FleetDataKeys.window)
    val windowLayout = action.required(FleetDataKeys.windowLayout)
    return action.dynamic(PythonReplViewRegisterPythonReplClosure2x1x1(scope, windowEntity, windowLayout))
  }
}
