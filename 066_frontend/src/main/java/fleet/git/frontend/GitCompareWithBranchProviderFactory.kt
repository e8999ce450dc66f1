/*
 * Supplies the goto panel that lists branches to compare with. It builds the chooser from the
 * repository and the files stored in the action context.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GitCompareWithBranchProviderFactory(private val pluginScope: PluginScope)
  : GotoProviderFactory<GotoProviderWithListResult<VcsBranch>> {

  override val name: String = "Choose branch to compare with"

  override val plaqueText: String = "GIT: COMPARE WITH BRANCH"

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<VcsBranch>> {
    // Both context values are required, and !! throws if either key is absent.
    val repository = actionContext[GitDataKeys.repositoryEntityKey]!!
    val files = actionContext[GitDataKeys.filesToCompare]!!
    return GitChooseBranchToCompareGotoProvider(pluginScope, repository, files)
  }
}
