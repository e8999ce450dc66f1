package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.exists
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.plugins.PluginScope
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Confirming a row closes the goto panel and makes the confirmed solution the active one of its root. Only the first
 * confirmed row counts.
 */
internal class ActiveSolutionsSolutionListListModelClosure1x3(private val pluginScope: PluginScope) : (HandlerScope, List<GotoActiveSolution>) -> Propagate {
  override fun invoke(scope: HandlerScope, confirmed: List<GotoActiveSolution>): Propagate {
    performAction(scope.actionContext, closeDialogAction)
    val solution = confirmed.firstOrNull()?.solution
    if (solution != null && solution.exists()) {
      pluginScope.setActiveSolution(solution.root.id, solution.fileAddress)
    }
    return Propagate.STOP
  }
}
