/*
 * Renders the header popup button for a remote workspace, with the theme's header button style
 * stripped of horizontal padding and background colors. The style is read inside its own
 * enterScope/exitScope pair. A second pair wraps both the content lambda and the headerPopupButton
 * call, so each enterScope must keep its matching exitScope on the same context. The button's
 * content is a centered Box filled by a nested closure over both entities. Its popup is built by a
 * closure that gets only the ship state, and its tooltip reads "Remote Workspace".
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.Colors
import fleet.frontend.connection.ConnectionStatusEntity
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.ui.layout.window.headerButtonStyle
import fleet.frontend.ui.layout.window.headerPopupButton
import elnovia.ElnoviaContext

/**
 * Renders the header popup button for a remote workspace; both entities are only handed on to the
 * nested closures.
 */
internal class WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1(
  private val supervisedShipState: SupervisedShipStateEntity,
  private val connectionStatus: ConnectionStatusEntity,
) : @Composable (ElnoviaContext) -> kotlin.Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(withModifier, 2356)
    val buttonStyle = withModifier.headerButtonStyle()
    elnovia.impl.Runtime.exitScope(withModifier)
    val decorations = buttonStyle.decorations
    // Only the horizontal padding changes; copy keeps every other decoration field from the theme
    // style.
    val decorations1 = decorations.copy(horizontalPadding = Dp(0f))
    // Header button without visible background in any state
    val buttonStyle1 = buttonStyle.copy(
      decorations = decorations1, colors = buttonStyle.colors.copy(
        Color.Transparent,
        Color.Transparent,
        Color.Transparent
      )
    )
    elnovia.impl.Runtime.enterScope(withModifier, 2359)
    // The Colors argument the button passes in is ignored, because the nested closure paints the
    // content itself.
    val popupContent: @Composable ElnoviaContext.(Colors) -> kotlin.Unit = { _ ->
      Box(
        contentAlignment = Alignment.Center,
        content = elnovia.impl.Runtime.closure(
          arrayOf<Any?>(supervisedShipState, connectionStatus),
          WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1x3x1(supervisedShipState, connectionStatus)
        ) as @Composable BoxScope.() -> kotlin.Unit
      )
    }
    // The popup closure gets only the ship state, while the content closure also gets the
    // connection status.
    withModifier.headerPopupButton(
      popupBuilder = elnovia.impl.Runtime.closure(
        arrayOf<Any?>(supervisedShipState),
        WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1x2(supervisedShipState)
      ) as @Composable ElnoviaContext.() -> kotlin.Unit,
      tooltipText = "Remote Workspace", buttonStyle = buttonStyle1,
      contentBuilder = elnovia.impl.Runtime.closure(
        arrayOf<Any?>(supervisedShipState, connectionStatus),
        popupContent
      )
    )
    // Closes the scope opened before popupContent, after the button call returns.
    elnovia.impl.Runtime.exitScope(withModifier)
  }
}
