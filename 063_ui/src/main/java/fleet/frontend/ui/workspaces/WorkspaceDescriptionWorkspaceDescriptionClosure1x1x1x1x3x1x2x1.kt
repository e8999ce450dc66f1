/*
 * Shows the workspace's readable name, centered in a Box within the row and colored with the
 * captured colors' foreground.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import fleet.common.WorkspaceEntity
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal class WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x3x1x2x1(private val workspace: WorkspaceEntity, private val colors: Colors): @Composable (RowScope) -> kotlin.Unit {
  @Composable override operator fun invoke(row: RowScope) {
    // The row scope is assumed to also be a ElnoviaContext; otherwise this cast throws.
    val context = row as ElnoviaContext
    // The Box scope is cast to ElnoviaContext on the same assumption as the row, and only the
    // UiText call is wrapped in a scope.
    val nameText: @Composable BoxScope.() -> kotlin.Unit = {
      val boxContext = this as ElnoviaContext
      elnovia.impl.Runtime.enterScope(boxContext, 2347)
      boxContext.UiText(text = workspace.readableName(), color = colors.foreground)
      elnovia.impl.Runtime.exitScope(boxContext)
    }
    // The values passed to closure are the two that nameText captures, workspace and colors.
    context.Box(
      contentAlignment = Alignment.Center,
      content = elnovia.impl.Runtime.closure(arrayOf<Any?>(workspace, colors), nameText)
    )
  }
}
