/*
 * Renders a row telling the user the process is not running, followed by a Rerun link bound to the
 * run tree's root node when the root's run request is not hidden.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ui.text.Link

internal class DebugNotebookDebugNotebookClosure1x2(private val runNodeEntity: RunNodeEntity): (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    rowScope.run {
      UiText(
        text = "Process is not running.",
        color = theme[ThemeKeys.textDimmed],
        style = TextStyleKeys.default
      )
      // the rerun link is offered unless the root run request is hidden
      val rootNode = runNodeEntity.root
      val runRequest = requestEntity(rootNode)
      // A missing request counts as not hidden, so the link is still shown.
      val isHidden = runRequest?.isHidden == true
      if (!isHidden) {
        Spacer(modifier = Modifier.width(4.dp))
        // The link's action gets the root node, not the node this row was built for.
        Link("Rerun", action = DebugNotebookDebugNotebookClosure1x2x1(rootNode))
      }
    }
  }
}
