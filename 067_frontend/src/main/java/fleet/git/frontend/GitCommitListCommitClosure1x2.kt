/*
 * Composable column content that shows one commit's text: the message on one line in the main text
 * color, then the author name and timestamp in the secondary color.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.getMessage
import fleet.git.protocol.getTimestamp

internal class GitCommitListCommitClosure1x2(
  private val meta: VcsCommitMeta,
  private val colors: ItemCellColors,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    with(column) {
      // Newlines in the message become spaces, so a multi-line message shows as one line.
      UiText(
        getMessage(meta).replace('\n', ' '),
        colors.text,
      )
      // Adds a small fixed gap between the message and the author line.
      Spacer(Modifier.height(2.dp))
      UiText(
        "${meta.author.name}, ${meta.getTimestamp()}",
        colors.secondaryText,
      )
    }
  }
}
