/*
 * Singleton that renders the progress widget in the given context, wrapped in one runtime scope
 * with a fixed id.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object MainToolbarMainToolbarLayoutClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(scope: ElnoviaContext) {
    Runtime.enterScope(scope, 1203)
    scope.Progress()
    Runtime.exitScope(scope)
  }
}
