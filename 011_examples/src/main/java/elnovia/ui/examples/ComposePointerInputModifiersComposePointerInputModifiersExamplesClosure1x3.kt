/*
 * Renders one Column through the ElnoviaContext receiver, passing another closure object as its
 * whole content and adding no state or modifiers.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    context.Column(content = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1)
  }
}
