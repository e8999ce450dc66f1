package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * The popup of the header's branch selector: the branches of the repositories the widget shows.
 */
internal class GitWindowHeaderBranchSelectorClosure1x1x2x1(
  private val widget: GitHeaderWidget,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(popup: ElnoviaContext) {
    popup.GitBranchesPopup(pluginScope, widget.discoveryResults)
  }
}
