/*
 * Renders one composable scope in which ButtonCombinations receives three closures, each built by
 * Runtime.closure from an empty capture array and a nested singleton.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object ButtonsButtonExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override public operator fun invoke(elnovia: ElnoviaContext) {
    Runtime.enterScope(elnovia, 137)
    elnovia.ButtonCombinations(
      Runtime.closure(arrayOf<Any?>(), ButtonsButtonExamplesClosure1x1x1),
      Runtime.closure(arrayOf<Any?>(), ButtonsButtonExamplesClosure1x1x2),
      Runtime.closure(arrayOf<Any?>(), ButtonsButtonExamplesClosure1x1x3),
    )
    // Closes the scope opened by enterScope above, so the two calls stay paired.
    Runtime.exitScope(elnovia)
  }
}
