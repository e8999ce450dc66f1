/*
 * Draws a row with a tri-state checkbox that sums up how many of a group of changed files are
 * staged, then an 8 dp gap and a dimmed "staged/count files" label. Clicking the checkbox starts a
 * saga on the plugin scope that toggles the status of every captured change.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class GitDiffTabViewGitDiffViewClosure1x1(
  private val staged: Int,
  private val count: Int,
  private val changes: List<FileStatusEntity>,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // Example: 0 of 5 gives Unchecked, 5 of 5 gives Checked and 2 of 5 gives Partial; when count
      // is 0 the first branch matches, so the box is Unchecked.
      val stageState = when (staged) {
        0 -> CheckboxState.Unchecked
        count -> CheckboxState.Checked
        else -> CheckboxState.Partial
      }
      // The checkbox is disabled while any of the affected repositories is locked
      val enabled = changes.all { !it.repo.locked }
      TriStateCheckbox(stageState, {
        pluginScope.saga {
          // The flag is true unless all files are staged, e.g. 2 of 5 passes true and 5 of 5
          // passes false.
          changes.toggleStatus(staged != count)
        }
      }, enabled = enabled)
      Spacer(Modifier.width(8.dp))
      UiText("$staged/$count files", theme.get(ThemeKeys.textDimmed))
    }
  }
}
