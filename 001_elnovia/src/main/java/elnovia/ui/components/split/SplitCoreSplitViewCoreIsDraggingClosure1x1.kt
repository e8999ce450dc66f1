/*
 * Reports whether a drag is in progress: a non-null drag point read through the context means
 * dragging.
 */
package elnovia.ui.components.split

import elnovia.ElnoviaContext
import elnovia.StateCell
import androidx.compose.ui.unit.DpOffset

internal class SplitCoreSplitViewCoreIsDraggingClosure1x1(private val dragPoint: StateCell<DpOffset?>) : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean {
    return memo.read(dragPoint) != null
  }
}
