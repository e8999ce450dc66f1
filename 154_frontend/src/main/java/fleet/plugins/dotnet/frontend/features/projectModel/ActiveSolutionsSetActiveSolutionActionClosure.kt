package fleet.plugins.dotnet.frontend.features.projectModel

import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import elnovia.model.ActionContext
import elnovia.model.Propagate

/**
 * Closes the solution: every active solution file is let go, so no solution stays active. The deletion runs
 * asynchronously, so the action returns STOP before the change is applied.
 */
internal object ActiveSolutionsSetActiveSolutionActionClosure : (ActionContext) -> Propagate {
  override fun invoke(actionContext: ActionContext): Propagate {
    val activeSolutions = ActiveSolutionFileEntity.all()
    if (activeSolutions.isNotEmpty()) findPluginScope(DotnetPlugin).changeAsync {
      // Solutions closed in between are skipped.
      activeSolutions.filter { it.exists() }.forEach { delete(it) }
    }
    return Propagate.STOP
  }
}
