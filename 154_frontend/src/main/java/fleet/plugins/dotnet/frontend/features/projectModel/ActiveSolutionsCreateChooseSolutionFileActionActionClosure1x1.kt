package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.plugins.dotnet.common.entities.SolutionFileEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

/**
 * Opens the solution chooser of the goto panel with the solution files of [root] only, so the user picks which
 * solution of that root becomes active.
 */
internal class ActiveSolutionsCreateChooseSolutionFileActionActionClosure1x1(
  private val root: SharedProjectRootEntity,
  private val ctx: ActionContext,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val solutions = entities(SolutionFileEntity.rootAttr, root).toSet()
    performGotoPanelAction(listOf(GotoActiveSolutionProviderID), ctx.put(ActiveSolutionsKey, solutions))
  }
}
