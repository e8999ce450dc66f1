/*
 * Shows a dimmed "Process is not running." message in a row. If the root run node's request is not
 * hidden, a Rerun link follows it. Clicking the link builds an action context that holds the root
 * node and, when there is one, its run configuration. It then performs the Rerun action.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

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
import fleet.frontend.run.api.runConfigFromUniqueContext
import fleet.frontend.run.api.runNodeFromUniqueContext
import fleet.frontend.ui.triggers.RunActionId
import elnovia.model.performAction
import elnovia.ElnoviaContext
import elnovia.ui.text.Link

internal class DebugNotebookDebugNotebookClosure1x2(private val runNodeEntity: RunNodeEntity) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      UiText("Process is not running.", theme[ThemeKeys.TextDimmed], TextStyleKeys.Default)

      val root = runNodeEntity.root
      // Rerun is offered unless the run request of the root node is hidden
      if (root.requestEntity()?.isHidden != true) {
        Spacer(Modifier.width(4.dp))
        ElnoviaContext.Root.Link("Rerun") {
          // The request is read again when the link is clicked. If it has become hidden since the
          // row was drawn, no configuration is added.
          val runConfig =
            root
              .requestEntity()
              ?.takeIf { !it.isHidden }
              ?.runConfigEntity

          val contextWithRunNode = actionContext
            .put(runNodeFromUniqueContext, root)

          // If the request is missing or hidden, or has no config entity, Rerun gets only the run
          // node in its context.
          val contextWithConfig = if (runConfig != null) {
            contextWithRunNode.put(runConfigFromUniqueContext, runConfig)
          }
          else {
            contextWithRunNode
          }
          contextWithConfig.performAction(RunActionId.Rerun.id)
        }
      }
    }
  }
}
