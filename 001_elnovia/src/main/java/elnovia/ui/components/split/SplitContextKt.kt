/*
 * Runs the builder on a fresh SplitContext, then returns its two registered parts.
 */
@file:JvmName("SplitContextKt")

package elnovia.ui.components.split

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

@Composable
inline fun ElnoviaContext.collectSplit(
  builder: SplitContext.() -> Unit,
): Pair<SplitContext.Child, SplitContext.Child> {
  val ctx = SplitContext(this)
  builder(ctx)
  // Fails unless the builder set both parts.
  return ctx.collect()
}
