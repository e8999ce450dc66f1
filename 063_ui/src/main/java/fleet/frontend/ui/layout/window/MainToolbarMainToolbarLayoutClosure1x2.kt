/*
 * Renders the workspace widget for the window that owns the captured header, inside a single
 * runtime scope.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.layout.window
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class MainToolbarMainToolbarLayoutClosure1x2(private val header: WindowHeaderEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(scope: ElnoviaContext) {
    Runtime.enterScope(scope, 1202)
    // The header must be a LayoutEntity that has a window: a failed cast or a null window throws
    // here.
    val entity = (header as LayoutEntity).window()!!
    scope.WorkspaceWidget(entity)
    Runtime.exitScope(scope)
  }
}
