/*
 * Deprecated helpers that return an IntSize by measuring a UI builder or a LayoutBuilder against
 * given constraints, running the work inside withReadOnly or memo.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.memo
import elnovia.withReadOnly
import elnovia.withoutElnovia

@Deprecated("Use Compose way to calculate size, like Layout")
@Composable
fun ElnoviaContext.measure(constraints: Constraints, builder: @Composable ElnoviaContext.() -> Unit): IntSize {
  return withReadOnly {
    // Builds the tree under the key measureStateless. With no layoutBuilder, the size falls back
    // to the minimums, so minWidth 10 and minHeight 0 give IntSize(10, 0).
    rememberUiTree(builder, "measureStateless").layoutBuilder?.measure(constraints)?.size
    ?: IntSize(constraints.minWidth, constraints.minHeight)
  }
}

/**
 * Measures [builder] outside of Elnovia, using the bindings captured by this scope.
 */
@Deprecated("Use Compose way to calculate size, like Layout")
@Composable
fun ReadScope.measureStateless(constraints: Constraints, builder: @Composable ElnoviaContext.() -> Unit): IntSize =
  withoutElnovia(capturedBindings()) {
    // Runs the ElnoviaContext measure above inside withoutElnovia with this scope's captured bindings.
    measure(constraints, builder)
  }

@Deprecated("Use Compose way to calculate size, like Layout")
@Composable
fun ElnoviaContext.measureLayout(constraints: Constraints, layoutBuilder: LayoutBuilder): IntSize {
  // Keeps only the size of the measure result and drops everything else it holds.
  return memo {
    layoutBuilder.measure(constraints).size
  }
}
