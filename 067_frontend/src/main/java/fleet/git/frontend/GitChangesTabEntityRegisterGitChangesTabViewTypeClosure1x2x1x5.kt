/*
 * Renders the Git changes tab in three states: a VCS-icon placeholder when no repository is
 * selected, a history-icon placeholder when a repository is selected but sync lists are null, and
 * otherwise the changes view.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitChangesTabEntityRegisterGitChangesTabViewTypeClosure1x2x1x5(
  private val tab: GitChangesTabEntity,
  private val fullTabName: String,
  private val pluginScope: PluginScope
) : @Composable (ElnoviaContext, RenderOptions) -> Unit{
  @Composable override fun invoke(renderer: ElnoviaContext, data: RenderOptions) {
    // Both properties are copied into locals so the null checks below smart-cast them, letting
    // syncLists be passed to changesView as non-null.
    val selectedRepository = tab.selectedRepository
    val syncLists = tab.syncLists
    if (selectedRepository == null) {
      renderer.uninitializedRepositoryPlaceholder(IconKeys.Vcs.vcs, fullTabName)
    }
    else {
      if (syncLists == null) {
        renderer.uninitializedRepositoryPlaceholder(IconKeys.Vcs.history, fullTabName)
      } else {
        renderer.changesView(pluginScope, tab, syncLists)
      }
    }
  }

}
