/*
 * Adapts a composable builder with an ElnoviaContext receiver into a composable function that
 * takes the context as an ordinary parameter.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class WindowDragAndDropDndRootClosure4x1x1(private val builder: @Composable ElnoviaContext.() -> Unit) :
  @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    builder(withModifier)
  }
}
