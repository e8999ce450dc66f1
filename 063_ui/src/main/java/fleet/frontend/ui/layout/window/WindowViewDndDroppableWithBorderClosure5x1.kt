package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Runs the content against the BoxScope captured at construction; the ElnoviaContext passed at
 * invoke time is ignored.
 */
internal class WindowViewDndDroppableWithBorderClosure5x1(private val content: @Composable (BoxScope) -> Unit,
                                                          private val dndDroppable: BoxScope) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(withModifier: ElnoviaContext) {
    content(dndDroppable)
  }
}
