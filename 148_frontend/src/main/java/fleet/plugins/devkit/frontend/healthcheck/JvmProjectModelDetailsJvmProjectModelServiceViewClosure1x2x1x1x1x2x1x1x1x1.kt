/*
 * Renders one section of a JVM project model details view: a heading built from a source root
 * type, then one clickable link for each root, then an 8 dp gap. Clicking a link starts a saga on
 * the current plugin scope. The saga navigates the workspace tree to that root's file address in
 * the last focused window.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.java.protocol.JvmSourceRoot
import fleet.kernel.saga
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import elnovia.scope
import elnovia.ui.text.Link

internal class JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x1x1x2x1x1x1x1(
  private val type: JvmSourceRoot.Type,
  private val roots: List<JvmSourceRoot>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      // The enum name is lowercased and its first letter titlecased, so a type named TEST gives
      // the heading "Test roots:".
      UiText("${type.name.lowercase().replaceFirstChar { it.titlecase() }} roots:")
      // Each element is destructured, and only its second component is kept as root.
      for ((_, root) in roots) {
        (column as ElnoviaContext).scope(root) {
          // The plugin scope is read here, during composition, because the click handler runs
          // later outside composition and needs it to launch the saga.
          val plugin = LocalPluginScope.current
          // The path parts are joined with the default ", " separator of joinToString.
          Link(root.path.joinToString(),
               onClick = {
                 // Opens the root in the workspace tree of the last focused window
                 plugin.saga {
                   navigate(workspaceTreeViewTypeId, WorkspaceTreeLocation.FileAddress(root),
                            ShowOpts(focusedWindow = lastFocusedWindow()))
                 }
               },
          )
        }
      }
      Spacer(Modifier.height(8.dp))
    }
  }
}
