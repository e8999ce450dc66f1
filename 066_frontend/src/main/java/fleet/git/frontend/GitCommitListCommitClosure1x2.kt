/*
 * Renders the text of a commit row. The message is flattened to one line in the primary colour,
 * then a 2 dp gap, then "author, timestamp" in the secondary colour.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.message
import fleet.git.protocol.timestamp

import elnovia.ElnoviaContext

internal class GitCommitListCommitClosure1x2(private val meta: VcsCommitMeta, private val colors: ItemCellColors) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // The cast assumes the given ColumnScope also implements ElnoviaContext; otherwise it throws
    // ClassCastException.
    with(column as ElnoviaContext) {
      // "Fix\nbug" shows as "Fix bug", so a multi-line message stays on one line.
      UiText(meta.message.replace('\n', ' '), colors.text)

      Spacer(Modifier.height(2.dp))

      UiText(meta.author.name + ", " + meta.timestamp, colors.secondaryText)
    }
  }
}
