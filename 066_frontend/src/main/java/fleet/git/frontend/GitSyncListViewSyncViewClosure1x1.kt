/*
 * Draws a header row with a dimmed "Repository" label, a 16 dp gap and a repository selector.
 * Choosing a repository writes it to both the changes tab and the sync lists, so both then refer
 * to the same repository.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.kernel.plugins.PluginScope
import elnovia.ui.withModifier

internal class GitSyncListViewSyncViewClosure1x1(
  private val pluginScope: PluginScope,
  private val syncLists: GitSyncListsEntity,
  private val tab: GitChangesTabEntity,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // The label area is fixed at 20 dp, the same height passed to repoSelector.
      withModifier(Modifier.height(20.dp)) {
        Box(alignment = Alignment.Center) {
          Row(verticalAlignment = Alignment.CenterVertically) {
            UiText(text = "Repository", color = theme[ThemeKeys.textDimmed])
          }
        }
      }
      Spacer(Modifier.width(16.dp))
      // The selector starts from the worktree of the repository that syncLists currently holds.
      row.repoSelector(pluginScope,
                       syncLists.repository.worktree,
                       20.dp) { repository ->
        setRepository(tab, repository)
        setRepository(syncLists, repository)
      }
    }
  }
}
