package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxScope
import elnovia.ElnoviaContext

internal class TabGroupViewStickyButtonClosure1x1x1(
  private val builder: ElnoviaContext.() -> Unit,
) : (BoxScope) -> Unit {
  /**
   * Adapts a ElnoviaContext builder so it can serve as BoxScope content.
   */
  override fun invoke(box: BoxScope) {
    builder(box as ElnoviaContext)
  }
}
