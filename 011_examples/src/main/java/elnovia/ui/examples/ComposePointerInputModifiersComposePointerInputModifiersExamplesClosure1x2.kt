/*
 * Shows an example as a Column whose content comes from Runtime.closure with no captured values
 * and ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x2x1, between
 * enterScope and exitScope on the context.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(c: ElnoviaContext) {
    // Scope key 591 identifies this example's column in the runtime.
    elnovia.impl.Runtime.enterScope(c, 591)
    c.Column(
        content =
            elnovia.impl.Runtime.closure(
                arrayOf<Any?>(), ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x2x1),
    )
    // Closes the scope opened above, after the Column call returns.
    elnovia.impl.Runtime.exitScope(c)
  }
}
