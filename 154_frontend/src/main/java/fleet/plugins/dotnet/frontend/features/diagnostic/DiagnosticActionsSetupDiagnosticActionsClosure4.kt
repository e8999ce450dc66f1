/*
 * Opens the goto panel on the .NET solutions provider and stops the action from propagating.
 */
package fleet.plugins.dotnet.frontend.features.diagnostic

import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

object DiagnosticActionsSetupDiagnosticActionsClosure4 : (CoroutineScope, ActionContext) -> Propagate {

  override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {
    // The provider list has a single element, so only the solutions provider is shown.
    performGotoPanelAction(listOf(GotoDotnetSolutionsProviderID), actionContext)
    return Propagate.STOP
  }
}
