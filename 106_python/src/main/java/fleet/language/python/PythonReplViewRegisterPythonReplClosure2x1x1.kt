/*
 * Presents the action that opens a Python REPL: it sets the terminal icon and chooses a callback
 * from the number of Python project roots found. With several roots the callback opens the goto
 * panel for the new-REPL provider, and with exactly one it navigates straight to the REPL view for
 * that root. The window and layout come from requirements and are read only when a callback runs.
 */
package fleet.language.python

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class PythonReplViewRegisterPythonReplClosure2x1x1(
  private val contributionScope: ContributionScope,
  private val windowEntity: Requirement<WindowEntity>,
  private val windowLayout: Requirement<FleetWindowLayoutEntity>,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    presenterScope.setIcon(IconKeys.terminal)

    // The roots are read once, when the presenter runs, and the callbacks below use this list.
    val sharedProjectRoots = getPythonProjectRoots()

    // With zero roots neither branch runs and no callback is set.
    if (sharedProjectRoots.size > 1) {
      // several roots: let the user pick one in the goto panel
      presenterScope.callback {
        performGotoPanelAction(listOf(newPythonReplGotoProviderID), contributionScope.contributorScope, ActionContext().apply {
          put(FleetDataKeys.window, getValue(windowEntity))
          put(FleetDataKeys.windowLayout, getValue(windowLayout))
        })
      }
    } else if (sharedProjectRoots.size == 1) {
      presenterScope.callback {
        // Navigation runs as a new coroutine in the contributor scope, so the callback returns
        // without waiting for it.
        contributionScope.contributorScope.launch {
          // single() matches the size check above; the location carries only the root's id, which
          // the Open handler looks up again.
          navigate(pythonReplViewTypeId, PythonReplViewLocation(projectRootId = sharedProjectRoots.single().id), ShowOpts(windowEntity = getValue(windowEntity)))
        }
      }
    }
  }
}
