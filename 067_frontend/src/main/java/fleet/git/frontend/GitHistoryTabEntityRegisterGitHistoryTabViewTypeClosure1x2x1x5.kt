/*
 * Renders the git history tab's content. It shows the uninitialized-repository placeholder until a
 * repository is selected and the tab's log list exists, and only then draws the log view for that
 * list.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x5(
  private val tab: GitHistoryTabEntity,
  private val fullTabName: String,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
    val repo = tab.filters.selectedRepository
    val log = tab.list
    // The repository is checked before the log, but both missing cases give the same placeholder
    // with the tab's full name. The else branch relies on log being non-null here.
    when {
      repo == null -> {
        renderer.uninitializedRepositoryPlaceholder(IconKeys.Vcs.history, fullTabName)
      }
      log == null -> {
        renderer.uninitializedRepositoryPlaceholder(IconKeys.Vcs.history, fullTabName)
      }
      else -> {
        renderer.gitLogView(pluginScope, tab, log)
      }
    }
  }
}
