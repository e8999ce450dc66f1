package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.BoxScope
import elnovia.ElnoviaContext

/**
 * Runs the content against the BoxScope captured at construction; the ElnoviaContext passed at
 * invoke time is ignored.
 */
internal class WindowViewDndDroppableWithBorderClosure5x1(private val content: (BoxScope) -> Unit,
                                                          private val dndDroppable: BoxScope) : (ElnoviaContext) -> Unit {
  override fun invoke(withModifier: ElnoviaContext) {
    content(dndDroppable)
  }
}
