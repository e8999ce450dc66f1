@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState

/**
 * cell of a block that calls composables: the block runs in the composition and the cell reads its
 * latest value, so readers of the cell follow every state and local the block read.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("cellComposable")
fun <T> ElnoviaContext.cell(block: @Composable (ElnoviaContext) -> T): Cell<T> {
  val value = rememberUpdatedState(block(this))
  return androidx.compose.runtime.remember(value) {
    object : Cell<T> {
      override fun ReadScope.read(): T = value.value
    }
  }
}
