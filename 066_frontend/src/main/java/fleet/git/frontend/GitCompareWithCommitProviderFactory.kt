/*
 * Supplies the goto panel that lists commits to compare with. It builds the chooser from the
 * repository and the files stored in the action context.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.git.protocol.VcsCommit
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GitCompareWithCommitProviderFactory(private val pluginScope: PluginScope)
  : GotoProviderFactory<GotoProviderWithListResult<VcsCommit>> {

  override val name: String = "Choose commit to compare with"

  override val plaqueText: String = "GIT: COMPARE WITH COMMIT"

  @Composable
  override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<VcsCommit>> {
    // Both context values are required, and !! throws if either key is absent.
    val repository = actionContext[GitDataKeys.repositoryEntityKey]!!
    val files = actionContext[GitDataKeys.filesToCompare]!!
    return GitChooseCommitToCompareGotoProvider(pluginScope, repository, files)
  }
}
