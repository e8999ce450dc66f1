/*
 * Wraps a layout reference in a ScrollTarget handle and passes it to composable content as the
 * receiver. The extension applies the modifier, gets a reference through layoutRef, and builds the
 * handle from it.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.core.LayoutRef
import elnovia.ui.core.layoutRef

class ScrollTarget private constructor(
  private val rect: LayoutRef,
  @Suppress("UNUSED_PARAMETER") foo: Unit,
) {

  @Deprecated("Access internals only for integration")
  constructor(rect: LayoutRef) : this(rect, Unit)

  @Deprecated("Access internals only for integration")
  val layoutRef: LayoutRef get() = rect
}

@Composable
fun ElnoviaContext.ScrollTarget(modifier: Modifier = Modifier, content: @Composable ScrollTarget.() -> Unit) {
  withModifier(modifier) {
    // The handle is remembered per ref, so content keeps the same instance until the reference
    // changes.
    layoutRef { ref ->
      val target: ScrollTarget = remember(ref) { ScrollTarget(ref) }
      content(target)
    }
  }
}
