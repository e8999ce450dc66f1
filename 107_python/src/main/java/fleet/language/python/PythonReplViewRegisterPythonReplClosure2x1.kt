/*
 * Builds the presenter for the action that opens a Python REPL as a new tool, choosing its
 * callback by how many Python project roots exist.
 */
package fleet.language.python

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.Presenter

internal class PythonReplViewRegisterPythonReplClosure2x1(private val contributionScope: ContributionScope): (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.tags(NEW_TOOL_ACTION_TAG)
    val window = builder.required(FleetDataKeys.window)
    return builder.dynamic {
      icon = IconKeys.terminal
      val roots = pythonProjectRoots
      // With several roots the user must pick one, so the callback opens the goto panel for the
      // REPL provider, passing the window in a fresh action context.
      if (roots.size > 1) {
        callback {
          val context = ActionContext()
          context.put(FleetDataKeys.window, getValue(window))
          performGotoPanelAction(listOf(newPythonReplGotoProviderID), contributionScope.contributorScope, context)
        }
      }
      else if (roots.size == 1) {
        callback(PythonReplViewRegisterPythonReplClosure2x1x1x2(contributionScope, roots, window))
      }
    }
  }
}
