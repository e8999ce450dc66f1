/*
 * Adapts a ClosureContext callback into a PerformScope action that ignores its scope argument and
 * always passes ClosureContext itself.
 */
package fleet.compose.theme.components.button

import elnovia.ClosureContext
import elnovia.model.PerformScope

internal class ButtonButtonContextActionClosure1x1(private val onClick: (ClosureContext) -> Unit) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    onClick(ClosureContext)
  }
}
